/*
 * Base for the web tests: each test starts with a fixed location set before it runs. follow()
 * turns the last intent the app asked for into a running activity of the expected type.
 */
package com.aldezo.communityclient.web;

import android.app.Activity;
import android.content.Intent;

import com.aldezo.communityclient.BackendTest;
import com.aldezo.communityclient.utils.Global;
import com.amap.api.services.core.LatLonPoint;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Steps this area's tests share: the location fix the launcher path leaves, and following the screens the app starts. */
abstract class WebSteps extends BackendTest {

    @Before
    public void locate() {
        Global.point = new LatLonPoint(34.2236, 108.949); // the fix the launcher path leaves
    }

    /** Starts the screen the app asks for (the last one), as the system would; it must be of this type. */
    <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        // setup() drives create, start and resume, so the controller returned holds a visible
        // activity.
        Intent intent = asked();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
