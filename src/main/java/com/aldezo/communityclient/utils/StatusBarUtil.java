/*
 * Two steps that belong together. immersive lets the activity draw under the status bar, and
 * setPaddingSmart then pushes each title bar down by the bar's height so its content is not
 * covered. Both do nothing below KitKat. The height comes from the system dimen, with 24dp as the
 * fallback.
 */
package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the screen's content runs under a transparent status bar, and the
 * title bars make room for it with setPaddingSmart.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Lays the activity's content out under a transparent status bar. */
    public static void immersive(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop the bar can be coloured, so the translucent flag, which adds a shade, is
        // cleared and the bar is painted transparent. KitKat has only the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // The existing flags are ORed in and kept. The layout flags let the content start at
            // the top edge while the insets stay stable.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Moves a title bar's content below the status bar: its top padding grows by the status
     * bar's height, and so does its height when that is fixed.
     */
    public static void setPaddingSmart(Context context, View view) {
        if (context == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBar = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height grows. wrap_content and match_parent are negative constants and
        // already take the added padding into account.
        if (params != null && params.height > 0) {
            params.height += statusBar;
            view.setLayoutParams(params);
        }
        // A second call on the same view adds the height again, so each view needs only one call.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = context.getResources().getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        // Fallback when the system dimen is missing or zero: 24dp, for example 72 pixels at
        // density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
    }
}
