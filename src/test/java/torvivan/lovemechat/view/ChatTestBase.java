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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.f.NetworkUtils;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.service.SocketIOService;

/**
 * Jobs 11-13 set-up: two registered users, the real SocketIOService bound as Android would bind it, the
 * partner as a plain socket.io client, and the conversation opened on the partner as from the chat list.
 */
abstract class ChatTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> partnerEvents = new CopyOnWriteArrayList<>();
    String me, other, myToken, otherToken;
    Socket partner;
    SocketIOService service;
    ActivityController<ConversationActivity> chat;

    @Before
    public void openChat() throws Exception {
        stubserver.StubServer.ensureRunning();
        TestSupport.resetDatabase();
        me = "u" + System.nanoTime();
        other = "p" + System.nanoTime();
        otherToken = register(other, "Partner");
        myToken = register(me, "Me");
        AppClass.userSession.setUsername(me);
        AppClass.userSession.setToken(myToken);
        AppClass.userSession.setProfileCompleted(true);
        service = Robolectric.buildService(SocketIOService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketIOService.class), service.onBind(null));

        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/stub.properties")) {
            p.load(in);
        }
        IO.Options opts = new IO.Options();
        opts.query = "user_id=" + other + "&secret_key=" + NetworkUtils.hmacSha512(p.getProperty("app_auth_code"), other);
        partner = IO.socket("http://socket-host.example:8000", opts);
        for (String event : new String[]{"chat message", "receipt", "typing"})
            partner.on(event, args -> partnerEvents.add(event + " " + args[0]));
        JSONObject auth = new JSONObject().put("token", otherToken);
        partner.on(Socket.EVENT_CONNECT, args -> partner.emit("authenticate", auth));
        partner.connect();
        assertTrue(waitFor(() -> online(me) && online(other)));

        chat = Robolectric.buildActivity(ConversationActivity.class,
                ConversationActivity.createIntent(app, "chat", other, "Partner", null, false)).setup();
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

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    String register(String userId, String nickname) throws Exception {
        return NetworkClient.getRetrofit(app).create(ProfileApi.class).register(text(userId), text("android"), text("dev"),
                text(nickname), text("25"), text("1"), text("35"), null).execute().body().getData().getToken();
    }

    /** What reached the stand-in server (GET /stub/state). */
    static JSONObject state() throws Exception {
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url("http://backend.example:8000/stub/state").build())
                .execute().body().string());
    }

    /** Whether the server state's list holds an entry with all the given key/value pairs. */
    static boolean stateHas(String list, Object... keyValues) throws Exception {
        JSONArray a = state().getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            boolean all = true;
            for (int k = 0; k < keyValues.length; k += 2)
                all &= String.valueOf(keyValues[k + 1]).equals(a.getJSONObject(i).optString((String) keyValues[k]));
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
