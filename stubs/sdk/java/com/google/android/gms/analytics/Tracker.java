// Stand-in for Google Analytics' Tracker (not served here): logs each hit with the current screen name
// (tag "Analytics").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit screen=" + screenName + " " + hit);
    }
}
