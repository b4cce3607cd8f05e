/*
 * Creating FifaDbServer first points the JVM's HTTP proxy at it, so requests made by the launched
 * activity reach that local server. The test then drives the launcher activity through its full
 * start, walks the window's view tree depth-first to print every text view, and renders the same
 * tree into a bitmap. Native graphics mode makes draw produce real pixels, so the PNG shows the
 * screen.
 */
package com.dalretra.createfifalegends;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fifadb.FifaDbServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would, under Robolectric, with the web server's stand-in answering:
 * opens the manifest's launcher activity, prints its texts and writes a picture of the screen to
 * target/screen.png. Surefire runs it only when named: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before setup(), because the constructor sets http.proxyHost and http.proxyPort
        // that the activity's requests will use.
        FifaDbServer server = new FifaDbServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so the decor view gets
        // laid out with a real size.
        Activity shown = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Shown: " + launcher.getSimpleName());
        View screen = shown.getWindow().getDecorView();
        printTexts(screen);
        // createBitmap rejects a width or height of zero, so this relies on the layout done by
        // setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so target must already exist. The stream
        // is closed even if compress throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Button and EditText are TextView subclasses, so they print under their own class names. A
     * TextView is never searched for children, and other leaf views print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
