// Stands for Firebase Remote Config's FirebaseRemoteConfigSettings (not served): only the Builder the service uses.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /**
         * No setters here, so every build gives the same empty settings.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
