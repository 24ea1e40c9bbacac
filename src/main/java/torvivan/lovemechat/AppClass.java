/*
 * Sets up logging, the emoji set and the shared UserSession once per process, before any activity
 * runs.
 */
package torvivan.lovemechat;

import android.app.Application;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.one.EmojiOneProvider;

import timber.log.Timber;

/**
 * The Application: plants the debug log tree, installs the emoji set that EmojiEditText draws with
 * and holds the one session every screen and the service read.
 */
public class AppClass extends Application {

    /**
     * Null until onCreate has run, so every reader relies on the Application being created first.
     */
    public static UserSession userSession;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        EmojiManager.install(new EmojiOneProvider());
        userSession = new UserSession(this);
    }
}
