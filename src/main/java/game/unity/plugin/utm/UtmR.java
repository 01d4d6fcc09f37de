/*
 * Handles the install referrer broadcast: the "referrer" extra is URL-decoded and parsed into
 * key/value pairs, the channel and UTM values are copied into the static Code fields, and those
 * fields are then saved to a private preferences file. The intent is always forwarded to Google
 * Analytics' CampaignTrackingReceiver afterwards, whether or not a referrer was present.
 */
package game.unity.plugin.utm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class UtmR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Tien Len", "receiver install");
		String referringString = intent.getStringExtra("referrer");
		Log.d("Tien Len", "receiver install:" + referringString);
        System.err.println("referrer:   "+referringString);
        if (referringString != null)
        {
        	trackReferrerAttributes(referringString);
        	
        	SharedPreferences prefs = context.getSharedPreferences(Code.TIENLEN_REF,
                    Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = prefs.edit();                       
			// Writes the current Code values, so if decoding failed these are the earlier ones; a
			// null value removes that key, because putString with null acts as remove.
			editor.putString("channel", Code.channel);
			editor.putString("sub_channel", Code.subChannel);
			editor.putString("utm_source", Code.utmSource);
			editor.putString("utm_campaign", Code.utmCampaign);
			editor.putString("utm_medium", Code.utmMedium);
			editor.putString("utm_term", Code.utmTerm);
			editor.putString("utm_content", Code.utmContent);
			editor.commit();	  
        }

        //pass along to anyone else using this receiver
        CampaignTrackingReceiver ctr = new CampaignTrackingReceiver();
        ctr.onReceive(context, intent);
	}
	
	private static void trackReferrerAttributes(String referrer) {
        String tracks = "";
        Log.d("Tien Len", referrer);
        try {
            // Decoding happens before splitting, so an encoded referrer such as
            // utm_source%3Dads%26utm_medium%3Dcpc yields two pairs; on a decoding error tracks
            // stays empty and nothing is updated.
            tracks = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException uee) {
            System.err.println(uee.getMessage());
        }

        if (tracks == null || tracks.equals("")) {
            return;
        }

        HashMap<String, String> attributes = new HashMap<String, String>();

        String[] parts = tracks.split("&");
        for (int j = 0; j < parts.length; j++) {
            // Limit 2 keeps any later '=' inside the value: a=b=c gives key a and value b=c.
            String[] pair = parts[j].split("=",2);
            // a part without '=' is kept with an empty value
            String value = pair.length > 1 ? pair[1] : "";
            attributes.put(pair[0], value);
            Log.d("Tien Len", pair[0]+"="+value);
        }

        // Guards inputs made only of separators: "&" splits into no parts, leaving the Code fields
        // unchanged.
        if (attributes.size() > 0)
        {
	        Code.channel = attributes.get("channel");
	    	Code.subChannel = attributes.get("sub_channel");
	    	Code.utmSource = attributes.get("utm_source");
	    	Code.utmCampaign = attributes.get("utm_campaign");
	    	Code.utmMedium = attributes.get("utm_medium");
	    	Code.utmTerm = attributes.get("utm_term");
	    	Code.utmContent = attributes.get("utm_content");
        }
    }

}
