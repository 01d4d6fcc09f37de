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
			editor.putString("channel", Code.ch);
			editor.putString("sub_channel", Code.ch_sub);
			editor.putString("utm_source", Code.so);
			editor.putString("utm_campaign", Code.ca);
			editor.putString("utm_medium", Code.me);
			editor.putString("utm_term", Code.te);
			editor.putString("utm_content", Code.co);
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
            String[] pair = parts[j].split("=",2);
            // a part without '=' is kept with an empty value
            String value = pair.length > 1 ? pair[1] : "";
            attributes.put(pair[0], value);
            Log.d("Tien Len", pair[0]+"="+value);
        }

        if (attributes.size() > 0)
        {
	        Code.ch = attributes.get("channel");
	    	Code.ch_sub = attributes.get("sub_channel");
	    	Code.so = attributes.get("utm_source");
	    	Code.ca = attributes.get("utm_campaign");
	    	Code.me = attributes.get("utm_medium");
	    	Code.te = attributes.get("utm_term");
	    	Code.co = attributes.get("utm_content");
        }
    }

}
