/*
 * Runs the real SocketIOService against the stub server, with a second user, the stranger,
 * connected as a plain socket.io client whose "state" and "receipt" events are recorded as
 * strings. The service is created by hand and its binder registered with the application, so
 * activities that bind it get this instance; commands reach it as Messages through that binder.
 * Every test registers two users with nanoTime ids, so server state left by other tests does not
 * interfere. The tests cover pairing through search, a live message with no screen bound, and
 * messages sent while the user was offline.
 */
package torvivan.lovemechat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Message;
import android.os.Messenger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.model.ChatContact;
import torvivan.lovemechat.view.ConversationActivity;
import torvivan.lovemechat.view.SearchControllerActivity;

/** The socket service against the stand-in server, with a second user as a plain socket.io client. */
@RunWith(RobolectricTestRunner.class)
public class SocketIOServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Socket callbacks add from socket.io threads while the test thread reads, hence the
     * copy-on-write list.
     */
    private final List<String> strangerEvents = new CopyOnWriteArrayList<>();
    private SocketIOService service;
    private Socket stranger;

    @Before
    public void setUp() throws Exception {
        stubserver.StubServer.ensureRunning();
        // Clears the database singletons so countMessages and getContact read this test's
        // database.
        TestSupport.resetDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Sends what 114 to a service that was started, then disconnects the stranger's socket.
        if (service != null) send(114, null);
        if (stranger != null) stranger.disconnect();
    }

    private static String register(String userId, String nickname) throws Exception {
        return TestSupport.register(userId, nickname, 1, 25);
    }

    /** What Android does on bindService and Robolectric doesn't: create the real service and hand out its binder. */
    private void startServiceAs(String userId, String token) throws Exception {
        // The session is filled before create(), and the binder handed to
        // setComponentNameAndServiceForBindService is this service's own, so any bindService for
        // SocketIOService during the test reaches this instance.
        AppClass.userSession.setUsername(userId);
        AppClass.userSession.setToken(token);
        AppClass.userSession.setProfileCompleted(true);
        service = Robolectric.buildService(SocketIOService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketIOService.class),
                service.onBind(new Intent(app, SocketIOService.class)));
    }

    private void send(int what, Object obj) throws Exception {
        Message m = Message.obtain();
        m.what = what;
        m.obj = obj;
        // The Messenger wraps the binder onBind returns and delivers the Message through it.
        new Messenger(service.onBind(null)).send(m);
        // An always-true condition idles the main looper once and returns without sleeping, so
        // anything the Message posted there has run before send returns.
        TestSupport.waitFor(() -> true);
    }

    private void connectStranger(String userId, String token) throws Exception {
        stranger = TestSupport.connectSocket(userId, token, strangerEvents, "state", "receipt");
        // Waits up to about ten seconds for the state event reporting the stranger as connected,
        // so later emits start from a connected socket.
        assertTrue(TestSupport.waitFor(() -> strangerEvents.contains("state {\"status\":\"connected\"}")));
    }

    /** The stand-in server lists a user as online once its socket is authenticated (asked as the stranger). */
    private boolean online(String userId, String askingToken) throws Exception {
        // Matches the id in quotes against the whole reply, so an id that is a prefix of another
        // one does not count.
        return new OkHttpClient().newCall(new Request.Builder().url("http://backend.example:8000/api/onlineusers")
                .header("x-access-token", askingToken).build()).execute().body().string().contains("\"" + userId + "\"");
    }

    private String lastNotificationText() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the last notification posted counts; null when none was posted.
        return all.isEmpty() ? null : shadowOf(all.get(all.size() - 1)).getContentText().toString();
    }

    private int countMessages(String from, String text) {
        try (Cursor c = ChatRepository.getInstance(app).getConversation(from)) {
            // Counts rows whose message equals the text exactly, so a message stored twice shows
            // up as 2.
            int n = 0;
            while (c.moveToNext()) if (text.equals(c.getString(c.getColumnIndex("message")))) n++;
            return n;
        }
    }

    @Test
    public void searchPairsTwoUsersAndOpensTheConversationWithThePartner() throws Exception {
        String me = "u" + System.nanoTime(), other = "s" + System.nanoTime();
        String myToken = register(me, "Me");
        connectStranger(other, register(other, "Stranger"));
        // The stranger starts searching before this user's service exists, so it is already
        // waiting when the search screen begins.
        stranger.emit("start", "");

        // as at the app's start: the service comes up when the search screen binds it
        startServiceAs(me, myToken);
        Intent intent = new Intent(app, SearchControllerActivity.class).putExtra("action", "search");
        ActivityController<SearchControllerActivity> search = Robolectric.buildActivity(SearchControllerActivity.class, intent).setup();

        // The search screen finishes once a partner is found; the next started activity is the
        // conversation, with the partner's id and profile JSON as extras.
        assertTrue(TestSupport.waitFor(() -> search.get().isFinishing()));
        Intent started = shadowOf(search.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(other, started.getStringExtra("user_id"));
        assertEquals("Stranger", new JSONObject(started.getStringExtra("user_profile")).getString("nickname"));
        // The stranger's recorded events must include a joined notice naming this user.
        assertTrue(strangerEvents.toString(), strangerEvents.stream().anyMatch(e -> e.contains("joined") && e.contains(me)));
        // the service going away keeps the binding, so stopping the screen still unbinds it
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Calling onServiceDisconnected directly mimics the service going away; stopping the
        // screen afterwards must still unbind this same connection.
        connection.onServiceDisconnected(new ComponentName(app, SocketIOService.class));
        search.pause().stop();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        // The conversation screen built from that intent stays open, so its extras are enough to
        // start it.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, started).setup();
        assertFalse(chat.get().isFinishing());
    }

    @Test
    public void messageWhileNoScreenIsBoundIsStoredReadAndNotified() throws Exception {
        String me = "u" + System.nanoTime(), other = "s" + System.nanoTime();
        String otherToken = register(other, "Stranger");
        startServiceAs(me, register(me, "Me"));
        connectStranger(other, otherToken);
        // Waits until the server lists this user online, so the message goes out live rather than
        // being held as missed.
        assertTrue(TestSupport.waitFor(() -> online(me, otherToken)));

        // Message id 7 must come back to the stranger as a delivery receipt carrying messageid 7.
        stranger.emit("chat message", new JSONObject().put("text", "hi there").put("id", 7).put("to_user", me).put("type", 0));

        assertTrue(TestSupport.waitFor(() -> countMessages(other, "hi there") == 1));
        assertTrue(TestSupport.waitFor(() -> "hi there".equals(lastNotificationText())));
        assertTrue(TestSupport.waitFor(() -> strangerEvents.contains("receipt {\"messageid\":7,\"type\":\"delivery\"}")));
        // Polled, since the partner's contact with nickname Stranger is stored separately from the
        // message.
        assertTrue(TestSupport.waitFor(() -> {
            ChatContact contact = ChatRepository.getInstance(app).getContact(other);
            return contact != null && "Stranger".equals(contact.getNickname());
        }));
    }

    @Test
    public void missedMessagesAreStoredAfterReconnect() throws Exception {
        String me = "u" + System.nanoTime(), other = "s" + System.nanoTime();
        String myToken = register(me, "Me");
        connectStranger(other, register(other, "Stranger"));
        // Both messages are sent before this user has any socket connected.
        stranger.emit("chat message", new JSONObject().put("text", "first").put("id", 1).put("to_user", me).put("type", 0));
        stranger.emit("chat message", new JSONObject().put("text", "second").put("id", 2).put("to_user", me).put("type", 0));
        // Two receipts containing "sent" show the server accepted both messages.
        assertTrue(TestSupport.waitFor(() -> strangerEvents.stream().filter(e -> e.contains("\"sent\"")).count() == 2));

        startServiceAs(me, myToken);

        // After the service connects, each message is stored exactly once, and the notification
        // shows the summary text instead of a message.
        assertTrue(TestSupport.waitFor(() -> countMessages(other, "first") == 1 && countMessages(other, "second") == 1));
        assertTrue(TestSupport.waitFor(() -> "You have unread messages".equals(lastNotificationText())));
    }
}
