/*
 * Handles each GCM intent on the IntentService worker thread: for ordinary messages it reads the
 * integer extra "type" and posts one of three notifications, then releases the wake lock taken by
 * GoogleBC. Type 1 is built and posted synchronously with a bundled asset icon and a link to
 * adUrl. Types 2 and 3 hand the extras to a RemotePictureNotification task that downloads images
 * before posting. Type 3 differs from 2 by opening the launcher activity named by the packageName
 * extra that GoogleBC adds, and by carrying a ticker.
 */
package game.unity.plugin.utm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import game.unity.plugin.R;

import java.io.IOException;
import java.io.InputStream;

public class GoogleI extends IntentService {

    /**
     * Fixed id used for every type 1 notification, so a newer one replaces the one already shown.
     */
    public static final  int    NOTIFICATION_ID   = 1;
    private static final String TAG               = "CPN_NGU";

    public GoogleI(String name) {
        super(name);
    }

    /**
     * The no-argument constructor is the one the system uses to create the service; the string
     * only names the worker thread.
     */
    public GoogleI(){
        super("YOUR_GCM_SENDER_ID");
        Log.i(TAG, "Creating intent service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Send-error and deleted-message types are accepted but produce no notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                if (extras.containsKey("type"))
                    Log.d("Unity", "extras get type: " + extras.getString("type"));
                else
                    Log.d("Unity", "extras dont have key type");

                for (String key : extras.keySet()) {

                    Log.d("Unity", "key: " + key + ", type: " + extras.get(key).getClass().getName() + ", value: " + extras.get(key));
                }

                // A missing or non-numeric "type" extra makes parseInt throw NumberFormatException
                // (null included), leaving type at 0 so the switch posts nothing; "2" selects the
                // image notification.
                int type = 0;
                try {
                    type = Integer.parseInt(extras.getString("type"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                switch (type) {
                    // Type 1: Text Notification
                    case 1:
                        Log.d(TAG, "Sending notification type 1");
                        try {
                            // An unreadable icon asset aborts only this notification; the wake
                            // lock below is still released.
                            showNotification1(extras);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    // Type 2: Image Notification
                    case 2:
                        Log.d(TAG, "Sending notification type 2");
                        showNotification2(extras);
                        break;

                    // Type 3: Launch game Notification
                    case 3:
                        Log.d(TAG, "Sending notification type 3");
                        showNotification3(extras);
                        break;
                    default:
                        break;
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GoogleBC.completeWakefulIntent(intent);
    }

    /**
     * Type 2 notification: copies the text and image URLs into an AsyncTask that posts after
     * downloading; with no pendingIntent set, a tap opens adUrl if one was sent.
     */
    private void showNotification2(Bundle extras)
    {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        RemotePictureNotification notification = new RemotePictureNotification(this, mNotificationManager);
        notification.adUrl = extras.getString("adUrl");
        notification.bigIconUrl = extras.getString("bigIconUrl");
        notification.bigImageUrl = extras.getString("bigImageUrl");
        notification.title = extras.getString("title");
        notification.content = extras.getString("content");
        notification.tag = "";
        // execute returns at once; the notification appears later from onPostExecute, possibly
        // after onHandleIntent has already released the wake lock.
        notification.execute("");
    }

    /**
     * Type 3 notification: like type 2, but a tap starts the launcher activity of the package
     * named in the extras, and the ticker is passed along.
     */
    private void showNotification3(Bundle extras)
    {
        final String packageName = extras.getString("packageName");

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try
        {
            PackageManager pm = getPackageManager();
            // If the package has no launch intent, the failure on the next line is caught below
            // and no notification is posted.
            Intent i = pm.getLaunchIntentForPackage(packageName);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
            Log.i(TAG, "Launching activity "+packageName);
            RemotePictureNotification notification = new RemotePictureNotification(this, mNotificationManager);
            notification.adUrl = extras.getString("adUrl");
            notification.bigIconUrl = extras.getString("bigIconUrl");
            notification.bigImageUrl = extras.getString("bigImageUrl");
            notification.title = extras.getString("title");
            notification.content = extras.getString("content");
            notification.tag = "";
            notification.pendingIntent = contentIntent;
            notification.ticker = extras.getString("ticker");
            notification.execute("");
        }
        catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "Error launching intent");
        }
    }

    /**
     * Type 1 notification, posted directly: large icon from the bundled icon114.png asset, text
     * expanded with BigTextStyle, and a tap opening adUrl through ACTION_VIEW.
     */
    private void showNotification1(Bundle extras) throws IOException
    {
        String ticker = extras.getString("ticker");
        String title = extras.getString("title");
        String msg = extras.getString("content");
        String adUrl = extras.getString("adUrl");

        // A missing asset throws IOException to the caller before anything is posted.
        InputStream is = getAssets().open("icon114.png");
        Bitmap bit = BitmapFactory.decodeStream(is);
        is.close();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setTicker(ticker)
                .setLargeIcon(bit)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        resultIntent.setData(Uri.parse(adUrl));

        // Starts the viewer in its own task, as needed when an activity is launched from outside
        // an existing activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, 0);

        mBuilder.setContentIntent(pendingIntent);

        Notification note = mBuilder.build();

        // Vibrate
        note.defaults |= Notification.DEFAULT_VIBRATE;

        note.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify(NOTIFICATION_ID, note);
        Log.i("GCM", "end roi nhe");
    }
}
