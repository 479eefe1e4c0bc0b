package com.aldezo.communityclient.utils;

import com.orhanobut.hawk.Hawk;

/**
 * The member's session: signed in while a token is stored in Hawk under "user_token".
 */
public final class Auth {

    /** Hawk key of the member's token, written by sign-in. */
    public static final String TOKEN_KEY = "user_token";

    private Auth() {
    }

    /** Whether a (non-empty) token is stored. */
    public static boolean hasLogin() {
        Object token = Hawk.get(TOKEN_KEY);
        return token != null && token.toString().trim().length() > 0;
    }

    /** Signs out by removing the token. Returns whether one was there. */
    public static boolean signOut() {
        boolean had = hasLogin();
        Hawk.remove(TOKEN_KEY);
        return had;
    }
}
