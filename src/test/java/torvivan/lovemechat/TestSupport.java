/*
 * Test helpers for the Robolectric tests. They clear the app's static database and Retrofit
 * singletons by reflection, and poll the main looper until a condition holds. They also reach the
 * stub server in two ways: through the app's own ProfileApi, and directly with OkHttp, a socket.io
 * client and Gson parsing. resetDatabase belongs before any getInstance call in a test, and
 * useBackend changes where register later sends its request.
 */
package torvivan.lovemechat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import torvivan.lovemechat.db.ChatDbHelper;
import torvivan.lovemechat.db.ChatRepository;
import torvivan.lovemechat.util.NetworkUtils;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.api.ProfileApi;

/**
 * Shared by the tests: fresh database singletons per test, a bounded wait on the main looper, and
 * users, a partner's socket and the stored state on the stand-in server.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app keeps its database helper and repository in statics; each Robolectric test has a new database. */
    public static void resetDatabase() throws Exception {
        // Both classes keep an "instance" static, so both are nulled and the next getInstance
        // cannot return one left from an earlier test; renaming either field makes
        // getDeclaredField throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[] {ChatDbHelper.class, ChatRepository.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Idles the main looper until the condition holds, for at most about ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The looper is idled before every check, so work the condition depends on has run even on
        // the first pass, and a condition already true returns without sleeping; running out of
        // tries returns false rather than failing, so callers wrap the call in assertTrue.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Every field of ProfileApi.register is sent as a plain-text part.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Registers a user on the stand-in server through the app's own ProfileApi; returns its token. */
    public static String register(String userId, String nickname, int gender, int age) throws Exception {
        // Goes through NetworkClient.getRetrofit, so after useBackend the request goes to that
        // address instead; the arguments follow ProfileApi.register's order with null for the last
        // part, and the token is read from the parsed Result body.
        return NetworkClient.getRetrofit(RuntimeEnvironment.getApplication()).create(ProfileApi.class)
                .register(text(userId), text("android"), text("dev"), text(nickname), text(String.valueOf(age)),
                        text(String.valueOf(gender)), text("35"), null).execute().body().getData().getToken();
    }

    /**
     * Connects a plain socket.io client as the given user (secret key from stubs/stub.properties) and
     * authenticates it; each named event arrives in events as "name payload".
     */
    public static Socket connectSocket(String userId, String token, List<String> events, String... names) throws Exception {
        Properties p = new Properties();
        // The path is relative to the working directory of the test run.
        try (FileInputStream in = new FileInputStream("stubs/stub.properties")) {
            p.load(in);
        }
        IO.Options opts = new IO.Options();
        // user_id and secret_key travel as query parameters on the handshake; secret_key is
        // NetworkUtils.hmacSha512 of the app_auth_code property and the user id.
        opts.query = "user_id=" + userId + "&secret_key=" + NetworkUtils.hmacSha512(p.getProperty("app_auth_code"), userId);
        final Socket socket = IO.socket("http://socket-host.example:8000", opts);
        // Handlers are attached before connect() so no early event is missed; they run on
        // socket.io threads, so the caller should pass a thread-safe list such as
        // CopyOnWriteArrayList.
        for (final String event : names)
            socket.on(event, args -> events.add(event + " " + args[0]));
        final JSONObject auth = new JSONObject().put("token", token);
        // Authentication is sent from the connect handler, so it repeats after every reconnect;
        // connect() returns at once, before the socket is connected or authenticated.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("authenticate", auth));
        socket.connect();
        return socket;
    }

    /** Points the app's Retrofit at another address, as if its backend were there; NetworkClient.reset() undoes it. */
    public static void useBackend(String baseUrl) throws Exception {
        Field f = NetworkClient.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        // The replacement has only a Gson converter and Retrofit's default client; a base URL with
        // a path must end in a slash or the builder throws.
        f.set(null, new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build());
    }

    /** A local HTTP server that answers every request with this code and JSON body; the caller stops it. */
    public static HttpServer answering(int code, String json) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().getPort();
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The request body is read fully and dropped before replying, so a client still
            // uploading is not cut off.
            okio.Okio.buffer(okio.Okio.source(x.getRequestBody())).readByteArray();
            byte[] body = json.getBytes();
            // The declared length must equal the bytes written, so it comes from the encoded
            // bytes, not the string length; every path under / gets this same reply and close()
            // ends each exchange.
            x.sendResponseHeaders(code, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        return server;
    }

    /** What reached the stand-in server (GET /stub/state). */
    public static JsonObject serverState() throws Exception {
        // A fresh OkHttpClient, independent of the app's Retrofit and of useBackend.
        String json = new OkHttpClient().newCall(new Request.Builder().url("http://backend.example:8000/stub/state").build())
                .execute().body().string();
        // getAsJsonObject throws IllegalStateException if the reply is not a JSON object.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** The stand-in server's record of one user. */
    public static JsonObject serverUser(String userId) throws Exception {
        // Compares each entry's user_id string; the first match wins, and null means the server
        // has no record of that user.
        for (JsonElement u : serverState().getAsJsonArray("users")) {
            if (userId.equals(u.getAsJsonObject().get("user_id").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }
}
