/*
 * Builds a UTMData from an assets properties file plus device queries. Campaign keys are camelCase
 * in the file (utmSource, utmMedium and so on) but snake_case in the fields, while channel and
 * sub_channel match. Device fields come from TelephonyManager, Build, Settings and WifiManager.
 * Only IOException is caught, so a missing or unreadable file returns a UTMData with every field
 * empty. Any other exception from the device queries outside the inner try reaches the caller.
 */
package game.unity.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UtmHelper {

    public static UTMData parse(Activity activity,  String file){
        UTMData utmData = new UTMData();
        try {
            //open the inputStream to the file
            InputStream inputStream = activity.getAssets() .open(file);

            Properties properties = new Properties();

            //load the inputStream using the Properties
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }

            // Get properties
            utmData.channel = properties.getProperty("channel");
            // getProperty returns null for a missing key, replacing the empty default, and Gson
            // then leaves that field out.
            utmData.sub_channel = properties.getProperty("sub_channel");
            utmData.utm_source = properties.getProperty("utmSource");
            utmData.utm_campaign = properties.getProperty("utmCampaign");
            utmData.utm_medium = properties.getProperty("utmMedium");
            utmData.utm_term = properties.getProperty("utmTerm");
            utmData.utm_content = properties.getProperty("utmContent");

            String MCC= "";
            String MNC= "";
            try
            {
                TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = tel.getNetworkOperator();
                if (networkOperator != null)
                {
                    // The operator string is MCC (three digits) then MNC; example "31026" gives
                    // MCC "310" and MNC "26". A shorter string throws here, is swallowed, and both
                    // stay empty.
                    MCC = networkOperator.substring(0, 3);
                    MNC = networkOperator.substring(3);
                }
            }
            catch (Exception e) {}

            // Joins model and brand with '#'; model X and brand Y give "X#Y".
            String clientInfo= Build.MODEL + '#' + Build.BRAND;
            String platformVersion= Build.VERSION.RELEASE;

            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null id into the text "null", which the check below
            // catches before falling back to ANDROID_ID.
            String tmDevice = "" + tm.getDeviceId();
            if (tmDevice == null || tmDevice.equals("null") || tmDevice.equals("")) {
                tmDevice = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // Same concatenation, so an unavailable number is stored as the text "null", with no
            // fallback.
            String sim_ID= "" + tm.getLine1Number();

            WifiManager wifiManager= (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo= wifiManager.getConnectionInfo();
            String macAddress= wInfo.getMacAddress();

            // MCC and MNC stay empty when the operator read failed or returned null.
            utmData.MCC= MCC;
            utmData.MNC= MNC;
            utmData.macAddress= macAddress;
            utmData.sim_ID= sim_ID;
            utmData.clientInfo=clientInfo;
            utmData.platform= "android";
            utmData.platformVersion= platformVersion;
            utmData.device_ID=tmDevice;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return  utmData;

    }
}
