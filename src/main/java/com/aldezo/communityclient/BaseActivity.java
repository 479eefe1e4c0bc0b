/*
 * Shared behaviour of the app's activities: title views bound after every setContentView, a
 * guarded initData() run, an HTTP task key tying requests to the screen's life, and empty response
 * callbacks for subclasses to override. onStart registers the screen with EventBus only when
 * reflection finds @Subscribe methods in its class. onDestroy unregisters it and cancels its
 * requests before the superclass teardown. The reflection answer is cached per class in a static
 * map, which BaseFragment shares through the static helpers.
 */
package com.aldezo.communityclient;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;

/**
 * Base of most screens. Subclasses build their views in initView() and load their data in
 * initData(); they call onCrash() once the views exist, which runs initData() and turns an
 * exception into a message and a crash file instead of closing the app.
 *
 * The screen is the owner of its HTTP requests (new RequestParams(this)): the ones still running
 * when it is destroyed are cancelled. A subclass with @Subscribe methods is registered with
 * EventBus when it starts and unregistered when it is destroyed.
 */
public class BaseActivity extends AppCompatActivity implements HttpCycleContext, HttpOperation {

    private static final String TAG = "BaseActivity";

    /** Title bar views of the common title layout (ids title_back and title_name), if the layout has them. */
    protected ImageView mTitleBack;
    protected TextView mTitleName;

    /**
     * Class name plus identity hash, such as "...AddressActivity@1b6d3586". Two open instances of
     * the same screen therefore normally get different keys, and destroying one leaves the other's
     * requests running.
     */
    private final String httpTaskKey = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindTitleViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindTitleViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindTitleViews();
    }

    /**
     * Runs after each setContentView overload, so the fields follow the current layout. A view
     * that is missing or of another type leaves its field at the previous value, which is null at
     * first.
     */
    private void bindTitleViews() {
        View back = findViewById(R.id.title_back);
        if (back instanceof ImageView) {
            mTitleBack = (ImageView) back;
        }
        View name = findViewById(R.id.title_name);
        if (name instanceof TextView) {
            mTitleName = (TextView) name;
        }
    }

    /** Finds and sets up the views; subclasses call it from onCreate. */
    protected void initView() {
    }

    /** Loads the screen's data; runs through onCrash() after initView(). */
    public void initData() {
    }

    /** Runs initData(); an exception is shown as a message and written to the crash file. */
    protected void onCrash() {
        try {
            initData();
        } catch (Exception e) {
            Log.e(TAG, "initData failed in " + getClass().getName(), e);
            // Only a message is shown. The screen stays open with whatever initView() already set
            // up.
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    public Context getContext() {
        return this;
    }

    public void displayToast(String message) {
        Toast.makeText(this, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a restart after onStop. registerEventBus skips a
        // subscriber that is already registered, so it is never registered twice.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus(this);
        // Unregistering and cancelling both happen before super.onDestroy(), while the activity is
        // still whole. Only requests made under this instance's key are cancelled.
        HttpRequest.cancel(getHttpTaskKey());
        super.onDestroy();
    }

    @Override
    public String getHttpTaskKey() {
        return httpTaskKey;
    }

    /**
     * Empty defaults: a subclass overrides only the response types it asks for, and replies of the
     * other types are ignored.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
    }

    @Override
    public void onSuccesOperation(String url, MapResponse response) {
    }

    @Override
    public void onSuccesOperation(String url, PointResponse response) {
    }

    @Override
    public void onSuccesOperation(String url, WechatRepo response) {
    }

    @Override
    public void onFailureOperation(String url, String message, int code) {
    }

    // ---- EventBus registration shared with BaseFragment ----

    private static final Map<Class<?>, Boolean> SUBSCRIBERS = new HashMap<Class<?>, Boolean>();

    /** Whether the class or one of its superclasses declares a @Subscribe method. */
    static boolean hasSubscribeMethods(Class<?> type) {
        // The cache is read under its lock, but the scan below runs outside it. Two threads may
        // therefore scan the same class at once; both reach and store the same answer.
        synchronized (SUBSCRIBERS) {
            Boolean known = SUBSCRIBERS.get(type);
            if (known != null) {
                return known;
            }
        }
        boolean found = false;
        // Walks up the hierarchy and stops at the first hit or at a framework class. For example,
        // AddressActivity leads to BaseActivity and then to
        // android.support.v7.app.AppCompatActivity, where the prefix test ends the scan.
        for (Class<?> c = type; c != null && !found; c = c.getSuperclass()) {
            String name = c.getName();
            // Neither a framework class nor any of its superclasses is searched.
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (Throwable t) {
                break;
            }
            for (Method m : methods) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    found = true;
                    break;
                }
            }
        }
        synchronized (SUBSCRIBERS) {
            // Both positive and negative answers are cached, so each class is normally scanned
            // once per process.
            SUBSCRIBERS.put(type, found);
        }
        return found;
    }

    /** Registers subscriber with EventBus if it has @Subscribe methods and is not registered yet. */
    static void registerEventBus(Object subscriber) {
        // greenrobot EventBus throws when registering an object without @Subscribe methods. This
        // cached check skips such objects and avoids that exception.
        if (!hasSubscribeMethods(subscriber.getClass())) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            try {
                bus.register(subscriber);
            } catch (RuntimeException e) {
                Log.e(TAG, "EventBus refused " + subscriber.getClass().getName(), e);
            }
        }
    }

    static void unregisterEventBus(Object subscriber) {
        // Checking first means that calling this for an object never registered, or calling it
        // twice, does nothing.
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
