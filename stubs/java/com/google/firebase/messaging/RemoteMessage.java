// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data map and an optional notification.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
    }

    public static class Builder {

        private final Map<String, String> data = new HashMap<>();
        private Notification notification;

        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        // Stand-in only: gives the message a notification part, as a push with one has.
        public Builder setNotification() {
            notification = new Notification();
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data), notification);
        }
    }
}
