/*
 * Static helpers for network status, emulator detection, device and locale queries, advertising id
 * lookup and opening the SMS composer. Most getters wrap one platform call in try/catch, log on
 * failure and return the empty-string default instead of throwing. A null from the platform call
 * is passed through unchanged. getAdvertisingId also caches the id in the shared preferences file
 * named by Code.TIENLEN_REF and falls back to that cache when the lookup fails.
 */
package game.unity.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import game.unity.plugin.utm.Code;

import java.lang.reflect.Method;
import java.util.Locale;

public class Utils {
    /**
     * Without ACCESS_NETWORK_STATE nothing is checked and the result stays true; with it, only a
     * connected Wi-Fi or mobile active network counts, and no active network or any other type
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        int state = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
        boolean internetAvailable = true;

        if (state == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager mConnectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            if (info == null)
                internetAvailable = false;
            else {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_MOBILE) {
                    internetAvailable = info.isConnected();
                } else
                    internetAvailable = false;
            }
        }
        return internetAvailable;
    }

    /**
     * Treats null, "" and the literal text "null" as empty; the last covers values built by
     * concatenating with null, as UtmHelper does. Whitespace-only strings are not empty.
     */
    public static boolean isEmpty(String string) {
        try {
            if (string == null || "".equals(string) || "null".equals(string)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Any single match on fingerprint, model, manufacturer, brand and device, product or a kernel
     * version containing x86 returns true, so an x86 kernel alone is enough.
     */
    public static boolean isRunningEmulator() {
        boolean isRunning = false;
        isRunning = isRunning || Build.FINGERPRINT.startsWith("generic");
        isRunning = isRunning || Build.FINGERPRINT.startsWith("unknown");
        isRunning = isRunning || Build.MODEL.contains("google_sdk");
        isRunning = isRunning || Build.MODEL.contains("Emulator");
        isRunning = isRunning || Build.MODEL.contains("Android SDK built for x86");
        isRunning = isRunning || Build.MANUFACTURER.contains("Genymotion");
        // && binds tighter than ||, so this needs both brand and device to start with "generic".
        isRunning = isRunning || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        isRunning = isRunning || "google_sdk".equals(Build.PRODUCT);
        isRunning = isRunning || "sdk".equals(Build.PRODUCT);
        isRunning = isRunning || "sdk_x86".equals(Build.PRODUCT);
        isRunning = isRunning || "vbox86p".equals(Build.PRODUCT);
        String property = System.getProperty("os.version");
        if (property != null) {
            isRunning = isRunning || property.contains("x86");
        }
        return isRunning;
    }

    public static String getAndroidId(Context context) {
        String data = "";
        try {
            data = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get AndoridId \n" + e.getMessage());
        }
        return data;
    }

    public static String getDeviceId(Context context) {
        String data = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Called through reflection; any failure, including a missing permission wrapped by
            // invoke, is caught and leaves the empty string.
            Method getImei = manager.getClass().getMethod("getDeviceId");
            data = (String) getImei.invoke(manager);
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get DeviceId\n" + e.getMessage());
        }
        return data;
    }

    /**
     * getAdvertisingIdInfo blocks and throws if run on the main thread; that lands in the generic
     * catch, so the cached id is returned instead.
     */
    public static String getAdvertisingId(Context context) {
        String data = "";
        SharedPreferences sharedpreferences = context.getSharedPreferences(Code.TIENLEN_REF, Context.MODE_PRIVATE);
        try {
            // If the class is absent, the ClassNotFoundException branch returns "" without
            // consulting the cached id.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            data = adInfo.getId();
            // Each successful lookup overwrites the cached value that the fallback below reads.
            sharedpreferences.edit().putString("AdvertisingId", data).apply();
        } catch (final ClassNotFoundException e) {
            Log.e("Tien Len", "WARNING:Google Play services SDK jar is missing.");
        } catch (Exception e) {
            // Fall back to the last cached id
            data = sharedpreferences.getString("AdvertisingId", "");
            Log.e("Tien Len", "Cannot get AdvertisingId\n" + e.getMessage());
        }
        Log.d("Tien Len", "Get AdvertisingId " + data);
        return data;
    }

    public static String getAndroidVersion(Context context) {
        String data = "";
        try {
            data = Build.VERSION.RELEASE;
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get AndroidVersion" + "\n" + e.getMessage());
        }
        return data;
    }

    public static String getCountry(Context context) {
        String data = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Stays empty when there is no telephony service; otherwise the SIM's country
                // code.
                data = telephonyManager.getSimCountryIso();
            }
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get country\n" + e.getMessage());
        }
        return data;
    }

    public static String getLang(Context context) {
        String data = "";
        try {
            data = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get language\n" + e.getMessage());
        }
        return data;
    }

    public static String getCarrier(Context context) {
        String data = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reports the name of the network the device is registered on, empty when there is
            // none.
            data = manager.getNetworkOperatorName();
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get Carrier\n" + e.getMessage());
        }
        return data;
    }

    public static String getAndroidName(Context context) {
        String data = "";
        try {
            data = Build.MODEL;
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get AndroidName\n" + e.getMessage());
        }
        return data;
    }

    public static String getManufacture(Context context) {
        String data = "";
        try {
            data = Build.MANUFACTURER;
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get Manufacture\n" + e.getMessage());
        }
        return data;
    }

    public static String getMacAdress(Context context) {
        String data = "";
        try {
            WifiManager localWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a missing Wi-Fi service, leaves the empty string.
            data = localWifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Log.e("Tien Len", "Cannot get MacAdress\n" + e.getMessage());
        }
        return data;
    }

    /**
     * Opens a messaging screen prefilled with number and body rather than sending; startActivity
     * throws if no app handles this type.
     */
    public static void SendSMSUtils(Activity activity, String number, String content) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", number);
        smsIntent.putExtra("sms_body", content);
        activity.startActivity(smsIntent);
    }
}
