package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the analytics service's install-referrer receiver (not served by any registry we
 * reach). It only logs the referrer that it is handed.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs only, unlike the library.
        Log.d("CampaignTracking", "referrer handed on: " + intent.getStringExtra("referrer"));
    }
}
