// Stand-in for GMS analytics' HitBuilders: the builders collect their fields into the hit map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Hit keys here are plain names such as "hitType", "category" or "dimension1"; the real
     * builders emit Measurement Protocol keys such as "&t", "&ec" and "&cd1".
     */
    public static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> hit = new HashMap<>();

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            hit.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("dimension" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("hitType", "screenview");
        }
    }
}
