/*
 * Fragment counterpart of BaseActivity: a guarded initData() run, a per-instance HTTP task key,
 * empty response callbacks, and EventBus registration through BaseActivity's static helpers and
 * their shared cache. The fragment registers in onStart and unregisters in onDestroyView, then
 * again in onDestroy. Its requests are cancelled in onDestroy, before the superclass teardown.
 */
package com.aldezo.communityclient;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.Utils;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;

/**
 * Base of most fragments. Subclasses build their views in onCreateView and then call onCrash(),
 * which runs initData() and turns an exception into a message and a crash file.
 *
 * The fragment owns the HTTP requests made with new RequestParams(this): those still running when
 * it is destroyed are cancelled. A subclass with @Subscribe methods is registered with EventBus
 * when it starts (unless it registered itself) and unregistered when its views are destroyed.
 */
public abstract class BaseFragment extends Fragment implements HttpCycleContext, HttpOperation {

    private static final String TAG = "BaseFragment";

    /**
     * Same form as BaseActivity's key, class name at identity hash. A fragment and its host
     * activity therefore use separate keys, and each cancels only its own requests.
     */
    private final String httpTaskKey = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    /** Loads the fragment's data; runs through onCrash() once the views exist. */
    public void initData() {
    }

    /** Runs initData(); an exception is shown as a message and written to the crash file. */
    protected void onCrash() {
        try {
            initData();
        } catch (Exception e) {
            Log.e(TAG, "initData failed in " + getClass().getName(), e);
            // getActivity() is null while the fragment is detached. The toast is then skipped, but
            // the crash file is still written.
            Context context = getActivity();
            if (context != null) {
                Toast.makeText(context, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            }
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // After onDestroyView has unregistered the fragment, this registers it again when it
        // starts with its new views. A fragment that is already registered is skipped.
        BaseActivity.registerEventBus(this);
    }

    /**
     * The views the @Subscribe methods update are gone: stop the events until the fragment starts
     * again with new views (a subclass that registers in onCreateView can then register again).
     */
    @Override
    public void onDestroyView() {
        BaseActivity.unregisterEventBus(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Does nothing when onDestroyView has already unregistered the fragment, because the
        // helper checks isRegistered first.
        BaseActivity.unregisterEventBus(this);
        // Cancels only requests made under this fragment's key. Requests of the host activity or
        // of other fragments keep running.
        HttpRequest.cancel(getHttpTaskKey());
        super.onDestroy();
    }

    @Override
    public String getHttpTaskKey() {
        return httpTaskKey;
    }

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
}
