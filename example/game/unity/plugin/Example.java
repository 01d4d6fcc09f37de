/*
 * Runs the plugin end to end under Robolectric and prints what it gets back. It starts
 * PluginActivity from the package's launch intent and prints the static gameActive flag. It then
 * calls GIPlugin.GetGI and prints the string handed to OnSuccess or OnError. Last, it schedules a
 * type-1 alarm through AlarmService and prints the trigger time of the next alarm held by the
 * shadow AlarmManager.
 */
package game.unity.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the game scripts' part: Android (Robolectric) launches the game's activity, then the
 * "scripts" ask for the UTM data and schedule a local notification.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("game.unity.plugin");
        // setup() drives create, start and resume, so onResume has already set gameActive to true
        // when the next line prints it.
        Activity game = Robolectric.buildActivity(PluginActivity.class, launcher).setup().get();
        System.out.println("game active: " + PluginActivity.gameActive);

        GIPlugin.GetGI(game, new GIEventListener() {
            public void OnSuccess(String result) { System.out.println("GetGI: " + result); }
            public void OnError(String err) { System.out.println("GetGI error: " + err); }
            public void OnDebug(String debug) {}
        }, true);

        new AlarmService(game).setAlarm(1, 0, 20, 0, 0, "Come back and play!");
        AlarmManager alarms = game.getSystemService(AlarmManager.class);
        // Date.toString uses the JVM's default zone, so the printed time reads 20:00:00 only when
        // that zone is GMT+7, the zone AlarmServiceTest uses to read these trigger times.
        System.out.println("alarm type 1 fires at " + new Date(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime)
                + " (20:00:00 GMT+7)");
    }
}
