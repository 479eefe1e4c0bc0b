/*
 * Shared helpers for the review and favourites tests. They launch the screen the app last asked
 * for, or one opened straight on an order. They also read a text view, tap stars on a rating bar,
 * pick photos through the picker dialog, and look up orders and the member in the backend store.
 */
package com.aldezo.communityclient.comments;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.finalteam.galleryfinal.GalleryFinal;

import static org.junit.Assert.assertEquals;

/** Steps the review and favourites tests share. */
abstract class ReviewSteps extends BackendTest {

    /** Starts the screen the app asks for (the last one), as the system would; it must be of this type. */
    <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        // asked gives the last intent the app asked to start. It is passed to the built activity
        // so the extras reach the screen.
        Intent intent = asked();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is visible and has begun its loads
        // when returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    <T extends Activity> T open(Class<T> type, String orderId) {
        // Skips the navigation and hands the order id straight to the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("order_id", orderId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        // Throws if the id is missing from the tree or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole window, so views inside any fragment of the screen are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** A finger taps the n-th star of the rating bar. */
    static void stars(Activity a, int bar, int n) {
        View stars = a.findViewById(bar);
        // Aims at the centre of the n-th star, taking each star as 24 dp wide: n = 5 on density 1
        // gives x = 108, and on density 2 gives 216.
        float x = (n - 0.5f) * 24 * stars.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Adds photos through the add tile, the dialog's camera or album button and the picker handing back these files. */
    static void pickPhotos(Activity a, int button, String... names) throws Exception {
        String[] paths = new String[names.length];
        // Each file holds only the text "photo <name>", so later checks can tell whether it
        // changed. Writing again overwrites an earlier file of that name.
        for (int i = 0; i < names.length; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
            Files.write(f.toPath(), ("photo " + names[i]).getBytes());
            paths[i] = f.getPath();
        }
        // The paths must be set before the dialog button is tapped, because the picker hands them
        // back on that tap.
        GalleryFinal.setNextPickedPaths(paths);
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        // The add tile is the last cell, so this still finds it after photos have been added.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_simple_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    JsonObject order(String id) {
        return backend.store.find("orders", "order_id", id);
    }

    JsonObject member() {
        return backend.store.find("members", "uid", "1");
    }
}
