// Plain stand-in for the Umeng share SDK: entry point; shares are answered at once, so activity results carry nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty here; Umeng's passes the result on to the sharing platform's handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
