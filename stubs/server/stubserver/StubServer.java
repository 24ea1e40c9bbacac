// Stand-in for the app's backend: main (REST + socket.io in one process) and the launcher tests and the start command use.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

public class StubServer {

    static final String REST_HOST = "127.0.0.1", SOCKET_HOST = "127.0.0.2";
    static final int PORT = 8000;
    /** Local setting file holding app_auth_code, relative to the project root; -Dstub.properties overrides it. */
    static final String PROPERTIES = System.getProperty("stub.properties", "stubs/stub.properties");

    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(PROPERTIES)) {
            p.load(in);
        }
        String appAuthCode = p.getProperty("app_auth_code");
        if (appAuthCode == null) throw new IllegalStateException("app_auth_code missing in " + PROPERTIES);
        File data = new File(System.getProperty("stub.data", "target/stub-server"));
        Store store = new Store(data);
        new Rest(store, REST_HOST, PORT).start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        new Sockets(store, appAuthCode, SOCKET_HOST, PORT).start();
        System.out.println("stub server: REST http://" + REST_HOST + ":" + PORT + ", socket.io http://" + SOCKET_HOST + ":" + PORT + ", data " + data.getAbsolutePath());
        if (Boolean.getBoolean("stub.watchParent")) {
            // started by ensureRunning: stdin is a pipe from the launching JVM; it closes when that JVM ends
            Thread t = new Thread(() -> {
                try {
                    while (System.in.read() != -1) ;
                } catch (Exception ignored) {
                }
                System.exit(0);
            });
            t.setDaemon(true);
            t.start();
        }
        Thread.currentThread().join();
    }

    /** Starts the stand-in server as a separate JVM unless 127.0.0.1:8000 already answers. */
    public static synchronized void ensureRunning() {
        if (accepts(REST_HOST)) return;
        try {
            File data = new File(System.getProperty("stub.data", new File(buildDir(), "stub-server").getPath())).getAbsoluteFile();
            data.mkdirs();
            File log = new File(data, "server.log");
            List<String> cmd = new ArrayList<>();
            cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            cmd.add("-cp");
            cmd.add(serverClassPath());
            cmd.add("-Dstub.data=" + data);
            cmd.add("-Dstub.properties=" + new File(PROPERTIES).getAbsolutePath());
            cmd.add("-Dstub.watchParent=true");
            cmd.add("stubserver.StubServer");
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            long end = System.currentTimeMillis() + 30000;
            while (!(accepts(REST_HOST) && accepts(SOCKET_HOST))) {
                if (System.currentTimeMillis() > end)
                    throw new IllegalStateException("stub server did not start, see " + log + ":\n" + tail(log));
                Thread.sleep(100);
            }
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start stub server", e);
        }
    }

    /** The test class path cut down to folders and the server's own libraries (a long class path slows netty-socketio's start). */
    private static String serverClassPath() {
        String full = System.getProperty("java.class.path");
        StringBuilder cp = new StringBuilder();
        for (String e : full.split(File.pathSeparator))
            if (new File(e).isDirectory() || e.matches(".*(nanohttpd|netty|jackson|slf4j|gson).*\\.jar"))
                cp.append(cp.length() > 0 ? File.pathSeparator : "").append(e);
        return cp.indexOf("netty-socketio") >= 0 ? cp.toString() : full;
    }

    private static boolean accepts(String host) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, PORT), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The build folder holding test-classes (where this class was loaded from), or a temp folder. */
    private static File buildDir() throws Exception {
        URL u = StubServer.class.getClassLoader().getResource("stubserver/StubServer.class");
        if (u != null && "file".equals(u.getProtocol()))
            return new File(u.toURI()).getParentFile().getParentFile().getParentFile();
        return Files.createTempDirectory("stub-server").toFile();
    }

    private static String tail(File log) {
        try {
            String s = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            return s.substring(Math.max(0, s.length() - 3000));
        } catch (Exception e) {
            return "";
        }
    }

    /** Lowercase hex HMAC-SHA512 of value keyed with key (UTF-8), as the app's f.NetworkUtils.hmacSha512(value, key). */
    static String hmacSha512(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            return Store.hex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
