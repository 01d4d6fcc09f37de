/*
 * Receives the GCM broadcast, records a non-empty registration id through PluginActivity, then
 * hands the same intent, tagged with this app's package name, to the GoogleI service while holding
 * a wake lock.
 */
package game.unity.plugin.utm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import game.unity.plugin.PluginActivity;

public class GoogleBC extends WakefulBroadcastReceiver {
	private static final String TAG = "CPN_NGU";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		String regId = extra.getString("registration_id");
		if(regId != null && !regId.equals("")){
			Log.i("GCM", "Receiving regId: " + regId);
			PluginActivity.setId(regId);
		}

		ComponentName comp = new ComponentName(context.getPackageName(),
				GoogleI.class.getName());
		// GoogleI's type 3 notification reads this extra to find the app to launch.
		intent.putExtra("packageName", context.getApplicationInfo().packageName);
		Log.i(TAG, "Starting wakeful service for "+context.getApplicationInfo().packageName);
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
