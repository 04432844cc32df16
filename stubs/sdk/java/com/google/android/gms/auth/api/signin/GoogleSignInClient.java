// Stand-in for Google Play services' GoogleSignInClient (a sign-in service, not rebuilt): the sign-in
// screen's intent, silent sign-in (succeeds only when signed in) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        // Only an action is set here; the real client's intent opens Google's sign-in screen in
        // Play services.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.call(() -> {
            if (!GoogleSignIn.isSignedIn(context)) {
                Log.i("PlayGames", "silent sign-in failed: not signed in");
                throw new ApiException(new Status(4, "SIGN_IN_REQUIRED"));
            }
            Log.i("PlayGames", "silent sign-in");
            return new GoogleSignInAccount();
        });
    }

    public Task<Void> signOut() {
        return Tasks.call(() -> {
            GoogleSignIn.setSignedIn(context, false);
            Log.i("PlayGames", "signed out");
            return null;
        });
    }
}
