// Stand-in for the app's backend: the socket.io side (netty-socketio on 127.0.0.2:8000): auth, pairing, relay, receipts, presence.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sockets {

    private final Store store;
    private final String appAuthCode;
    private final SocketIOServer server;
    private final Map<String, SocketIOClient> clients = new HashMap<>();
    private final Map<String, String> partners = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();

    Sockets(Store store, String appAuthCode, String host, int port) {
        this.store = store;
        this.appAuthCode = appAuthCode;
        Configuration c = new Configuration();
        c.setHostname(host);
        c.setPort(port);
        SocketConfig sc = new SocketConfig();
        sc.setReuseAddress(true);
        c.setSocketConfig(sc);
        // the connection query must carry user_id and secret_key = hex HMAC-SHA512(key: user_id, message: app_auth_code)
        c.setAuthorizationListener(h -> {
            String userId = h.getSingleUrlParam("user_id"), key = h.getSingleUrlParam("secret_key");
            return userId != null && key != null && key.equals(StubServer.hmacSha512(appAuthCode, userId));
        });
        server = new SocketIOServer(c);
        server.addDisconnectListener(this::disconnected);
        server.addEventListener("authenticate", Object.class, (client, data, ack) -> authenticate(client, data));
        on("start", (me, data) -> start(me));
        on("next", (me, data) -> {
            endPairing(me);
            start(me);
        });
        on("leave", (me, data) -> endPairing(me));
        on("stop", (me, data) -> endPairing(me));
        on("presence", (me, data) -> store.seen(me));
        on("get_user_presence", (me, data) -> presence(me, String.valueOf(data)));
        on("chat message", this::chatMessage);
        on("read", (me, data) -> {
            Map<?, ?> m = (Map<?, ?>) data;
            Map<String, Object> receipt = new LinkedHashMap<>();
            receipt.put("messageid", number(m.get("messageid")));
            receipt.put("type", "delivery");
            send(String.valueOf(m.get("to_user")), "receipt", receipt);
        });
        on("typing", (me, data) -> send(String.valueOf(data), "typing", me));
        on("custom_reconnect", this::missed);
    }

    void start() {
        server.start();
    }

    interface Handler {
        void handle(String userId, Object data) throws Exception;
    }

    /** Registers an event that only authenticated clients may use. */
    private void on(String event, Handler h) {
        server.addEventListener(event, Object.class, (DataListener<Object>) (client, data, ack) -> {
            String me = client.get("user_id");
            if (me == null) return;
            synchronized (this) {
                h.handle(me, data);
            }
        });
    }

    private synchronized void authenticate(SocketIOClient client, Object data) {
        Object token = data instanceof Map ? ((Map<?, ?>) data).get("token") : null;
        Store.User u = store.byToken(token == null ? null : token.toString());
        if (u == null || !u.userId.equals(client.getHandshakeData().getSingleUrlParam("user_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("message", "invalid token");
            client.sendEvent("unauthorized", m);
            return;
        }
        client.set("user_id", u.userId);
        clients.put(u.userId, client);
        store.setConnected(u.userId, true);
        client.sendEvent("state", state("connected", null, null));
    }

    private synchronized void disconnected(SocketIOClient client) {
        String me = client.get("user_id");
        if (me == null || clients.get(me) != client) return;
        clients.remove(me);
        store.setConnected(me, false);
        endPairing(me);
    }

    private void send(String userId, String event, Object data) {
        SocketIOClient c = clients.get(userId);
        if (c != null) c.sendEvent(event, data);
    }

    private Map<String, Object> state(String status, String partnerId, Object profile) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        if (partnerId != null) m.put("partnerid", partnerId);
        if (profile != null) m.put("profile", profile);
        return m;
    }

    /** Pairs the caller with the first waiting user both may meet, or puts the caller in the queue. */
    private void start(String me) {
        endPairing(me);
        if (!store.canSearch(me)) return;
        for (String other : waiting) {
            if (other.equals(me) || !clients.containsKey(other) || !store.canSearch(other) || store.blockedEither(me, other))
                continue;
            waiting.remove(other);
            waiting.remove(me);
            partners.put(me, other);
            partners.put(other, me);
            send(me, "state", state("joined", other, profileOf(other)));
            send(other, "state", state("joined", me, profileOf(me)));
            return;
        }
        if (!waiting.contains(me)) waiting.add(me);
    }

    private Map<String, Object> profileOf(String userId) {
        synchronized (store) {
            return Store.profile(store.user(userId));
        }
    }

    private void endPairing(String me) {
        waiting.remove(me);
        String partner = partners.remove(me);
        if (partner != null && me.equals(partners.get(partner))) {
            partners.remove(partner);
            send(partner, "state", state("left", me, null));
        }
    }

    private void presence(String me, String userId) {
        SocketIOClient c = clients.get(me);
        Store.User u = store.user(userId);
        long seen = u == null ? 0 : u.lastSeen;
        if (c != null && seen > 0) c.sendEvent("user_presence", Store.iso(seen));
    }

    private void chatMessage(String me, Object data) {
        Map<?, ?> m = (Map<?, ?>) data;
        String to = String.valueOf(m.get("to_user"));
        SocketIOClient recipient = clients.get(to);
        Store.Msg msg = store.addMessage(me, to, String.valueOf(m.get("text")), m.get("type"), m.get("id"), recipient != null);
        if (recipient != null) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("text", msg.text);
            out.put("type", msg.type);
            out.put("from_user", me);
            out.put("server_id", String.valueOf(msg.serverId));
            out.put("id", msg.clientId);
            recipient.sendEvent("chat message", out);
        }
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("messageid", msg.clientId);
        receipt.put("type", "sent");
        receipt.put("serverId", String.valueOf(msg.serverId));
        send(me, "receipt", receipt);
    }

    private void missed(String me, Object data) {
        Object latest = data instanceof Map ? ((Map<?, ?>) data).get("latest_message_id") : null;
        long after = -1;
        try {
            if (latest != null) after = Long.parseLong(latest.toString().trim());
        } catch (NumberFormatException ignored) {
        }
        List<Object> list = new ArrayList<>();
        for (Store.Msg msg : store.takeMissed(me, after)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("text", msg.text);
            o.put("type", msg.type);
            o.put("from_user", msg.from);
            o.put("_id", String.valueOf(msg.serverId));
            o.put("created_at", Store.iso(msg.createdAt));
            list.add(o);
        }
        if (list.isEmpty()) return;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("messages", list);
        send(me, "missed_messages", out);
    }

    private static Object number(Object v) {
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return v;
        }
    }
}
