// Stands for Firebase Remote Config's FirebaseRemoteConfig (not served): values come from the local setting file stubs/stub.properties, which the stand-in server reads too.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Stored but never read here.
        this.settings = settings;
    }

    /** Reads the setting file (path from -Dstub.properties, else stubs/stub.properties). */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Runs synchronously and ignores cacheExpirationSeconds; the real fetch is asynchronous
        // and honours that cache window.
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stub.properties", "stubs/stub.properties"))) {
            values.load(in);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
