// Stand-in for the app's backend: the server's state (users, tokens, relations, messages, files), kept in memory.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Store {

    static final long RECENT_MS = 5 * 60 * 1000L;

    static class User {
        String userId, nickname, profilepic, aboutme = "", email, passwordHash;
        String deviceType, deviceId, deviceOs;
        int age, gender;
        boolean active = true, allowSearch = true;
        long createdAt, lastSeen;
    }

    static class Msg {
        long serverId;
        String from, to, text;
        Object type, clientId;
        long createdAt;
        boolean delivered;
    }

    final File profileDir, imageDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Integer> relations = new LinkedHashMap<>(), blocks = new LinkedHashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>(), uploads = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Set<String> connected = new HashSet<>();
    private long nextId = 1000;

    Store(File dataDir) {
        profileDir = new File(dataDir, "profile");
        imageDir = new File(dataDir, "image");
        profileDir.mkdirs();
        imageDir.mkdirs();
    }

    // ---- users and tokens ----

    synchronized boolean exists(String userId) {
        return users.containsKey(userId);
    }

    synchronized User user(String userId) {
        return users.get(userId);
    }

    /** Registers a new user and returns a fresh token, or null when the id is taken. */
    synchronized String register(User u) {
        if (users.containsKey(u.userId)) return null;
        u.createdAt = System.currentTimeMillis();
        users.put(u.userId, u);
        return newToken(u.userId);
    }

    synchronized String newToken(String userId) {
        String token = hex(bytes(24));
        tokens.put(token, userId);
        return token;
    }

    /** The active user a token belongs to, or null. */
    synchronized User byToken(String token) {
        User u = token == null ? null : users.get(tokens.get(token));
        return u != null && u.active ? u : null;
    }

    synchronized User login(String userId, String password) {
        User u = users.get(userId);
        if (u == null || !u.active || u.passwordHash == null || password == null) return null;
        return u.passwordHash.equals(sha256(password)) ? u : null;
    }

    synchronized void setAccount(User u, String email, String password) {
        u.email = email;
        u.passwordHash = sha256(password);
    }

    synchronized void update(Runnable change) {
        change.run();
    }

    // ---- presence ----

    synchronized void setConnected(String userId, boolean on) {
        if (on) connected.add(userId);
        else if (connected.remove(userId)) seen(userId);
    }

    synchronized void seen(String userId) {
        User u = users.get(userId);
        if (u != null) u.lastSeen = System.currentTimeMillis();
    }

    synchronized List<User> online(String except) {
        long now = System.currentTimeMillis();
        List<User> list = new ArrayList<>();
        for (User u : users.values())
            if (u.active && !u.userId.equals(except)
                    && (connected.contains(u.userId) || now - u.lastSeen < RECENT_MS)) list.add(u);
        list.sort((a, b) -> Long.compare(b.lastSeen, a.lastSeen));
        return list.size() > 50 ? list.subList(0, 50) : list;
    }

    synchronized List<User> newest(String except) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.active && !u.userId.equals(except)) list.add(0, u);
        return list.size() > 50 ? new ArrayList<>(list.subList(0, 50)) : list;
    }

    // ---- relations, blocks, reports, feedback ----

    synchronized void setRelation(String userId, String partnerId, int relation) {
        relations.put(userId + "\n" + partnerId, relation);
    }

    synchronized void setBlock(String userId, String partnerId, int status) {
        blocks.put(userId + "\n" + partnerId, status);
    }

    synchronized boolean blockedEither(String a, String b) {
        return Integer.valueOf(1).equals(blocks.get(a + "\n" + b)) || Integer.valueOf(1).equals(blocks.get(b + "\n" + a));
    }

    synchronized boolean canSearch(String userId) {
        User u = users.get(userId);
        return u != null && u.active && u.allowSearch;
    }

    synchronized void addReport(Map<String, Object> r) {
        r.put("created_at", iso(System.currentTimeMillis()));
        reports.add(r);
    }

    synchronized void addFeedback(Map<String, Object> f) {
        f.put("created_at", iso(System.currentTimeMillis()));
        feedback.add(f);
    }

    synchronized long addUpload(String userId, String clientId, String filename) {
        long id = nextId++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", userId);
        m.put("client_messageid", clientId);
        m.put("filename", filename);
        m.put("messageid", id);
        uploads.add(m);
        return id;
    }

    // ---- chat messages ----

    synchronized Msg addMessage(String from, String to, String text, Object type, Object clientId, boolean delivered) {
        Msg m = new Msg();
        m.serverId = nextId++;
        m.from = from;
        m.to = to;
        m.text = text;
        m.type = type;
        m.clientId = clientId;
        m.delivered = delivered;
        m.createdAt = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** Undelivered messages to a user with a server id above the given one, newest first; marks them delivered. */
    synchronized List<Msg> takeMissed(String userId, long after) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages)
            if (!m.delivered && m.to.equals(userId)) {
                m.delivered = true;
                if (m.serverId > after) list.add(0, m);
            }
        return list;
    }

    // ---- files ----

    /** Copies an uploaded temp file into dir under a new random name keeping the extension. */
    String saveFile(File dir, String tmpPath, String originalName) throws IOException {
        String ext = ".jpg";
        if (originalName != null && originalName.lastIndexOf('.') > 0) ext = originalName.substring(originalName.lastIndexOf('.')).toLowerCase(Locale.US);
        String name = hex(bytes(12)) + ext;
        Files.copy(new File(tmpPath).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    // ---- state dump ----

    synchronized Map<String, Object> dump() {
        List<Object> us = new ArrayList<>();
        Map<String, Object> settings = new LinkedHashMap<>();
        for (User u : users.values()) {
            Map<String, Object> m = profile(u);
            m.put("user_id", u.userId);
            m.put("email", u.email);
            m.put("has_password", u.passwordHash != null);
            m.put("device_type", u.deviceType);
            m.put("device_id", u.deviceId);
            m.put("device_os", u.deviceOs);
            m.put("active", u.active);
            m.put("allow_search", u.allowSearch ? 1 : 0);
            m.put("online", connected.contains(u.userId));
            m.put("last_seen", u.lastSeen > 0 ? iso(u.lastSeen) : null);
            m.put("created_at", iso(u.createdAt));
            us.add(m);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("allow_search", u.allowSearch ? 1 : 0);
            settings.put(u.userId, s);
        }
        List<Object> msgs = new ArrayList<>();
        for (Msg m : messages) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("server_id", m.serverId);
            o.put("from_user", m.from);
            o.put("to_user", m.to);
            o.put("text", m.text);
            o.put("type", m.type);
            o.put("id", m.clientId);
            o.put("delivered", m.delivered);
            msgs.add(o);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("users", us);
        d.put("relations", pairs(relations, "relation"));
        d.put("blocks", pairs(blocks, "block_status"));
        d.put("reports", new ArrayList<>(reports));
        d.put("feedback", new ArrayList<>(feedback));
        d.put("settings", settings);
        d.put("uploads", new ArrayList<>(uploads));
        d.put("messages", msgs);
        return d;
    }

    private static List<Object> pairs(Map<String, Integer> map, String key) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            String[] p = e.getKey().split("\n");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", p[0]);
            m.put("partner_id", p[1]);
            m.put(key, e.getValue());
            list.add(m);
        }
        return list;
    }

    /** The profile fields the app reads as ChatContact. */
    static Map<String, Object> profile(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", u.nickname);
        m.put("profilepic", u.profilepic);
        m.put("age", u.age);
        m.put("gender", u.gender);
        m.put("aboutme", u.aboutme);
        return m;
    }

    // ---- helpers ----

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
