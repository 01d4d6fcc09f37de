/*
 * Holds attribution and device fields that Gson serializes by field name, so renaming a field
 * changes the JSON key. UtmHelper.parse fills it from an asset file and device queries.
 * reloadFromPreferrence then overlays the channel and utm fields from shared preferences, leaving
 * platform, device and network fields as parsed.
 */
package game.unity.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import game.unity.plugin.utm.Code;

public class UTMData {

    /**
     * Fields start empty; parse can replace the campaign ones with null when a key is missing from
     * the file.
     */
    String channel= "";
    String sub_channel= "";
    String utm_source= "";
    String utm_campaign= "";
    String clientInfo= "";
    String platform= "";
    String platformVersion= "";
    String device_ID= "";
    String utm_medium= "";
    String utm_term= "";
    String utm_content= "";
    String MCC= "";
    String MNC= "";
    String macAddress= "";
    String sim_ID= "";

    public void reloadFromPreferrence(Activity activity){
        try{
            // Each current value is the default, so missing keys keep the asset values.
            SharedPreferences pref= activity.getSharedPreferences(Code.TIENLEN_REF, Context.MODE_PRIVATE);
            this.channel= pref.getString("channel", this.channel);
            this.sub_channel= pref.getString("sub_channel", this.sub_channel);
            this.utm_source= pref.getString("utm_source", this.utm_source);
            this.utm_campaign= pref.getString("utm_campaign", this.utm_campaign);
            this.utm_medium= pref.getString("utm_medium", this.utm_medium);
            this.utm_term= pref.getString("utm_term", this.utm_term);
            this.utm_content= pref.getString("utm_content", this.utm_content);
        }catch (Exception ex){

        }

    }
}
