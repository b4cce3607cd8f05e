package com.dalretra.createfifalegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** The activity that a started next, checked against the class expected. */
    private static Intent started(Activity a, Class<?> expected) {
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

    @Test
    public void menuOpensHomeAndSearch() {
        Intent player = new Intent().putExtra("lPos", 3L);
        for (Activity a : new Activity[] {
                Robolectric.buildActivity(SearchActivity.class).setup().get(),
                Robolectric.buildActivity(PlayerActivity.class, player).setup().get()}) {
            shadowOf(a).clickMenuItem(R.id.Home);
            started(a, AdviceActivity.class);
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
        assertEquals(advice.getString(R.string.advice),
                ((TextView) advice.findViewById(R.id.tvAdvice)).getText().toString());
    }

    @Test
    public void directSearchOpensPlayerWithWord() {
        Activity direct = Robolectric.buildActivity(ReqSearchActivity_O.class).setup().get();
        ((EditText) direct.findViewById(R.id.eTxKey)).setText("Ferr");
        direct.findViewById(R.id.bSearch).performClick();
        assertEquals("Ferr", started(direct, PlayerActivity.class).getStringExtra("Word"));
    }
}
