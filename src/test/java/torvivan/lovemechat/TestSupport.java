package torvivan.lovemechat;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import torvivan.lovemechat.db.ChatDbHelper;
import torvivan.lovemechat.db.ChatRepository;

/** Shared by the tests: fresh database singletons per test, and a bounded wait on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app keeps its database helper and repository in statics; each Robolectric test has a new database. */
    public static void resetDatabase() throws Exception {
        for (Class<?> type : new Class<?>[] {ChatDbHelper.class, ChatRepository.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Idles the main looper until the condition holds, for at most about ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
