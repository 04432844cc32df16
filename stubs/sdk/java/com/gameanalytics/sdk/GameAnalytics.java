// Stand-in for the GameAnalytics SDK (not served here): configuration is accepted; each event is logged
// with its fields (tag "Analytics").
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public final class GameAnalytics {
    private GameAnalytics() {
    }

    public static void configureAvailableResourceCurrencies(String... currencies) {
    }

    public static void configureAvailableResourceItemTypes(String... itemTypes) {
    }

    public static void configureBuild(String build) {
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
    }

    public static void addDesignEventWithEventId(String eventId) {
        Log.i("Analytics", "GameAnalytics design " + eventId);
    }

    /**
     * Logs any currency and item type; the real SDK drops resource events whose currency or item
     * type was not configured.
     */
    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        Log.i("Analytics", "GameAnalytics resource " + flowType + " " + currency + " " + amount + " " + itemType + " " + itemId);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02, String progression03) {
        Log.i("Analytics", "GameAnalytics progression " + status + " " + progression01 + " " + progression02 + " " + progression03);
    }
}
