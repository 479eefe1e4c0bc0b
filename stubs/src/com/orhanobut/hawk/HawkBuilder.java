// Replacement of Hawk: returned by Hawk.init(context); build() makes the storage ready.
package com.orhanobut.hawk;

import android.content.Context;

public final class HawkBuilder {
    private final Context context;

    HawkBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void build() {
        Hawk.start(context);
    }
}
