/*
 * Schedules one-shot wake-up alarms that deliver a type and message to AlarmReceiver, and cancels
 * them by type. setAlarm computes in the GMT+7 zone. Day 0 fires today at the given time, and days
 * 1..7 pick Sunday..Saturday of the current Monday-first week. A weekday whose time has already
 * passed is not scheduled. Each type is the request code of its own broadcast PendingIntent, so
 * setting a type again replaces its earlier alarm, and cancelAlarmByCount finds alarms by codes
 * 1..count.
 */
package game.unity.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmService
{
	private Context context;
	public static final String TAG_TYPE = "type";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_DATA = "data";
	static int countType = 5;
	DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
	
	public AlarmService(Context _context) {
		this.context = _context;
		// Log timestamps then match the GMT+7 zone that setAlarm computes in.
		df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
	}
	
	/**
	 * type doubles as the PendingIntent request code; day is 0 for today or 1..7 for
	 * Sunday..Saturday.
	 */
	public void setAlarm(int type, int day, int hour, int minute, int second, String msg) {
		
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
		// Weeks run Monday..Sunday, as dayCompare below counts Sunday as 7.
		c.setFirstDayOfWeek(Calendar.MONDAY);
        // Read in c's GMT+7 zone; currentDay runs 1=Monday..7=Sunday.
        int currentDay = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        
		// Only hour, minute and second are replaced; milliseconds keep their current value.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);

		// With Monday as first day, setting SUNDAY resolves to the Sunday that ends this week, not
		// the one before it.
		switch(day){
		case 1:
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			break;
		case 2:
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			break;
		case 3:
			c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			break;
		case 4:
			c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			break;
		case 5:
			c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			break;
		case 6:
			c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			break;
		case 7:
			c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			break;
		default:
			break;
		}
		
		// Day 0 is scheduled for today's date with no check that the time is still ahead.
		if (day == 0)
		{
			Log.e("Tien Len", "set alarm type " + type + " at " + df.format(c.getTime()) + " - msg = " + msg);
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        
	        Intent intent = new Intent(context, AlarmReceiver.class);
	        intent.putExtra(TAG_TYPE, type);
	        intent.putExtra(TAG_MESSAGE, msg);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	 
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
		}
		else {
			// Maps day 1..7 onto currentDay's scale, with Sunday treated as 7 so it sorts after
			// Saturday; on a Sunday, Monday means the next week's.
			int dayCompare = day - 1;
			if (dayCompare == 0)
				dayCompare = 7;
			else {
				// Example: on Sunday (currentDay 7) with day=2, c was moved to the Monday six days
				// back; adding 7 days gives tomorrow, and dayCompare 8 > 7 lets it be scheduled.
				if (currentDay == 7 && dayCompare == 1) {
					dayCompare = 8;
					c.add(Calendar.DATE, 7);
				}
			}
			
			// The alarm is scheduled only when the target weekday is still to come, or it is
			// today and the hour/minute has not passed. Example: current Tuesday (2) 10:30, day=4
			// gives dayCompare 3 > 2, so it is scheduled.
			if (currentDay < dayCompare  || (currentDay == dayCompare && ((currentHour < hour) || (currentHour == hour && currentMinute <= minute ))))
			{
				Log.e("Tien Len", "set alarm type " + type + " at " + df.format(c.getTime()) + " - msg = " + msg);
		        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		        Intent intent = new Intent(context, AlarmReceiver.class);
		        intent.putExtra(TAG_TYPE, type);
		        intent.putExtra(TAG_MESSAGE, msg);
				// FLAG_CANCEL_CURRENT drops any pending broadcast with this request code, so the
				// new message extra is the one delivered.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		 
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
			}
		}
	}
	
	/**
	 * Cancels request codes 1..count; the match uses the AlarmReceiver component and the code,
	 * since extras are ignored when comparing intents. Type 0 is never cancelled here.
	 */
	public void cancelAlarmByCount(int count){
		
		// This local formatter uses the device zone, unlike the GMT+7 field df.
		DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
        String date = df.format(Calendar.getInstance().getTime());
        Log.e("Tien Len", "Cancle alarm at " + date);
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        for (int type = 0; type < count; type++)
        {
        	// Flags 0 returns the matching PendingIntent if one exists, otherwise creates one that
        	// cancel then finds nothing for.
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type + 1, intent, 0);
        	am.cancel(pendingIntent);
        }
	}
	
}
