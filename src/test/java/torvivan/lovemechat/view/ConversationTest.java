/*
 * Drives ConversationActivity from the conversation that ChatTestBase opens, checking each effect
 * at up to three layers. Those layers are the stored conversation rows, the stub server's JSON
 * state and the events the partner socket recorded, and then the views. Partner actions are socket
 * emits, so their consequences arrive on other threads and are polled with waitFor. Effects the
 * screen applies locally are asserted straight after the click: the first stored row, a relation
 * or block flag, or a cleared table.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import torvivan.lovemechat.R;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.view.chat.SearchingFragment;

/** The conversation screen against the stand-in server, the partner being a second socket client. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ChatTestBase {

    /**
     * setText runs the EditText's text watchers, which is how the typing test makes the screen
     * announce typing to the partner.
     */
    private void type(String text) {
        ((EditText) chat.get().findViewById(R.id.et_message)).setText(text);
    }

    @Test
    public void sentTextIsStoredRelayedAndTickedSentThenDelivered() throws Exception {
        type("hello partner");
        chat.get().findViewById(R.id.btn_send).performClick();

        // Read without waiting, because the row is stored during the click itself, before any
        // network answer.
        assertEquals("hello partner", lastRow("message"));
        assertTrue(waitFor(() -> partnerEvents.stream().anyMatch(e -> e.startsWith("chat message") && e.contains("hello partner"))));
        // The stored status reaches "1" with no partner action, and reaches "2" only after the
        // partner's read receipt below.
        assertTrue(waitFor(() -> "1".equals(lastRow("delivery_status"))));
        int id = Integer.parseInt(lastRow("_id"));
        // The receipt names the message by its local _id, so the id is taken from the stored row.
        partner.emit("read", new JSONObject().put("messageid", id).put("to_user", me));
        assertTrue(waitFor(() -> "2".equals(lastRow("delivery_status"))));
        assertTrue(waitFor(() -> row(0) != null && R.drawable.ic_msg_read == shadowOf(
                ((ImageView) row(0).findViewById(R.id.iv_status_right)).getDrawable()).getCreatedFromResId()));
        assertEquals("", ((EditText) chat.get().findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void receivedTextShows() throws Exception {
        // A type 0 text from the partner must appear in the left-hand text view of row 0.
        partner.emit("chat message", new JSONObject().put("text", "hi from partner").put("id", 5).put("to_user", me).put("type", 0));
        assertTrue(waitFor(() -> row(0) != null
                && "hi from partner".equals(((TextView) row(0).findViewById(R.id.tv_left)).getText().toString())));
    }

    @Test
    public void typingAndPresenceShowInTheToolbar() throws Exception {
        partner.emit("presence", "1");
        // A JSON null last_seen matches "null" in stateHas, so this waits until the server has
        // recorded a presence for the partner.
        assertTrue(waitFor(() -> !stateHas("users", "user_id", other, "last_seen", "null")));
        chat.pause().resume(); // asks for the partner's presence again
        assertTrue(waitFor(() -> "online".equals(shownStatus())));

        partner.emit("typing", me);
        assertTrue(waitFor(() -> "typing...".equals(shownStatus())));
        // Advancing the main looper by 2 s runs the delayed status change, so "online" returns
        // without a real-time wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("online", shownStatus());

        // a last seen more than a day and 32 s ago shows as a date
        int day = (java.time.LocalDate.now().getDayOfMonth() + 9) % 28 + 1;
        // The day always lies in 1..28 and never equals today's day of the month. For example, on
        // day 20 it is (20 + 9) % 28 + 1 = 2, so the status must render as a date in the pattern
        // checked below.
        chat.get().onPresenceReceived(String.format("2020-01-%02dT12:00:00.000Z", day));
        // Passing shownStatus() as the assertion message puts the actual text into the failure
        // report.
        assertTrue(shownStatus(), shownStatus().matches("last seen at 01/\\d\\d/2020"));

        // my own typing reaches the partner
        type("h");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The partner records "typing " followed by my id once the looper has run what the text
        // change posted.
        assertTrue(waitFor(() -> partnerEvents.contains("typing " + me)));
    }

    @Test
    public void friendAndBlockTogglesReachServerAndDatabase() throws Exception {
        // The local relation flips during the click, while the server entry arrives later.
        // Relation 2 after the first click and 1 after the second shows that the menu item toggles
        // rather than only sets.
        shadowOf(chat.get()).clickMenuItem(R.id.menu_friend);
        assertTrue(ChatRepository.getInstance(app).isRelated(other));
        assertTrue(waitFor(() -> stateHas("relations", "user_id", me, "partner_id", other, "relation", 2)));
        shadowOf(chat.get()).clickMenuItem(R.id.menu_friend);
        assertFalse(ChatRepository.getInstance(app).isRelated(other));
        assertTrue(waitFor(() -> stateHas("relations", "user_id", me, "partner_id", other, "relation", 1)));

        shadowOf(chat.get()).clickMenuItem(R.id.menu_block);
        assertTrue(ChatRepository.getInstance(app).isBlocked(other));
        assertTrue(waitFor(() -> stateHas("blocks", "user_id", me, "partner_id", other, "block_status", 1)));
        type("not sent");
        chat.get().findViewById(R.id.btn_send).performClick();
        // A blocked partner is refused before anything is stored, so the conversation stays empty.
        assertEquals("Unblock user to send messages", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rowCount());

        shadowOf(chat.get()).clickMenuItem(R.id.menu_block);
        assertFalse(ChatRepository.getInstance(app).isBlocked(other));
        assertTrue(waitFor(() -> stateHas("blocks", "user_id", me, "partner_id", other, "block_status", 0)));
    }

    @Test
    public void clearEmptiesTheChat() throws Exception {
        type("one");
        chat.get().findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> row(0) != null));

        shadowOf(chat.get()).clickMenuItem(R.id.menu_delete);

        // Stored rows are gone right after the click, but the shown row disappears later, so it is
        // polled.
        assertEquals(0, rowCount());
        assertTrue(waitFor(() -> row(0) == null));
    }

    @Test
    public void reportNeedsAReasonAndSendsTheJoinedReasons() throws Exception {
        // the "chat again" page's report button asks the chat screen for the same dialog
        SearchingFragment again = new SearchingFragment();
        Bundle args = new Bundle();
        args.putString("type", "again");
        again.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists when the report button
        // is clicked on the next line.
        chat.get().getSupportFragmentManager().beginTransaction().add(again, "again").commitNow();
        again.getView().findViewById(R.id.btn_report_user).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(chat.get()).clickMenuItem(R.id.menu_report);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // With no reason ticked, the positive button shows this toast, keeps the dialog open and
        // sends no report.
        assertEquals("Please select at least one option", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(stateHas("reports", "report_by", me));

        ((CheckBox) dialog.getCustomView().findViewById(R.id.cb_op1)).setChecked(true);
        ((CheckBox) dialog.getCustomView().findViewById(R.id.cb_op5)).setChecked(true);
        ((EditText) dialog.getCustomView().findViewById(R.id.et_desc)).setText("rude");
        // With the first and fifth options ticked and a description typed, the dialog closes and
        // the server records reason "abusive,spam", the ticked labels joined by a comma in option
        // order.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> stateHas("reports", "report_by", me, "report_to", other, "reason", "abusive,spam", "desc", "rude")));
    }
}
