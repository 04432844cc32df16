// Stand-in for the AdMost SDK's AdMostConfiguration (not served here): the app id and the consent flags.
package admost.sdk.base;

import android.app.Activity;

public class AdMostConfiguration {
    final String appId;
    final boolean subjectToGDPR;
    final boolean userConsent;

    private AdMostConfiguration(Builder builder) {
        appId = builder.appId;
        subjectToGDPR = builder.subjectToGDPR;
        userConsent = builder.userConsent;
    }

    public static class Builder {
        private final String appId;
        private boolean subjectToGDPR;
        private boolean userConsent;

        public Builder(Activity activity, String appId) {
            this.appId = appId;
        }

        public Builder setSubjectToGDPR(boolean subjectToGDPR) {
            this.subjectToGDPR = subjectToGDPR;
            return this;
        }

        public Builder setUserConsent(boolean userConsent) {
            this.userConsent = userConsent;
            return this;
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration(this);
        }
    }
}
