/*
 * Launches PluginActivity through the package's launch intent and checks the static gameActive
 * flag, which must be true after resume and false after pause. It also checks that an
 * AlarmReceiver broadcast posts a notification only while that flag is false.
 */
package game.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import game.unity.plugin.utm.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PluginActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher activity must be PluginActivity, or the launch below would start
        // a different class.
        assertEquals(PluginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PluginActivity.class, launcher).setup();
    }

    @Test
    public void launchedGameIsActiveUntilPaused() {
        // The running Application must be utm.App, the class the manifest names.
        assertTrue(app instanceof App);
        ActivityController<PluginActivity> game = launch();
        assertTrue(PluginActivity.gameActive);
        game.pause();
        assertFalse(PluginActivity.gameActive);
    }

    @Test
    public void alarmNotifiesOnlyOnceTheGameIsPaused() {
        ActivityController<PluginActivity> game = launch();
        Intent alarm = new Intent(app, AlarmReceiver.class).putExtra("type", 2).putExtra("message", "come back");
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // While the game is resumed, the alarm broadcast must post nothing.
        assertEquals(0, shadowOf(manager).size());

        game.pause();
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
    }
}
