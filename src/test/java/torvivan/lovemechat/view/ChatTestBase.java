/*
 * Prepares a live conversation for the chat tests and tears it down again. It starts the stub
 * server, registers two fresh users and makes the app's session the first of them. It then binds
 * the real SocketIOService into Robolectric so the screen's bindService reaches it, and connects
 * the second user as a raw socket whose events collect in partnerEvents. The conversation opens
 * only once both users show online. The helpers let subclasses poll, through waitFor, the server's
 * JSON state, the stored conversation rows and the shown rows, because every network step
 * completes on other threads.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.service.SocketIOService;

/**
 * Set-up for the conversation tests: two registered users, the real SocketIOService bound as Android would bind it, the
 * partner as a plain socket.io client, and the conversation opened on the partner as from the chat list.
 */
abstract class ChatTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Socket callbacks append here on their own threads while tests read it inside waitFor. A
     * copy-on-write list can be iterated during those appends without
     * ConcurrentModificationException. Tests read each entry as the event name, a space and the
     * payload.
     */
    final List<String> partnerEvents = new CopyOnWriteArrayList<>();
    String me, other, myToken, otherToken;
    Socket partner;
    SocketIOService service;
    ActivityController<ConversationActivity> chat;

    @Before
    public void openChat() throws Exception {
        stubserver.StubServer.ensureRunning();
        TestSupport.resetDatabase();
        // Fresh ids per test keep stateHas from matching user, relation or upload entries that an
        // earlier test left on the running server.
        me = "u" + System.nanoTime();
        other = "p" + System.nanoTime();
        otherToken = TestSupport.register(other, "Partner", 1, 25);
        myToken = TestSupport.register(me, "Me", 1, 25);
        // The session is filled in before the service and the activity are created, so nothing
        // built below starts without this user and token.
        AppClass.userSession.setUsername(me);
        AppClass.userSession.setToken(myToken);
        AppClass.userSession.setProfileCompleted(true);
        service = Robolectric.buildService(SocketIOService.class).create().get();
        // Registers the created service's binder under its component name, so a bindService for
        // SocketIOService in this application receives this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketIOService.class), service.onBind(null));

        partner = TestSupport.connectSocket(other, otherToken, partnerEvents, "chat message", "receipt", "typing");
        // The chat opens only after both users are online on the server, so a test's first send is
        // not raced against connection setup.
        assertTrue(waitFor(() -> online(me) && online(other)));

        chat = Robolectric.buildActivity(ConversationActivity.class,
                ConversationActivity.createIntent(app, "chat", other, "Partner", null, false)).setup();
        // The conversation counts as ready once the partner's contact is stored locally, which the
        // row and relation checks in the tests rely on.
        assertTrue(waitFor(() -> ChatRepository.getInstance(app).getContact(other) != null));
    }

    @After
    public void closeChat() throws Exception {
        chat.pause().stop().destroy();
        Message m = Message.obtain();
        m.what = 114;
        new Messenger(service.onBind(null)).send(m);
        partner.disconnect();
        TestSupport.waitFor(() -> true);
    }

    /** Up to about 30 s: the first test in a JVM is slow to connect and to compress pictures. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return TestSupport.waitFor(condition) || TestSupport.waitFor(condition) || TestSupport.waitFor(condition);
    }

    /** Whether the server state's list holds an entry with all the given key/value pairs. */
    static boolean stateHas(String list, Object... keyValues) throws Exception {
        // Each entry must be a JSON object and the named list must exist in the state. keyValues
        // alternates key and expected value, so an odd length runs past the end of the array.
        for (JsonElement entry : TestSupport.serverState().getAsJsonArray(list)) {
            boolean all = true;
            for (int k = 0; k < keyValues.length; k += 2) {
                JsonElement value = ((JsonObject) entry).get((String) keyValues[k]);
                // Compares as text: the expected value goes through String.valueOf, a primitive
                // through getAsString, a missing key as "" and anything else as its JSON text. So
                // "online", true matches a JSON true ("true"), and "last_seen", "null" matches a
                // JSON null, whose toString is "null".
                all &= String.valueOf(keyValues[k + 1]).equals(value == null ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            // One entry satisfying every pair is enough; with no pairs at all, the first entry
            // already matches.
            if (all) return true;
        }
        return false;
    }

    boolean online(String userId) throws Exception {
        return stateHas("users", "user_id", userId, "online", true);
    }

    /** A column of the conversation's last stored row, or null when there is none. */
    String lastRow(String column) {
        try (Cursor c = ChatRepository.getInstance(app).getConversation(other)) {
            // Columns come back as strings, which is why tests compare statuses with "1" and "2".
            // An empty conversation gives null rather than an exception.
            return c.moveToLast() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    int rowCount() {
        try (Cursor c = ChatRepository.getInstance(app).getConversation(other)) {
            return c.getCount();
        }
    }

    /** The shown chat row at the adapter position, or null while it isn't laid out. */
    View row(int position) {
        RecyclerView list = chat.get().findViewById(R.id.rv_chat);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    String shownStatus() {
        return ((TextView) chat.get().findViewById(R.id.tv_status)).getText().toString();
    }
}
