/*
 * Fetches a URL with an HTTP GET and returns the whole response body as text. Any IOException
 * thrown while connecting or reading is logged under TAG, and null is returned instead of a body.
 * Lines are joined with '\n', so a body that is not empty always ends in a newline.
 */
package com.dalretra.createfifalegends;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the GET requests of PlayerActivity.
 */
public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(conn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops each line ending, so one is added back: the lines "a" and "b" give
            // "a\nb\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            in.close();
            response = sb.toString();
        } catch (IOException e) {
            // A malformed URL, a refused connection or an error status that makes getInputStream
            // throw all end here, and response stays null.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return response;
    }
}
