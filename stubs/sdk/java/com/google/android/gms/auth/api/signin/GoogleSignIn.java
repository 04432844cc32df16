// Stand-in for Google Play services' GoogleSignIn (a sign-in service, not rebuilt): the signed-in state
// is a flag in the app's SharedPreferences "PlayGames" (key "signedIn"), set by reading the sign-in
// screen's result and cleared by signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String PREFS = "PlayGames";
    static final String KEY_SIGNED_IN = "signedIn";

    // The app's context, kept by getClient for reading the sign-in screen's result.
    private static Context context;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return isSignedIn(context) ? new GoogleSignInAccount() : null;
    }

    /** The sign-in screen always signs the user in, so its result is a signed-in account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        setSignedIn(context, true);
        Log.i("PlayGames", "signed in");
        return Tasks.forResult(new GoogleSignInAccount());
    }

    static boolean isSignedIn(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false);
    }

    static void setSignedIn(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, signedIn).commit();
    }
}
