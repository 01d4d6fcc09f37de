/*
 * Bridges the host game to device helpers. It copies text to the clipboard and builds an
 * attribution and device record. That record comes from parsing sdk.properties in assets,
 * overlaying saved preference values, and serializing with Gson. The JSON goes to the listener's
 * OnSuccess on the calling thread. GetGI keeps the activity and listener in static fields, and
 * loadData reads assets through that stored activity, so it needs GetGI to have run first.
 */
package game.unity.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class GIPlugin {
    static final String TAG = "Unity-GIPlugin";
    static GIEventListener giEventListener;
    static Activity activity;
    public static void CopyToClipboard(Activity activity, String txt)
    {
    	ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", txt);
        clipboard.setPrimaryClip(clip);
    }

    public static void GetGI(Activity activity, GIEventListener OnGILoadComplete, boolean isDebug) {
        GIPlugin.activity = activity;
        GIPlugin.giEventListener = OnGILoadComplete;
        // parse fills asset and device fields; the reload then overrides only the channel and utm
        // values that are saved in preferences.
        UTMData utmData = UtmHelper.parse(activity, "sdk.properties");
        utmData.reloadFromPreferrence(activity);
        Gson gson= new Gson();
        String json = gson.toJson(utmData);
        Log.e(TAG, "\ufffd?\u00e2y l\u00e0 json UTM: " + json);
        OnGILoadComplete.OnSuccess(json);
    }

    static String loadData(String inFile) {
        String tContents = "";
 
        try {
            InputStream stream = activity.getAssets().open(inFile);
 
            // The asset is read into one buffer sized by available() and decoded with the platform
            // default charset; on IOException the empty string is returned.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
        }
 
        return tContents;
 
    }
    
}
