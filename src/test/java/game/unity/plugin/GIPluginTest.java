/*
 * Exercises GIPlugin under Robolectric. getGI calls GetGI with a listener that keeps the string
 * given to OnSuccess, then parses it with Gson into a map, so each test checks UTM fields by key.
 * Expected values come from three places: the sdk.properties asset, device data set on the shadow
 * telephony and secure settings, and values saved in the TIENLEN_REF preferences by an
 * install-referrer broadcast. The referrer values take precedence over the asset.
 */
package game.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import game.unity.plugin.utm.Code;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GIPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity game = Robolectric.buildActivity(PluginActivity.class).setup().get();
    private String answer;

    /** An activity whose assets lack sdk.properties. */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private Map<?, ?> getGI(Activity activity) {
        // answer is reset so that a call that never reaches OnSuccess leaves null. Gson then
        // returns a null map, and the test fails on its first lookup.
        answer = null;
        GIPlugin.GetGI(activity, new GIEventListener() {
            public void OnSuccess(String result) { answer = result; }
            public void OnError(String err) {}
            public void OnDebug(String debug) {}
        }, false);
        return new Gson().fromJson(answer, Map.class);
    }

    private void referrer(String referrer) {
        // setPackage limits delivery to this application's receivers.
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(referrer == null ? install : install.putExtra("referrer", referrer));
        // The receiver runs on the main looper, so idling it makes the preferences written before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getGIAnswersWithSdkPropertiesAndDeviceData() {
        // The operator "45204" is expected to split into MCC "452" (its first three digits) and
        // MNC "04" (the rest).
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("45204");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        Map<?, ?> utm = getGI(game);
        assertEquals("1", utm.get("channel"));
        assertEquals("0", utm.get("sub_channel"));
        assertEquals("direct", utm.get("utm_source"));
        assertEquals("organic", utm.get("utm_medium"));
        assertEquals("452", utm.get("MCC"));
        assertEquals("04", utm.get("MNC"));
        // clientInfo joins the model and the brand with '#'.
        assertEquals(Build.MODEL + "#" + Build.BRAND, utm.get("clientInfo"));
        assertEquals("android", utm.get("platform"));
        assertEquals("a1b2c3", utm.get("device_ID"));
    }

    @Test
    public void getGIStillAnswersWhenTheAssetCannotBeRead() {
        Map<?, ?> utm = getGI(Robolectric.buildActivity(NoAssetsActivity.class).setup().get());
        // Even when the asset cannot be read, OnSuccess still fires, and the asset-backed fields
        // come back as empty strings.
        assertEquals("", utm.get("channel"));
        assertEquals("", utm.get("platform"));
    }

    @Test
    public void loadDataReadsAnAssetAndGivesEmptyForAMissingOne() {
        getGI(game);
        // getGI runs first, before loadData, which takes only a file name.
        assertEquals("channel=1", GIPlugin.loadData("sdk.properties").split("\n")[0]);
        assertEquals("", GIPlugin.loadData("missing.txt"));
    }

    @Test
    public void copiesTextToTheClipboard() {
        GIPlugin.CopyToClipboard(game, "room 42");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void installReferrerIsSavedAndOverridesSdkProperties() {
        // The value is percent-encoded: %3D is '=' and %26 is '&'. It decodes to
        // utm_source=facebook&channel=7&utm_term=cards.
        referrer("utm_source%3Dfacebook%26channel%3D7%26utm_term%3Dcards");

        SharedPreferences prefs = app.getSharedPreferences(Code.TIENLEN_REF, 0);
        assertEquals("facebook", prefs.getString("utm_source", null));
        Map<?, ?> utm = getGI(game);
        assertEquals("facebook", utm.get("utm_source"));
        assertEquals("7", utm.get("channel"));
        assertEquals("cards", utm.get("utm_term"));
        // utm_campaign is absent from the referrer and is expected to read "none".
        assertEquals("none", utm.get("utm_campaign"));
    }

    @Test
    public void referrerWithoutValuesOrWithoutExtra() {
        // A broadcast with no referrer extra must save nothing under channel.
        referrer(null);
        assertFalse(app.getSharedPreferences(Code.TIENLEN_REF, 0).contains("channel"));

        // A key with no '=' after it, like "channel" here, is saved with an empty value.
        referrer("utm_source=mail&channel");
        assertEquals("", app.getSharedPreferences(Code.TIENLEN_REF, 0).getString("channel", null));
    }
}
