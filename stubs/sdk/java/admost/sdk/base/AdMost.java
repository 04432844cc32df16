// Stand-in for the AdMost SDK's AdMost (not served here): init logs the consent it got (tag "AdMost").
package admost.sdk.base;

import android.util.Log;

import java.util.Arrays;

public class AdMost {
    private static final AdMost INSTANCE = new AdMost();

    private AdMost() {
    }

    public static AdMost getInstance() {
        return INSTANCE;
    }

    public void init(AdMostConfiguration config) {
        Log.i("AdMost", "init app " + config.appId + ", subject to GDPR: " + config.subjectToGDPR
                + ", user consent: " + config.userConsent);
    }

    public void startTestSuite(String[] zones) {
        Log.i("AdMost", "test suite " + Arrays.toString(zones));
    }
}
