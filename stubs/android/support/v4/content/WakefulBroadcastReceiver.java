/*
 * Tracks one timed partial wake lock per started service. completeWakefulIntent returns false for
 * an id with no held lock, while the support library logs a warning and returns true.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the support library's WakefulBroadcastReceiver (not served by any registry we
 * reach): holds a partial wake lock from startWakefulService until the service calls
 * completeWakefulIntent with the intent it was handed.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_LOCK_ID = "wakeful.lock.id";
    private static final long LOCK_TIMEOUT_MS = 60 * 1000;
    private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<>();
    private static int nextLockId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (locks) {
            int id = nextLockId++;
            intent.putExtra(EXTRA_LOCK_ID, id);
            ComponentName service = context.startService(intent);
            if (service == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "wakeful:" + service.flattenToShortString());
            lock.setReferenceCounted(false);
            lock.acquire(LOCK_TIMEOUT_MS);
            locks.put(id, lock);
            return service;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_LOCK_ID, 0);
        synchronized (locks) {
            PowerManager.WakeLock lock = locks.remove(id);
            if (lock == null) {
                return false;
            }
            lock.release();
            return true;
        }
    }
}
