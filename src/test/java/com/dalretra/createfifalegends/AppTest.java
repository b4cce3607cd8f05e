/*
 * Exercises the app's screens end to end under Robolectric against a FifaDbServer that each test
 * creates before it runs and stops after it. AsyncTasks go to a paused executor, so a test can
 * inspect progress dialogs, rotate or pause screens while work is still queued. finishTasks then
 * runs that work and delivers its results. The search helper chains the search screen,
 * ReqSearchActivity and the expected next screen, and other tests build on the intent it returns.
 */
package com.dalretra.createfifalegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import fifadb.FifaDbServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Holds every submitted task until runAll, so nothing in the background runs on its own.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private FifaDbServer server;

    @Before
    public void startServer() throws IOException {
        // Set before any activity is built, so every AsyncTask started in the test queues on
        // tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The constructor also resets the proxy, undoing any useAsProxy call left over from an
        // earlier test.
        server = new FifaDbServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the queued AsyncTasks, then what they hand to the UI thread. */
    private void finishTasks() {
        // Order matters: runAll runs the background work, whose results are posted to the main
        // looper. Only idling that looper afterwards delivers them.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity that a started next, checked against the class expected. */
    private static Intent started(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherOpensSearchScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SearchActivity.class.getName(), launch.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
        assertNotNull(search.findViewById(R.id.eTxKey));
    }

    /** Types the word on the search screen, clicks its button and runs ReqSearchActivity. */
    private Intent search(String word, Class<?> expected) {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.eTxKey)).setText(word);
        search.findViewById(R.id.bSearch).performClick();
        Intent req = started(search, ReqSearchActivity.class);
        assertEquals(word, req.getStringExtra("Word"));
        Activity reqSearch = Robolectric.buildActivity(ReqSearchActivity.class, req).setup().get();
        // The tasks have not run yet, so the latest dialog is the progress dialog of this request.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(reqSearch.getString(R.string.progress_msg), shadowOf(progress).getMessage());
        finishTasks();
        return started(reqSearch, expected);
    }

    @Test
    public void searchOpensPlayerWithItsId() {
        // The server matches names ignoring case, so lowercase "ferrante" still yields id 7,
        // carried on as the long extra "lPos".
        assertEquals(7L, search("ferrante", PlayerActivity.class).getLongExtra("lPos", 0));
        assertEquals(12L, search("Castellani", PlayerActivity.class).getLongExtra("lPos", 0));
        // Turned while the request runs: only the new screen goes on, and only once.
        ActivityController<ReqSearchActivity> turned = Robolectric.buildActivity(
                ReqSearchActivity.class, new Intent().putExtra("Word", "ferrante")).setup();
        // The request is still queued, so the recreate below happens mid-request.
        Dialog first = ShadowDialog.getLatestDialog();
        turned.recreate();
        assertFalse(first.isShowing());
        finishTasks();
        // turned.get() now returns the recreated activity, which must start PlayerActivity exactly
        // once.
        assertEquals(7L, started(turned.get(), PlayerActivity.class).getLongExtra("lPos", 0));
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void searchWithoutMatchOrWordShowsNoFound() {
        // Covers a word the server finds no player for and the empty word. Both must end on
        // NoFoundActivity with the word set into the not_found text.
        for (String word : new String[] {"Nobody", ""}) {
            Activity noFound = Robolectric.buildActivity(NoFoundActivity.class,
                    search(word, NoFoundActivity.class)).setup().get();
            assertEquals(noFound.getString(R.string.not_found, word), text(noFound, R.id.tvNoFound));
        }
    }

    @Test
    public void playerShowsFoundPlayerOnEveryResume() {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                search("ferrante", PlayerActivity.class)).setup();
        // Left and back while the first load runs: its dialog must not stay.
        Dialog first = ShadowDialog.getLatestDialog();
        // Pausing and resuming while the first load is queued must dismiss its dialog. Each loop
        // pass then finishes the queued work, and the second pass checks the screen again after
        // another resume.
        player.pause().resume();
        assertFalse(first.isShowing());
        for (int load = 0; load < 2; load++) {
            finishTasks();
            // These values are the fields that selectPlayer returns for id 7.
            assertEquals("Aldo Ferrante", text(player.get(), R.id.Name));
            assertEquals("ST", text(player.get(), R.id.Role));
            assertEquals("4", text(player.get(), R.id.WeakF));
            assertEquals("46", text(player.get(), R.id.Shot));
            assertEquals("74", text(player.get(), R.id.LShots));
            assertEquals("86", text(player.get(), R.id.GKReflexes));
            player.pause().resume();
        }
    }

    @Test
    public void toastsWhenServerFailsOrAnswersNoJson() throws IOException {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port nothing listens on, so
        // proxied requests are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpServer noJson = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        noJson.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body, here "<html>", which is not
            // JSON.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        noJson.start();
        int[] ports = {closedPort, noJson.getAddress().getPort()};
        // Matched by index with ports. The parsing toast continues with the exception's message,
        // so it is checked with startsWith.
        String[] toasts = {"Couldn't get json from server.", "Json parsing error: "};
        for (int i = 0; i < ports.length; i++) {
            // Sends the app's requests to the failing port instead of server; the @After method
            // still stops server.
            FifaDbServer.useAsProxy(ports[i]);
            Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("lPos", 7L)).setup();
            finishTasks();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toasts[i]));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Activity reqSearch = Robolectric.buildActivity(ReqSearchActivity.class,
                    new Intent().putExtra("Word", "ferrante")).setup().get();
            finishTasks();
            // Both failures give ReqSearchActivity the same toast, and the activity then finishes.
            assertEquals("Couldn't get the player id from server.", ShadowToast.getTextOfLatestToast());
            assertTrue(reqSearch.isFinishing());
        }
        noJson.stop(0);
    }

    @Test
    public void menuOpensHomeAndSearch() {
        // No tasks are run in this test, so the menu is checked without any player data loaded.
        Intent player = new Intent().putExtra("lPos", 3L);
        for (Activity a : new Activity[] {
                Robolectric.buildActivity(SearchActivity.class).setup().get(),
                Robolectric.buildActivity(PlayerActivity.class, player).setup().get()}) {
            shadowOf(a).clickMenuItem(R.id.Home);
            started(a, AdviceActivity.class);
            // The Home start was already taken by started, so this check sees only the Search
            // start.
            shadowOf(a).clickMenuItem(R.id.Search);
            started(a, SearchActivity.class);
        }
    }

    @Test
    public void playerButtonOpensAdvice() {
        Activity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("lPos", 3L)).setup().get();
        player.findViewById(R.id.bGoAd).performClick();
        Activity advice = Robolectric.buildActivity(AdviceActivity.class,
                started(player, AdviceActivity.class)).setup().get();
        assertEquals(advice.getString(R.string.advice), text(advice, R.id.tvAdvice));
    }

    @Test
    public void directSearchOpensPlayerWithWord() {
        // ReqSearchActivity_O passes the typed word straight on as "Word", with no request or task
        // involved.
        Activity direct = Robolectric.buildActivity(ReqSearchActivity_O.class).setup().get();
        ((EditText) direct.findViewById(R.id.eTxKey)).setText("Ferr");
        direct.findViewById(R.id.bSearch).performClick();
        assertEquals("Ferr", started(direct, PlayerActivity.class).getStringExtra("Word"));
    }
}
