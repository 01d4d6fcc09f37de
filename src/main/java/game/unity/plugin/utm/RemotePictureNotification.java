/*
 * Downloads an optional large icon and big picture off the main thread, then posts one
 * notification from onPostExecute on the main thread. Callers set the public fields before calling
 * execute. doInBackground fills bigIcon and bigImage, and onPostExecute reads them to choose
 * between picture style and plain text. If no large icon can be obtained, not even from the
 * bundled asset, nothing is posted.
 */
package game.unity.plugin.utm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import game.unity.plugin.R;

import java.io.InputStream;
import java.net.URL;

public class RemotePictureNotification extends
		AsyncTask<String, Void, String> {
	private static final String TAG = "CPN_NGU";
	public String bigImageUrl;
	public String bigIconUrl;
	public String content;
	public String title;
	/**
	 * When left null, onPostExecute builds a view intent for adUrl instead.
	 */
	public PendingIntent pendingIntent = null;
	/**
	 * Tag and id together identify the posted notification; posting again with the same pair
	 * replaces it.
	 */
	public String tag = "NGU";
	public int id = 0;
	public String adUrl;
	public String ticker;

	Context context;
	Bitmap bigIcon;
	Bitmap bigImage;
	NotificationManager mNotificationManager;

	public RemotePictureNotification(Context ct, NotificationManager manager) {
		context = ct;
		mNotificationManager = manager;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Only strings longer than ten characters are fetched; shorter or null URLs fall
			// straight through to the asset fallback.
			if (bigIconUrl != null && bigIconUrl.length() > 10) {
				InputStream in = (InputStream) new URL(bigIconUrl).getContent();
				bigIcon = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "No big icon available, falling back...");
		}
		try {
			// Runs after a failed or skipped download; failing here returns early, so bigIcon
			// stays null and no notification is posted.
			if(bigIcon == null){
				InputStream is = context.getAssets().open("icon114.png");
				bigIcon = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		try {
			// The big picture is optional; a failure leaves bigImage null and the text style is
			// used.
			if (bigImageUrl != null && bigImageUrl.length() > 10) {
				InputStream in = (InputStream) new URL(bigImageUrl).getContent();
				bigImage = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			Log.i(TAG, "No big image available, falling back...");
		}

		return "";
	}

	@Override
	protected void onPostExecute(String result) {

		if (bigIcon != null) {
			
			NotificationCompat.Builder noti = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(title).setContentText(content);
			try {
				if(bigImage != null){
					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
					bigStyle.setBigContentTitle(title);
					bigStyle.setSummaryText(content);
					bigStyle.bigPicture(bigImage);
					noti.setStyle(bigStyle);
				}
				else{
					Log.i(TAG, "Falling back to text style");
					// Replaces the builder so the ticker is set; only this text-style path sets
					// it.
					noti = new NotificationCompat.Builder(
							context).setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(title).setContentText(content).setTicker(ticker);
				}

				if (bigIcon != null) {
					noti.setLargeIcon(bigIcon);
					Log.i(TAG, "Big icon not found");
				}

				// A caller-supplied intent wins; with neither an intent nor adUrl, null is passed
				// and the notification has no tap action.
				if (pendingIntent == null && adUrl != null) {
					Intent resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.setData(Uri.parse(adUrl));

					resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, resultIntent, 0);

					noti.setContentIntent(pendingIntent);
					
					Log.i(TAG, "Pending intent created");
				} else {
					noti.setContentIntent(pendingIntent);
					Log.i(TAG, "Using existed pending intent");
				}

				Notification value = noti.build();
				value.defaults |= Notification.DEFAULT_VIBRATE;
				value.defaults |= Notification.DEFAULT_SOUND;

				mNotificationManager.notify(tag, id, value);

			} catch (Exception e) {
	
				e.printStackTrace();
			}

		}
	}
}
