/*
 * Keeps at most one progress dialog on screen in a static field. Every public call is moved onto
 * the main thread. Showing first dismisses the dialog in current, then builds a new one with or
 * without the spinner. The new dialog is stored only if it was shown. Dismiss clears the field
 * before hiding, so a failed dismiss never leaves a stale reference behind.
 */
package com.aldezo.communityclient.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.ProgressHUDDialog;

/**
 * The one shared progress overlay (a ProgressHUDDialog): showing a message replaces the one
 * showing, dismiss() hides it. May be called from any thread; the work is done on the main thread.
 */
public final class ProgressHUD {

    private static final String TAG = "ProgressHUD";

    /**
     * Read and written only inside runnables run through onMain, that is, only on the main thread.
     */
    private static ProgressHUDDialog current;
    /**
     * Created on first use from a background thread; the class lock keeps two threads from each
     * creating one.
     */
    private static Handler mainHandler;

    private ProgressHUD() {
    }

    /** Shows message with the spinner; cancelable lets Back close it. */
    public static void showLoadingMessage(final Context context, final String message, final boolean cancelable) {
        onMain(new Runnable() {
            @Override
            public void run() {
                show(context, message, cancelable, true);
            }
        });
    }

    /** Shows message without the spinner; the caller dismisses it (Back or a tap also does). */
    public static void showSuccessMessage(final Context context, final String message) {
        onMain(new Runnable() {
            @Override
            public void run() {
                show(context, message, true, false);
            }
        });
    }

    /** Hides the overlay if one is showing. */
    public static void dismiss() {
        onMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private static void show(Context context, String message, boolean cancelable, boolean spinner) {
        // Dismissing first means a second message replaces the first instead of stacking a second
        // dialog.
        hide();
        if (context == null) {
            return;
        }
        // A dialog on a finishing activity cannot be shown, so the request is dropped; the old
        // overlay is already gone.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        ProgressHUDDialog dialog;
        try {
            dialog = ProgressHUDDialog.createDialog(context);
            dialog.setMessage(message == null ? "" : message);
            // Without an ImageView of that id, the message shows alone and the spinner flag has no
            // effect.
            View image = dialog.findViewById(R.id.simplehud_image);
            if (image instanceof ImageView) {
                if (spinner) {
                    dialog.setImage(context, R.mipmap.progresshud_spinner);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            dialog.setCancelable(cancelable);
            // Only a message without a spinner closes on a tap outside, and only when it is
            // cancelable; loading overlays close at most with Back.
            dialog.setCanceledOnTouchOutside(!spinner && cancelable);
            dialog.show();
        } catch (RuntimeException e) {
            // e.g. a context without a window (not an activity), or an activity already gone
            Log.w(TAG, "cannot show the progress overlay", e);
            return;
        }
        // Set only after show() succeeded, so a failed attempt leaves no dialog for dismiss() to
        // close.
        current = dialog;
    }

    private static void hide() {
        ProgressHUDDialog dialog = current;
        // Cleared before dismissing, so an exception below cannot leave the old dialog referenced.
        current = null;
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // its window went away with its activity
            Log.w(TAG, "cannot dismiss the progress overlay", e);
        }
    }

    private static void onMain(Runnable r) {
        // On the main thread the work runs at once, before the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (ProgressHUD.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Posted runnables run on the main thread in the order they were posted from here.
        mainHandler.post(r);
    }
}
