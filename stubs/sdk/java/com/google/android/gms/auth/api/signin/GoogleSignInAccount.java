// Stand-in for Google Play services' GoogleSignInAccount (a sign-in service, not rebuilt): a signed-in
// account; the game only passes it on.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
