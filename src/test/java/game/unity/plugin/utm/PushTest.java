/*
 * Drives the push path from broadcast to notification. push sends an ordered broadcast, expects
 * the receiver to start a service while a wake lock is held, runs GoogleI's handleIntent by hand,
 * and expects the lock released afterwards. Tests then check the outcome: a registration id lands
 * in PluginActivity.regId. A RECEIVE message of type "1" posts a text notification opening adUrl,
 * type "2" a big-picture one, and type "3" one that launches the game. A local HTTP server gives
 * the icon and picture downloads real bytes, PNG or text, to decode.
 */
package game.unity.plugin.utm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import game.unity.plugin.PluginActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/** Real image decoding, so that a URL giving no image yields no bitmap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf(app.getSystemService(NotificationManager.class));
    private HttpServer server;
    private String url;

    /** Serves icon114.png at /png and plain text at /text, as application/octet-stream, on loopback. */
    @Before
    public void serve() throws Exception {
        // RemotePictureNotification.execute is an AsyncTask call, and running its background work
        // on the calling thread lets one idle() finish the download and the posting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        byte[] png;
        try (InputStream in = app.getAssets().open("icon114.png")) {
            png = in.readAllBytes();
        }
        // Port 0 lets the OS choose a free port; the URL is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/png") ? png : "not an image".getBytes();
            // Both paths send the same content type, so only decoding the bytes tells the PNG from
            // the text.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Delivers a push broadcast to GoogleBC and runs the intent it hands on through GoogleI. */
    private Intent push(String action, Bundle extras) {
        // The null permission lets any receiver take the broadcast, and setPackage keeps it inside
        // this application.
        app.sendOrderedBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The lock taken when the service was started must still be held here, before the service
        // runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // handleIntent runs the service's work synchronously on the test thread. The check after
        // it expects GoogleI to complete the wakeful intent and release the lock.
        Robolectric.buildIntentService(GoogleI.class, started).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return started;
    }

    private Bundle message(String type) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        extras.putString("title", "Tien Len");
        extras.putString("ticker", "New table");
        extras.putString("content", "Your friends are playing");
        extras.putString("adUrl", "https://example.com/event");
        // Both URLs point at the PNG path, so icon and picture downloads decode to bitmaps.
        extras.putString("bigIconUrl", url + "/png");
        extras.putString("bigImageUrl", url + "/png");
        return extras;
    }

    @Test
    public void registrationIdReachesTheGameAndTheIntentGoesToGoogleI() {
        Bundle extras = new Bundle();
        extras.putString("registration_id", "reg-42");
        Intent started = push("com.google.android.c2dm.intent.REGISTRATION", extras);

        assertEquals("reg-42", PluginActivity.regId);
        assertEquals(GoogleI.class.getName(), started.getComponent().getClassName());
        // The receiver adds the application's package name to the intent it hands on.
        assertEquals(app.getPackageName(), started.getStringExtra("packageName"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void textPushNotifiesAndOpensAdUrl() {
        // regId is set first, so the check below shows a RECEIVE message leaves it unchanged.
        PluginActivity.setId("kept");
        push(RECEIVE, message("1"));

        assertEquals("kept", PluginActivity.regId);
        // Text pushes are posted under GoogleI.NOTIFICATION_ID, while the picture and launch
        // pushes below are looked up by tag "" and id 0.
        Notification shown = notifications.getNotification(GoogleI.NOTIFICATION_ID);
        assertEquals("Tien Len", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New table", shown.tickerText.toString());
        assertEquals("Your friends are playing", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.getLargeIcon());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/event", tap.getDataString());
    }

    @Test
    public void picturePushPostsBigPicture() {
        push(RECEIVE, message("2"));

        // The BigPictureStyle template name in the extras shows the picture style was applied.
        Notification shown = notifications.getNotification("", 0);
        assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(shown.getLargeIcon());
        assertEquals("https://example.com/event", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void launchPushOpensTheGame() {
        push(RECEIVE, message("3"));

        Intent tap = shadowOf(notifications.getNotification("", 0).contentIntent).getSavedIntent();
        assertEquals(PluginActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void pushesThatPostNothing() {
        // With message_type set to send_error or deleted_messages, nothing is posted even though
        // the type is "1".
        for (String type : new String[] {"send_error", "deleted_messages"}) {
            Bundle extras = message("1");
            extras.putString("message_type", type);
            push(RECEIVE, extras);
        }
        Bundle noType = message("1");
        noType.remove("type");
        push(RECEIVE, noType);
        // This intent goes straight to GoogleI without the receiver, so no wake lock is involved.
        // Its packageName names a package that is not installed, and nothing may be posted.
        Intent unknownGame = new Intent(RECEIVE).putExtras(message("3")).putExtra("packageName", "no.such.game");
        Robolectric.buildIntentService(GoogleI.class, unknownGame).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void pictureFallsBackToTextStyleAndBundledIcon() {
        // an icon URL giving no image, one that cannot be reached, and none
        String[] icons = {url + "/text", "http://127.0.0.1:0/png", null};
        for (int id = 0; id < icons.length; id++) {
            RemotePictureNotification picture =
                    new RemotePictureNotification(app, app.getSystemService(NotificationManager.class));
            picture.bigIconUrl = icons[id];
            // Each case gets its own id, so the lookup under tag "NGU" finds that case's
            // notification and not an earlier one.
            picture.id = id;
            picture.title = "Tien Len";
            picture.ticker = "No picture";
            picture.execute("");
            shadowOf(Looper.getMainLooper()).idle();

            Notification shown = notifications.getNotification("NGU", id);
            assertNotNull(icons[id], shown);
            // The notification carries no style template, yet a large icon is still set though no
            // download supplied one.
            assertNull(shown.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals("No picture", shown.tickerText.toString());
            assertNotNull(shown.getLargeIcon());
        }
    }
}
