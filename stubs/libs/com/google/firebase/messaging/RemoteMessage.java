// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Messaging): a delivered message's sender, data and notification.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** The data payload: every string extra that is not one of the message's own keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                    && !key.equals("message_type") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification payload, or null when the message carries none. */
    public Notification getNotification() {
        if (extras.containsKey("gcm.notification.title") || extras.containsKey("gcm.notification.body")) {
            return new Notification(extras.getString("gcm.notification.title"),
                    extras.getString("gcm.notification.body"));
        }
        return null;
    }

    /**
     * Only title and body are carried; the real Notification also exposes icon, sound, tag and
     * more.
     */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
