package com.google.android.gms.auth.api;

/**
 * Stand-in for Google sign-in's API entry point; the sign-in service is not part of this build.
 */
public final class Auth {

    /**
     * A plain string here; the real constant is an Api object.
     */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    private Auth() {
    }
}
