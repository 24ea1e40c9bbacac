// Stand-in for the app's backend: the REST side (NanoHTTPD on 127.0.0.1:8000).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class Rest extends NanoHTTPD {

    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    Rest(Store store, String host, int port) {
        super(host, port);
        this.store = store;
    }

    /** One request's fields: form and multipart text values, plus uploaded temp files. */
    private static class Req {
        Map<String, String> parms = new HashMap<>(), files = new HashMap<>();

        String get(String name) throws IOException {
            String v = parms.get(name);
            // NanoHTTPD keeps a multipart part that has its own Content-Type as a temp file even without a file name
            if (v == null && files.containsKey(name))
                v = new String(Files.readAllBytes(new File(files.get(name)).toPath()), StandardCharsets.UTF_8);
            return v;
        }

        int getInt(String name) throws IOException {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Req r = new Req();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) session.parseBody(r.files);
            r.parms.putAll(session.getParms());
            return route(session, r);
        } catch (Exception e) {
            e.printStackTrace();
            return error(Response.Status.INTERNAL_ERROR, "Server error: " + e);
        }
    }

    private Response route(IHTTPSession s, Req r) throws IOException {
        String uri = s.getUri();
        boolean get = s.getMethod() == Method.GET, post = s.getMethod() == Method.POST;

        if (get && uri.equals("/checkIdAvailability")) {
            String id = r.get("user_id");
            if (id == null || id.trim().isEmpty()) return result(0, "user_id is required", null);
            return result(1, "", store.exists(id.trim()) ? "false" : "true");
        }
        if (post && uri.equals("/register")) return register(r);
        if (post && uri.equals("/login")) {
            Store.User u = store.login(r.get("user_id"), r.get("password"));
            if (u == null) return result(0, "Invalid user id or password", null);
            Map<String, Object> d = Store.profile(u);
            d.put("token", store.newToken(u.userId));
            return result(1, "Login successful", d);
        }
        if (get && uri.startsWith("/profile/image/")) return file(store.profileDir, uri.substring(15));
        if (get && uri.startsWith("/image/")) return file(store.imageDir, uri.substring(7));
        if (get && uri.equals("/stub/state")) return json(Response.Status.OK, store.dump());
        // the app sends feedback with its own OkHttp client, without the token header
        if (post && uri.equals("/api/feedback/add")) {
            Map<String, Object> f = new LinkedHashMap<>();
            for (String k : new String[]{"feedback_by", "feedback_type", "desc", "email"}) f.put(k, r.get(k));
            store.addFeedback(f);
            return result(1, "Thanks for your feedback", null);
        }
        if (!uri.startsWith("/api/")) return error(Response.Status.NOT_FOUND, "Not found: " + uri);

        final Store.User me = store.byToken(s.getHeaders().get("x-access-token"));
        if (me == null) return error(Response.Status.UNAUTHORIZED, "Failed to authenticate token");

        if (get && uri.equals("/api/onlineusers")) return result(1, "", users(store.online(me.userId)));
        if (get && uri.equals("/api/newusers")) return result(1, "", users(store.newest(me.userId)));
        if (get && uri.equals("/api/profile")) {
            String id = r.get("user_id");
            Store.User u = id == null ? null : store.user(id);
            if (u == null || !u.active) return result(0, "User not found", null);
            synchronized (store) {
                return result(1, "", Store.profile(u));
            }
        }
        if (post && uri.equals("/api/addrelation")) {
            int rel = r.getInt("relation");
            store.setRelation(me.userId, r.get("partner_id"), rel);
            return result(1, rel == 1 ? "Added to friends" : "Removed from friends", null);
        }
        if (post && uri.equals("/api/blockuser")) {
            int st = r.getInt("block_status");
            store.setBlock(me.userId, r.get("partner_id"), st);
            return result(1, st == 1 ? "User blocked" : "User unblocked", null);
        }
        if (post && uri.equals("/api/report/add")) {
            Map<String, Object> rep = new LinkedHashMap<>();
            rep.put("report_by", me.userId);
            for (String k : new String[]{"report_to", "reason", "desc"}) rep.put(k, r.get(k));
            store.addReport(rep);
            return result(1, "User reported", null);
        }
        if (post && uri.equals("/api/add")) {
            if (!r.files.containsKey("post_image") || r.parms.get("post_image") == null)
                return result(0, "post_image is required", null);
            String name = store.saveFile(store.imageDir, r.files.get("post_image"), r.parms.get("post_image"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("filename", name);
            d.put("messageid", store.addUpload(me.userId, r.get("messageid"), name));
            return result(1, "Uploaded", d);
        }
        if (post && uri.equals("/api/profile/update")) {
            final String nickname = r.get("nickname"), aboutme = r.get("aboutme");
            final Integer age = r.get("age") != null ? r.getInt("age") : null;
            final String pic = r.parms.get("profile_image") != null && r.files.containsKey("profile_image")
                    ? store.saveFile(store.profileDir, r.files.get("profile_image"), r.parms.get("profile_image")) : null;
            store.update(() -> {
                if (nickname != null) me.nickname = nickname;
                if (age != null) me.age = age;
                if (aboutme != null) me.aboutme = aboutme;
                if (pic != null) me.profilepic = pic;
            });
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("profilepic", me.profilepic);
            return result(1, "Profile updated", d);
        }
        if (post && uri.equals("/api/setupaccount")) {
            String email = r.get("email"), password = r.get("password");
            if (email == null || password == null || password.isEmpty()) return result(0, "Email and password are required", null);
            store.setAccount(me, email, password);
            return result(1, "Account secured", null);
        }
        if (post && uri.equals("/api/settings/update")) {
            final boolean allow = r.getInt("allow_search") == 1;
            store.update(() -> me.allowSearch = allow);
            return result(1, "Settings updated", null);
        }
        if (post && uri.equals("/api/profile/deactivate")) {
            store.update(() -> me.active = false);
            return result(1, "Account deactivated", null);
        }
        return error(Response.Status.NOT_FOUND, "Not found: " + uri);
    }

    private Response register(Req r) throws IOException {
        String id = r.get("user_id");
        if (id == null || id.trim().isEmpty()) return result(0, "user_id is required", null);
        Store.User u = new Store.User();
        u.userId = id.trim();
        u.nickname = r.get("nickname");
        u.age = r.getInt("age");
        u.gender = r.getInt("gender");
        u.deviceType = r.get("device_type");
        u.deviceId = r.get("device_id");
        u.deviceOs = r.get("device_os");
        if (store.exists(u.userId)) return result(0, "User id already taken", null);
        if (r.parms.get("profile_image") != null && r.files.containsKey("profile_image"))
            u.profilepic = store.saveFile(store.profileDir, r.files.get("profile_image"), r.parms.get("profile_image"));
        String token = store.register(u);
        if (token == null) return result(0, "User id already taken", null);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("profilepic", u.profilepic);
        return result(1, "Registered", d);
    }

    private List<Object> users(List<Store.User> list) {
        List<Object> out = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : list) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", u.userId);
                m.put("profilepic", u.profilepic);
                m.put("age", u.age);
                m.put("gender", u.gender);
                out.add(m);
            }
        }
        return out;
    }

    private Response file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || !f.isFile()) return error(Response.Status.NOT_FOUND, "No such image");
        String mime = getMimeTypeForFile(name);
        return newFixedLengthResponse(Response.Status.OK, mime.startsWith("image/") ? mime : "image/jpeg", new FileInputStream(f), f.length());
    }

    private Response result(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return json(Response.Status.OK, m);
    }

    private Response error(Response.Status code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", message);
        m.put("message", message);
        return json(code, m);
    }

    private Response json(Response.Status code, Object body) {
        return newFixedLengthResponse(code, "application/json; charset=utf-8", gson.toJson(body));
    }
}
