/*
 * Checks AlarmService against Robolectric's shadow AlarmManager. Each test schedules alarms
 * through an AlarmService built on a created PluginActivity, then reads back the scheduled alarms.
 * Their trigger times are read as GMT+7 calendars, and their type and message come from the Intent
 * saved inside each PendingIntent. The tests cover four cases: a same-type alarm replacing an
 * earlier one, the weekday argument, cancelling by count, and the notification a fired alarm
 * posts.
 */
package game.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with these fields created
     * afresh and reads the application's own AlarmManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final AlarmService service =
            new AlarmService(Robolectric.buildActivity(PluginActivity.class).create().get());

    /**
     * Reads the trigger millis in a fixed GMT+7 calendar, so the hour, minute and weekday checks
     * do not depend on the JVM's default zone.
     */
    private Calendar at(ScheduledAlarm alarm) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        c.setTimeInMillis(alarm.triggerAtTime);
        return c;
    }

    /**
     * The type and message extras that AlarmService set are on the Intent wrapped by the alarm's
     * PendingIntent, not on the alarm itself.
     */
    private Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void todaysAlarmReplacesTheEarlierOneOfItsType() {
        service.setAlarm(1, 0, 8, 0, 0, "first");
        // This uses the same type 1 as the 08:00 call, and the size check below expects it to
        // replace that alarm rather than add a second one.
        service.setAlarm(1, 0, 20, 30, 15, "play now");

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        Calendar when = at(scheduled.get(0));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertEquals(15, when.get(Calendar.SECOND));
        // The default 0 keeps a missing extra from passing as type 1.
        assertEquals(1, intentOf(scheduled.get(0)).getIntExtra(AlarmService.TAG_TYPE, 0));
        assertEquals("play now", intentOf(scheduled.get(0)).getStringExtra(AlarmService.TAG_MESSAGE));
    }

    @Test
    public void weekdayAlarmIsSetOnlyWhenItsCheckPasses() {
        // each weekday at 23:59:59: none may land in the past, and Sunday, the week's last day,
        // always passes; a day outside 1..7 at 00:-1 never does
        for (int day = 1; day <= 7; day++) {
            // The type equals the day, so each alarm's TAG_TYPE extra tells which weekday was
            // asked for. The day numbers follow Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for
            // Saturday.
            service.setAlarm(day, day, 23, 59, 59, "day " + day);
        }
        // If this alarm were scheduled, its type 8 could never equal a DAY_OF_WEEK value, so the
        // loop's weekday check would fail.
        service.setAlarm(8, -1, 0, -1, 0, "never");

        long now = System.currentTimeMillis();
        boolean sunday = false;
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            int day = intentOf(alarm).getIntExtra(AlarmService.TAG_TYPE, 0);
            // The trigger must lie strictly after now and less than 7 × 86,400,000 = 604,800,000
            // ms ahead.
            assertTrue("day " + day, alarm.triggerAtTime > now && alarm.triggerAtTime < now + 7 * 86400000L);
            assertEquals(day, at(alarm).get(Calendar.DAY_OF_WEEK));
            sunday |= day == 1;
        }
        assertTrue(sunday);
    }

    @Test
    public void cancelByCountClearsTypesOneToCount() {
        for (int type = 1; type <= 3; type++) {
            service.setAlarm(type, 0, 22, 0, 0, "type " + type);
        }
        // With a count of 2, this is expected to cancel types 1 and 2, which leaves only the
        // type-3 alarm.
        service.cancelAlarmByCount(2);

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(3, intentOf(scheduled.get(0)).getIntExtra(AlarmService.TAG_TYPE, 0));
    }

    @Test
    public void firedAlarmNotifiesWithItsMessageOpeningTheGame() {
        service.setAlarm(4, 0, 21, 0, 0, "your table is waiting");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // fireAlarm sends the alarm's PendingIntent, and the receiver runs only once the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // The test looks up notification id 1 although the alarm's type is 4, so it expects a
        // fixed id rather than one taken from the type.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("your table is waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PluginActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping must start an activity, PluginActivity, rather than send a broadcast or start a
        // service.
        assertTrue(shadowOf(shown.contentIntent).isActivity());
    }
}
