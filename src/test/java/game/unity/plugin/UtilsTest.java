/*
 * Checks the Utils helpers against Robolectric shadows. Device facts are read from secure
 * settings, telephony, Build and the Wi-Fi connection info. The network check is tested with and
 * without ACCESS_NETWORK_STATE, and the advertising id is fetched on a worker thread and cached in
 * the TIENLEN_REF preferences. Emulator detection, the SMS intent and isEmpty are covered too.
 * Each expected value is the one set on a shadow just before, and Utils is always called with the
 * same application whose services are shadowed here.
 */
package game.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import game.unity.plugin.utm.Code;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
    private final ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));

    private static NetworkInfo network(int type) {
        // Builds a NetworkInfo that is both available and connected, with the given type and
        // subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
    }

    @Test
    public void deviceFactsComeFromAndroid() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        telephony.setDeviceId("356938035643809");
        telephony.setSimCountryIso("vn");
        telephony.setNetworkOperatorName("Viettel");
        ShadowBuild.setModel("SM-A105");
        ShadowBuild.setManufacturer("samsung");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        assertEquals("a1b2c3", Utils.getAndroidId(app));
        assertEquals("356938035643809", Utils.getDeviceId(app));
        assertEquals(Build.VERSION.RELEASE, Utils.getAndroidVersion(app));
        assertEquals("vn", Utils.getCountry(app));
        assertEquals(Locale.getDefault().getLanguage(), Utils.getLang(app));
        assertEquals("Viettel", Utils.getCarrier(app));
        assertEquals("SM-A105", Utils.getAndroidName(app));
        assertEquals("samsung", Utils.getManufacture(app));
        // getMacAdress is read from the WifiManager's connection info set above.
        assertEquals("02:11:22:33:44:55", Utils.getMacAdress(app));
    }

    @Test
    public void deviceIdIsEmptyWhenAndroidRefuses() {
        telephony.setDeviceId("356938035643809");
        // With READ_PHONE_STATE denied, the shadow telephony refuses getDeviceId with a
        // SecurityException, and Utils must answer with an empty string instead of throwing.
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", Utils.getDeviceId(app));
    }

    @Test
    public void connectedWifiIsAvailable() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(Utils.isNetworkAvailable(app));
    }

    @Test
    public void networkCheckRules() {
        connectivity.setActiveNetworkInfo(null);
        // Without the permission the check cannot ask ConnectivityManager, and it reports a
        // network even though none is active.
        assertTrue("without the permission it assumes a network", Utils.isNetworkAvailable(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // With the permission granted, no active network means false, and so does an Ethernet
        // network. Only Wi-Fi is shown to count, in connectedWifiIsAvailable.
        assertFalse(Utils.isNetworkAvailable(app));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET));
        assertFalse(Utils.isNetworkAvailable(app));
    }

    @Test
    public void advertisingIdIsFetchedOffTheMainThreadAndCached() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // The call must run off the main looper, because AdvertisingIdClient throws when called on
        // it. The 5 second timeout keeps a hang from blocking the test run.
        String id = background.submit(() -> Utils.getAdvertisingId(app)).get(5, TimeUnit.SECONDS);
        background.shutdown();
        assertFalse(id.isEmpty());
        // A successful fetch must also store the id under "AdvertisingId", which the next test
        // relies on as the fallback.
        assertEquals(id, app.getSharedPreferences(Code.TIENLEN_REF, 0).getString("AdvertisingId", null));
    }

    @Test
    public void advertisingIdOnTheMainThreadFallsBackToTheCachedOne() {
        // commit() writes synchronously, so the cached id is in place before Utils reads it.
        // Robolectric's test thread is the main looper, so the client call fails here and Utils
        // has to fall back to this value.
        app.getSharedPreferences(Code.TIENLEN_REF, 0).edit().putString("AdvertisingId", "cached-id").commit();
        assertEquals("cached-id", Utils.getAdvertisingId(app));
    }

    @Test
    public void emulatorLikeBuilds() {
        String osVersion = System.getProperty("os.version");
        // os.version is a JVM-wide property, so it is restored in finally to keep it from leaking
        // into other tests.
        System.setProperty("os.version", "6.1.0");
        try {
            ShadowBuild.setBrand("generic");
            assertFalse("brand alone is not enough", Utils.isRunningEmulator());
            ShadowBuild.setDevice("generic_arm64");
            // A "generic" brand alone is not enough; the check passes only once the device is also
            // "generic_arm64".
            assertTrue(Utils.isRunningEmulator());
        } finally {
            System.setProperty("os.version", osVersion);
        }
    }

    @Test
    public void smsComposerGetsNumberAndText() {
        Activity game = Robolectric.buildActivity(PluginActivity.class).setup().get();
        Utils.SendSMSUtils(game, "0912345678", "join my table");

        // The composer is started as an activity, so it is read from the shadow's queue of started
        // activities.
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("0912345678", sms.getStringExtra("address"));
        assertEquals("join my table", sms.getStringExtra("sms_body"));
    }

    @Test
    public void isEmptyCoversNullEmptyAndTheWordNull() {
        assertTrue(Utils.isEmpty(null));
        assertTrue(Utils.isEmpty(""));
        // The literal word "null" counts as empty, as do null and "".
        assertTrue(Utils.isEmpty("null"));
        assertFalse(Utils.isEmpty("text"));
    }
}
