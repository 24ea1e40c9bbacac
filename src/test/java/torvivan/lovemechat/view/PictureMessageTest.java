/*
 * Runs picture messages end to end on top of ChatTestBase. A 40×30 JPEG written to the cache comes
 * back through the picker's chooser result. The test then follows the stored row's media_status,
 * the upload in the stub server's state, the event the partner receives and the full-screen
 * viewer. Other tests make uploads fail, through a bad token or a local HTTP server that refuses,
 * and retry from the row's upload button. The rest download a partner's picture on tap, and bind
 * one view holder to several rows to show that recycling carries over no listener or button.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.adapter.ConversationAdapter;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.view.chat.FullScreenImageFragment;

/** Picture messages through the chat screen, the picker and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PictureMessageTest extends ChatTestBase {

    private File jpeg() throws Exception {
        File file = File.createTempFile("pic", ".jpg", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the picture button (permissions granted) and answers the chooser with a gallery picture. */
    private void pickFromGallery() throws Exception {
        // Granting both permissions first lets the tap go straight to the chooser rather than to a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.get().findViewById(R.id.iv_pick_image).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(chat.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The answer goes back through the recorded chooser intent, so it reaches the request the
        // screen made, carrying the JPEG's file URI as its data.
        shadowOf(chat.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
    }

    private static int httpCode(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code();
    }

    private boolean fullScreenShown(boolean local) {
        // getView() != null counts only a fragment that has built its view. fromLocal separates a
        // picture the sender holds locally from one shown after download.
        return chat.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FullScreenImageFragment
                && f.getView() != null && f.getArguments().getBoolean("fromLocal") == local);
    }

    @Test
    public void pickedPictureIsStoredPendingUploadedAndSentToThePartner() throws Exception {
        pickFromGallery();

        // Straight after the pick, the row is a picture ("1") with media_status "0" and the local
        // file path as its message; "2" below marks the finished upload.
        assertEquals("1", lastRow("message_type"));
        assertEquals("0", lastRow("media_status"));
        assertTrue(new File(lastRow("message")).isFile());
        assertTrue(waitFor(() -> "2".equals(lastRow("media_status"))));
        assertTrue(waitFor(() -> partnerEvents.stream().anyMatch(e -> e.startsWith("chat message") && e.contains("\"type\":1"))));
        String event = partnerEvents.stream().filter(e -> e.startsWith("chat message")).findFirst().get();
        // The payload after the event name is JSON whose text is the server-side file name, used
        // here to find the upload entry and to fetch the image.
        String filename = new JSONObject(event.substring("chat message ".length())).getString("text");
        assertTrue(stateHas("uploads", "user_id", me, "filename", filename));
        assertEquals(200, httpCode("http://backend.example:8000/image/" + filename));

        assertTrue(waitFor(() -> row(0) != null));
        row(0).findViewById(R.id.lay_iv_right).performClick();
        assertTrue(waitFor(() -> fullScreenShown(true)));
    }

    @Test
    public void failedUploadIsMarkedFailedAndRetryUploadsIt() throws Exception {
        // An invalid token makes the upload fail, leaving media_status "1" and the row's upload
        // button shown.
        AppClass.userSession.setToken("not-a-token");
        pickFromGallery();
        assertTrue(waitFor(() -> "1".equals(lastRow("media_status"))));
        assertTrue(waitFor(() -> row(0) != null && row(0).findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE));

        // a refusal inside a successful HTTP answer fails the same way
        HttpServer refusing = TestSupport.answering(200, "{\"status\":0,\"msg\":\"refused\"}");
        try {
            // Points the app at a local server answering HTTP 200 with status 0, which must be
            // handled like a failed upload.
            TestSupport.useBackend("http://127.0.0.1:" + refusing.getAddress().getPort());
            row(0).findViewById(R.id.btn_upload).performClick();
            // The retry resets the status to "0" during the click, before any answer comes back.
            assertEquals("0", lastRow("media_status"));
            assertTrue(waitFor(() -> "1".equals(lastRow("media_status"))));
        } finally {
            // Runs even when an assertion fails, so the later steps don't use the stopped server
            // as the app's backend.
            refusing.stop(0);
            NetworkClient.reset();
        }

        // Only with the real token back can the last retry reach status "2".
        AppClass.userSession.setToken(myToken);
        assertTrue(waitFor(() -> row(0) != null && row(0).findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE));
        row(0).findViewById(R.id.btn_upload).performClick();
        assertEquals("0", lastRow("media_status"));
        assertTrue(waitFor(() -> "2".equals(lastRow("media_status"))));
        assertTrue(stateHas("uploads", "user_id", me));
    }

    @Test
    public void partnersPictureDownloadsWhenTappedAndOpensFullScreen() throws Exception {
        // The session token is the partner's for this one upload. The returned file name is what a
        // received picture message carries as its text.
        AppClass.userSession.setToken(otherToken);
        String filename = NetworkClient.getRetrofit(app).create(ProfileApi.class).uploadMessage(
                RequestBody.create(MediaType.parse("text/plain"), "1"),
                MultipartBody.Part.createFormData("post_image", "p.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg())))
                .execute().body().getData().getFilename();
        AppClass.userSession.setToken(myToken);
        partner.emit("chat message", new JSONObject().put("text", filename).put("id", 9).put("to_user", me).put("type", 1));

        assertTrue(waitFor(() -> row(0) != null && row(0).findViewById(R.id.btn_download).getVisibility() == View.VISIBLE));
        // A received picture starts at "0" with a download button. The tap sets "2" at once, and
        // the test then waits for the button and the progress bar to go.
        assertEquals("0", lastRow("media_status"));
        row(0).findViewById(R.id.btn_download).performClick();
        assertEquals("2", lastRow("media_status"));
        assertTrue(waitFor(() -> row(0) != null && row(0).findViewById(R.id.btn_download).getVisibility() == View.GONE
                && row(0).findViewById(R.id.pb_iv_left).getVisibility() == View.GONE));

        row(0).findViewById(R.id.lay_iv_left).performClick();
        assertTrue(waitFor(() -> fullScreenShown(false)));
    }

    @Test
    public void recycledPartnerRowKeepsNoTapOrDownloadButtonOfTheRowBefore() throws Exception {
        ChatRepository db = ChatRepository.getInstance(app);
        // insertMessageWithTimestamp returns the row id passed to updateMediaStatus. So s1 is
        // marked 2, s2 is left as inserted, and s3 has no file name.
        db.updateMediaStatus(db.insertMessageWithTimestamp(1, "s1", 1, other, "a.jpg", 0, 1, "2026-01-01 10:00:00"), 2);
        db.insertMessageWithTimestamp(1, "s2", 1, other, "b.jpg", 0, 1, "2026-01-01 10:00:01");
        db.insertMessageWithTimestamp(1, "s3", 1, other, null, 0, 1, "2026-01-01 10:00:02");
        ConversationAdapter adapter = new ConversationAdapter(chat.get(), db.getConversation(other), null);
        // One holder of view type 1 is bound to three rows in turn, the way a RecyclerView reuses
        // a holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(chat.get().findViewById(R.id.rv_chat), 1);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // Tapping s2's picture, which is not downloaded, must not open the viewer through a
        // listener left from s1. Idling the looper lets a posted fragment transaction run if there
        // is one.
        holder.itemView.findViewById(R.id.lay_iv_left).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(fullScreenShown(false));

        adapter.bindViewHolder(holder, 2);
        // The row without a file name must leave the download button GONE, whatever the s2 binding
        // set.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.btn_download).getVisibility());
    }
}
