package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.model.RefreshEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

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

    /**
     * Signs the member in: stores the token, and keeps the member's id and push tags in Global
     * for MainActivity, which sets the push alias and tags when it hears "jpsh".
     */
    public static void signIn(String token, String uid, Set<String> tags) {
        Hawk.put(TOKEN_KEY, token);
        Global.uid = uid;
        Global.tags = tags == null ? new HashSet<String>() : tags;
        EventBus.getDefault().post(new RefreshEvent("jpsh"));
    }

    /** Signs out by removing the token. Returns whether one was there. */
    public static boolean signOut() {
        boolean had = hasLogin();
        Hawk.remove(TOKEN_KEY);
        return had;
    }
}
