// Stand-in for Google Analytics' HitBuilders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        /**
         * Hit keys are plain names here, not the library's &-prefixed parameter keys such as &t
         * for the hit type.
         */
        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder setNewSession() {
            hit.put("session", "start");
            return this;
        }

        public Map<String, String> build() {
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            hit.put("type", "event");
            return hit;
        }
    }
}
