/*
 * Drives MyFirebaseMessagingService the way the platform does: it starts the service with a
 * MESSAGING_EVENT intent whose extras carry the message fields, then inspects what the
 * NotificationManager shadow received. A data-only message with must_update_version is stored in
 * preferences and posts nothing. A notification message posts id 1, which opens
 * SearchControllerActivity with action "search". An image_url makes the service fetch that picture
 * from the stub server before posting, and a picture that fails to load still yields the
 * notification without it.
 */
package torvivan.lovemechat.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;
import torvivan.lovemechat.view.SearchControllerActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new application per test means the notification list starts empty in every test.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a message as the system does: the service is started with the message's extras. */
    private void deliver(String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1");
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // startCommand with flags 0 and startId 1 passes the intent to the service; idling the
        // main looper then runs whatever it posted there.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dataMessageStoresMustUpdateVersionAndPostsNothing() {
        deliver("must_update_version", "7");

        // The read defaults to 0, so 7 can only have come from the service.
        assertEquals(7, app.getSharedPreferences("torvivan.lovemechat.f", Context.MODE_PRIVATE)
                .getInt("must_update_version", 0));
        assertEquals(0, notifications.size());
    }

    @Test
    public void notificationMessageOpensSearchScreen() {
        deliver("gcm.notification.title", "Someone is waiting", "gcm.notification.body", "Tap to meet a stranger");

        Notification n = notifications.getNotification(1);
        assertNotNull(n);
        assertEquals("Someone is waiting", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to meet a stranger", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without image_url no picture is attached.
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        // The content intent's saved intent shows which screen and extras a tap opens.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SearchControllerActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("search", opens.getStringExtra("action"));
    }

    @Test
    public void imageUrlLoadsThePictureBeforeNotifying() throws Exception {
        StubServer.ensureRunning();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Uploads a 64 by 48 PNG under a nanoTime-based user id so repeated runs don't clash; the
        // stored file name is taken from the reply's profilepic field, and the assertion message
        // shows the reply when it is missing.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", "u" + System.nanoTime())
                .addFormDataPart("nickname", "Pic").addFormDataPart("age", "20").addFormDataPart("gender", "1")
                .addFormDataPart("profile_image", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url("http://backend.example:8000/register").post(form).build()).execute().body().string();
        Matcher name = Pattern.compile("\"profilepic\"\\s*:\\s*\"([^\"]+)\"").matcher(reply);
        assertTrue(reply, name.find());

        deliver("image_url", "http://backend.example:8000/profile/image/" + name.group(1),
                "gcm.notification.title", "New picture", "gcm.notification.body", "Look");
        // Nothing is posted right after delivery: the picture is fetched off the main thread and
        // the notification waits for it.
        assertEquals(0, notifications.size());
        // Polls up to 200 times 50 ms, idling the main looper so work posted after the download
        // runs.
        for (int i = 0; i < 200 && notifications.size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        Notification n = notifications.getNotification(1);
        assertNotNull(n);
        assertEquals("New picture", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = (Bitmap) n.extras.get(Notification.EXTRA_PICTURE);
        // The bitmap's size matches the uploaded PNG, so it is the served picture.
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());

        // a picture that can't be loaded still gives the notification, without it
        deliver("image_url", "http://backend.example:8000/profile/image/missing.png",
                "gcm.notification.title", "No picture", "gcm.notification.body", "Look");
        // Both notifications use id 1, so the second replaces the first and the count stays 1; the
        // loop therefore waits for the title to change.
        for (int i = 0; i < 200 && !"No picture".equals(notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        n = notifications.getNotification(1);
        assertEquals("No picture", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
    }
}
