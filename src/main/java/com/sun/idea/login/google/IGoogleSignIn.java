/*
 * Callback-style sign-in: signIn starts the flow from an activity and reports through
 * GoogleSignInCallback, with the token and account details or an error text.
 */
package com.sun.idea.login.google;

import android.app.Activity;

/** Google sign-in as the login and bind screens use it. */
public interface IGoogleSignIn {
    void signIn(Activity activity, GoogleSignInCallback callback);

    interface GoogleSignInCallback {
        void onSuccess(String idToken, String account, String nickname);

        void onFailed(String error);
    }
}
