// Stand-in for GMS analytics' Tracker: keeps the values set on it and writes each hit, merged with them, to the Android log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();

    Tracker() { }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String getScreenName() {
        return values.get("screenName");
    }

    public void setScreenName(String screenName) {
        set("screenName", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(values);
        all.putAll(hit);
        Log.d("Tracker", all.toString());
    }
}
