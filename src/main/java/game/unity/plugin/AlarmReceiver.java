/*
 * Turns a scheduled broadcast into a status-bar notification that reopens PluginActivity, unless
 * PluginActivity.gameActive is set. It reads the type and message extras that
 * AlarmService.setAlarm puts on the intent. The type becomes the PendingIntent request code. Every
 * notification is posted under id 1, so a later alarm replaces one still showing.
 */
package game.unity.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
        String date = df.format(Calendar.getInstance().getTime());
        
		Bundle bundle = intent.getExtras();
		int type = bundle.getInt("type", -1);
		String msg = bundle.getString("message");
		
		Log.e("Tien Len", "get alarm type = " + type + " at " + date);
		
		// While the flag is set, the alarm is consumed and nothing is shown; it will not fire
		// again.
		if (PluginActivity.gameActive)
		{
			Log.e("Tien Len", "dang trong game, cancel notification");
			return;
		}
		
		try
		{
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        
			Intent i = new Intent(context, PluginActivity.class);
			// Request code type gives one activity PendingIntent per alarm type;
			// FLAG_UPDATE_CURRENT reuses an existing one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, type, i, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	    			.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
	                .setSmallIcon(R.drawable.ic_launcher)
	    			.setContentTitle("Di\u00e1\u00bb\u2021t Th\u00e1\u00ba\u00a7n")
	                .setContentText(msg)
	                .setAutoCancel(true)
	                .setPriority(Notification.PRIORITY_HIGH)
	    			.setContentIntent(contentIntent);
	      
	        Notification notification = mBuilder.build();
	        // DEFAULT_ALL adds the default sound, vibration and lights on top of the builder's
	        // settings.
	        notification.defaults = Notification.DEFAULT_ALL;
	    	
	    	mNotificationManager.notify(1 , notification);
		}
		catch (Exception e)
		{
			Log.e("Tien Len", "bundle nulll");
		}
    }
}
