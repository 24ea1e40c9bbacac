/*
 * Drives SettingsActivity under Robolectric against the stub server. It checks that the
 * notification switches write into the shared UserSession and dim their group, and that the search
 * switch and feedback form reach the server. It also checks that logout and account deletion clear
 * the session and local chats, then open login. setUp registers a fresh user and fills the session
 * before open() builds the screen, so the activity always starts as that user. The helpers idle
 * the main looper after each click so posted UI work has run before assertions, while server
 * effects are polled with TestSupport.waitFor because requests finish on background threads.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadPoolExecutor;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.UserSession;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.view.chat.SendFeedbackFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The same session object the screen reads and writes, so assertions on it observe exactly
     * what the settings stored.
     */
    private final UserSession session = AppClass.userSession;
    private String userId;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        stubserver.StubServer.ensureRunning();
        // The nanoTime suffix keeps every registration's id distinct from ids already on the stub
        // server.
        userId = "set" + System.nanoTime();
        // The token from registration goes into the session so the screen acts as this newly
        // registered user, with a completed profile.
        session.setToken(TestSupport.register(userId, "Sam", 1, 25));
        session.setUsername(userId);
        session.setProfileCompleted(true);
    }

    private void open() {
        // setup() drives the activity through create, start and resume, so its views and listeners
        // exist when this returns.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses a button of the latest dialog, which must be an AlertDialog; button is a
     * DialogInterface constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private JsonObject serverUser() throws Exception {
        return TestSupport.serverUser(userId);
    }

    /**
     * Shared end state for logout and deletion: no token, not logged in, no local rows left for
     * the "bob" conversation, LoginActivity started with a cleared task, and settings finishing.
     */
    private void assertLoggedOutToLogin() {
        assertNull(session.getToken());
        assertFalse(session.isLoggedIn());
        android.database.Cursor chats = ChatRepository.getInstance(activity).getConversation("bob");
        assertEquals(0, chats.getCount());
        chats.close();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this one flag is set, whatever other
        // flags the intent carries.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchesStoreTheirValuesAndNotificationsOffDimsSoundAndVibrate() {
        // Notifications are turned off before the screen opens, so it must start with the group at
        // 0.4 alpha and the sound switch disabled.
        session.setNotificationAllowed(false);
        open();
        View group = activity.findViewById(R.id.lay_notification_control);
        assertEquals(0.4f, group.getAlpha(), 0.001f);
        assertFalse(activity.findViewById(R.id.sw_sound).isEnabled());

        // Allowing notifications restores full alpha and re-enables the switches; one click each
        // on sound and vibrate then reads back false, so both start on for a fresh user.
        click(R.id.cb_allow_notification);
        assertTrue(session.isNotificationAllowed());
        assertEquals(1.0f, group.getAlpha(), 0.001f);
        assertTrue(activity.findViewById(R.id.sw_vibrate).isEnabled());
        click(R.id.sw_sound);
        click(R.id.sw_vibrate);
        assertFalse(session.isSoundEnabled());
        assertFalse(session.isVibrateEnabled());

        click(R.id.cb_allow_notification);
        assertFalse(session.isNotificationAllowed());
        assertFalse(activity.findViewById(R.id.sw_sound).isEnabled());
    }

    @Test
    public void allowSearchSwitchReachesTheServer() throws Exception {
        open();
        // The first click reads back search as off, so it starts on; the server's allow_search
        // follows as 0 and then 1, polled because the update is sent asynchronously.
        click(R.id.sw_allow_search);
        assertFalse(session.isSearchAllowed());
        assertTrue(TestSupport.waitFor(() -> serverUser().get("allow_search").getAsInt() == 0));
        click(R.id.sw_allow_search);
        assertTrue(TestSupport.waitFor(() -> serverUser().get("allow_search").getAsInt() == 1));
        // The loading indicator must be hidden again once both requests have finished.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE));
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        open();
        click(R.id.tv_send_feedback);
        // The feedback dialog is taken as the first fragment in the manager, which holds while it
        // is the only one added.
        SendFeedbackFragment dialog = (SendFeedbackFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View form = dialog.getView();
        View submit = form.findViewById(R.id.btn_submit_feedback);
        // An empty form is rejected with the description message before the email is looked at;
        // with a description but a malformed email the email message follows, so the description
        // is checked first.
        submit.performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        String desc = "Search hangs " + userId;
        ((EditText) form.findViewById(R.id.et_desc)).setText(desc);
        ((EditText) form.findViewById(R.id.et_email)).setText("not-an-email");
        submit.performClick();
        assertEquals("Invalid email id", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_email)).setText("sam@mail.example");
        submit.performClick();
        // A valid form ends with the success toast, the dialog removed, and a matching entry in
        // the server state.
        assertTrue(TestSupport.waitFor(() -> "Feedback Sent successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialog.isAdded());
        assertTrue(feedbackStored(desc));

        // closed before the answer comes: the answer finds no screen and is dropped
        click(R.id.tv_send_feedback);
        SendFeedbackFragment closed = (SendFeedbackFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) closed.getView().findViewById(R.id.et_desc)).setText(desc + " again");
        ((EditText) closed.getView().findViewById(R.id.et_email)).setText("sam@mail.example");
        // Submitting and then dismissing at once makes the response arrive after the dialog has
        // gone.
        closed.getView().findViewById(R.id.btn_submit_feedback).performClick();
        closed.dismiss();
        // Waits until the server holds the second entry and no AsyncTask runs on the shared pool,
        // so the background work is done; idling the looper then delivers any posted result, and
        // the dialog must stay removed.
        assertTrue(TestSupport.waitFor(() -> feedbackStored(desc + " again")
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0));
        ShadowLooper.idleMainLooper();
        assertFalse(closed.isAdded());
    }

    /**
     * Scans every stored feedback entry and reports whether any has this description, the fixed
     * email and type Suggestion; the |= keeps a match once found, and an empty array gives false.
     */
    private static boolean feedbackStored(String desc) throws Exception {
        boolean stored = false;
        for (JsonElement f : TestSupport.serverState().getAsJsonArray("feedback")) {
            JsonObject o = f.getAsJsonObject();
            stored |= desc.equals(o.get("desc").getAsString()) && "sam@mail.example".equals(o.get("email").getAsString())
                    && "Suggestion".equals(o.get("feedback_type").getAsString());
        }
        return stored;
    }

    @Test
    public void logoutClearsSessionAndChatsAndOpensLogin() {
        // A message in the "bob" conversation is stored through the application context before the
        // screen opens, so logout has local chat data to clear.
        ChatRepository.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insertMessage(0, "m1", 1, "bob", "hi", 1, 0);
        open();
        click(R.id.tv_logout);
        // Declining the confirmation must leave the session intact; only the positive answer logs
        // out.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(userId, session.getUserId());
        click(R.id.tv_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOutToLogin();
    }

    @Test
    public void deleteAccountDeactivatesOnTheServerThenLogsOut() throws Exception {
        open();
        // Confirming deletion must first mark the user inactive on the server; a second dialog
        // then appears, and only its positive button completes the logout.
        click(R.id.tv_delete_account);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.waitFor(() -> !serverUser().get("active").getAsBoolean()));
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOutToLogin();
    }

    @Test
    public void deleteAccountThatCannotReachTheServerKeepsTheSession() throws Exception {
        // Points the client at an address with no listener; the finally block resets it, so later
        // calls and tests use the stub server even when an assertion fails.
        TestSupport.useBackend("http://backend.example:1"); // nothing listens there
        try {
            open();
            click(R.id.tv_delete_account);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE));
        } finally {
            NetworkClient.reset();
        }
        // After the failed call, no dialog remains, an error toast has been shown, the session
        // stays logged in and the server user is still active.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(session.isLoggedIn());
        assertTrue(serverUser().get("active").getAsBoolean());
    }
}
