package com.dalretra.createfifalegends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the search word to the server and moves on. An empty word or a "0" reply goes to
 * NoFoundActivity. A numeric reply is read as a player id and passed to PlayerActivity. Any
 * other, or none when the request fails, shows a toast and returns to the search screen.
 */
public class ReqSearchActivity extends AppCompatActivity {

    ProgressDialog progress = null;
    AsyncTask<Void, Integer, String> task;
    Long lPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reqsearch);

        // The bar runs from 0 to 100 and is reset to 0 in onPreExecute. It moves only when
        // publishProgress is called.
        progress = new ProgressDialog(this);
        progress.setMax(100);
        progress.setMessage(getString(R.string.progress_msg));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // evita che pigiando sul pulsante back, si possa uscire dal ProgressDialog
        progress.setCancelable(false);

        task = new BackgroundTask().execute();

    }

    @Override
    protected void onDestroy() {
        // A rotation destroys this screen while the request may still run: its dialog closes
        // here, and only the new screen's request goes on.
        task.cancel(true);
        progress.dismiss();
        super.onDestroy();
    }

    /**
     * s is the raw response body from doInBackground. A reply of "0" means no player was found.
     */
    protected void GoFirstActivity(String s) {
        String Word = getIntent().getExtras().getString("Word");
        if ((Word.equals("")) || (s.equals("0"))) {
            Intent NoF = new Intent(this, NoFoundActivity.class);
            NoF.putExtra("Word", Word);
            startActivity(NoF);
        }else {
            // The reply must be a decimal player id, for example "17" becomes 17L. The id is sent
            // on as the long extra "lPos".
            try {
                lPos= Long.parseLong(s);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Couldn't get the player id from server.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Intent nI = new Intent(this, PlayerActivity.class);
            nI.putExtra("lPos",lPos);
            startActivity(nI);
        }
    }

    private class BackgroundTask extends AsyncTask<Void, Integer, String> {
        // è possibile effettuare inizializzazione
        // sulla UI Thread, prima di chiamare execute

        @Override
        protected String doInBackground(Void... params) {
            // l'istanziazione del Thread è "nascosta" in execute
            // il codice in doInBackground, è svolto sul Thread allocato,
            // non sulla UI Thread

            String word= getIntent().getExtras().getString("Word");
            // This stays empty when the status is not 200 or an IOException occurs.
            String str = "";
            HttpURLConnection connection = null;
                try {
                    // il termine cercato viene codificato per l'uso nella query string
                    String URL = "http://fifa-db.example/Projects/CreateFifaPlayers/Utilities/search.php?Name="+URLEncoder.encode(String.valueOf(word), "UTF-8");
                    URL url = new URL(URL);
                    connection = (HttpURLConnection) url.openConnection();
                    int response = connection.getResponseCode();
                    if (response== HttpURLConnection.HTTP_OK) {
                        InputStream in= new BufferedInputStream(connection.getInputStream());
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        String line;
                        while((line = reader.readLine()) != null){
                            // Lines are joined without separators, so a reply spread over several
                            // lines becomes one string.
                            str += line;
                        }
                        in.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    connection.disconnect();
                }
            return str;
        }

        @Override
        protected void onPreExecute() {
            // vertà eseguito sulla UI Thread prima del Thread creato da execute
            super.onPreExecute();
            progress.setProgress(0);
            progress.show();
        }

        @Override
        protected void onProgressUpdate(Integer... prog) {
            // chiamato quando doInBackground invoca publishProgress

            super.onProgressUpdate(prog);
            // prog[0] è il valore in % del progresso, da 0 a 100
            progress.setProgress(prog[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // verrà eseguito dalla UI Thread, quando doInBackground termina
            // s è il valore di ritorno prodotto da doInBackground

            super.onPostExecute(s);
            // rimuove il ProgressDialog
            progress.dismiss();

            // Navigation happens only after the dialog has been dismissed.
            GoFirstActivity(s);

        }

    }
}
