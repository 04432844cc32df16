/*
 * Opens outside destinations from an Activity by firing ACTION_VIEW intents: a social page, a
 * studio web page, store listings for three app packages, and a privacy policy URL that the caller
 * supplies. Each method builds its intent and calls startActivity. If starting fails, for example
 * because nothing on the device handles the URI, the stack trace is printed and the caller sees no
 * exception. No state is kept between calls.
 */
package com.zalsabex.okey101.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RedirectModule {
    private static final String OKEY101_APP_PACKAGE = "com.zalsabex.okey101";

    private static final String OKEY_APP_PACKAGE = "com.zalsabex.okey";
    private static final String RUMMY_APP_PACKAGE = "com.zalsabex.rummy";
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/ExampleGamePage";
    private static final String SNG_PLAY_STORE_ID = "YOUR_PLAY_STORE_DEVELOPER_ID";
    private static final String SNG_WEB_PAGE = "http://www.studio.example";

    public RedirectModule() {
    }

    public void openFacebookPage(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSngPage(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SNG_WEB_PAGE));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openOkeyPlayStore(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OKEY_APP_PACKAGE));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openRummyPlayStore(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RUMMY_APP_PACKAGE));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void open101PlayStore(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OKEY101_APP_PACKAGE));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri.parse runs before the try block, so only a failure to start the activity is caught here,
     * not a problem with privacyPolicyUrl.
     */
    public void openPrivacyPolicy(Activity activity, String privacyPolicyUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
