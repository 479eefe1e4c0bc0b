// Plain stand-in for the Umeng share SDK: one share; share() goes nowhere, reports onStart then onResult, and is kept for tests.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static ShareAction lastShared;

    private UMShareListener listener;
    private UMWeb media;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Unlike Umeng's, which opens the platform's app and reports back later, this calls onStart
     * and then onResult or onError at once, and never onCancel.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (platform == null || media == null) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform == null ? "no platform" : "nothing to share"));
            }
            return;
        }
        synchronized (ShareAction.class) {
            lastShared = this;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    /** For tests: the last share that went out, or null. */
    public static synchronized ShareAction lastShared() {
        return lastShared;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getMedia() {
        return media;
    }
}
