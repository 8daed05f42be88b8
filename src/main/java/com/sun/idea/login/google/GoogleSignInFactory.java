/*
 * The single place where callers get an IGoogleSignIn; every caller must handle a null result,
 * which create here always returns.
 */
package com.sun.idea.login.google;

import android.content.Context;

/** Gives the Google sign-in client, or null where Google sign-in is not available (so nobody signs in). */
public class GoogleSignInFactory {
    /** This build carries no Google sign-in library: always null, so callers answer not signed in. */
    public static IGoogleSignIn create(Context context) {
        return null;
    }
}
