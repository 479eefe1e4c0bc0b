/*
 * Sends two settings requests through JHHttpFactory and turns each reply into listener calls.
 * changePhone posts the new mobile number and SMS code as a JSON body, then passes either the
 * server message or the exception message to an UpdatePhoneListener. checkUpdate posts an empty
 * body and compares the reported client version with the installed versionName from getVersion. It
 * then tells a CheckUpdateListener whether a newer version exists and whether it is forced.
 */
package com.aldezo.communityclient.model;

import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.SettingsContract;
import com.aldezo.communityclient.interfaces.CheckUpdateListener;
import com.aldezo.communityclient.interfaces.UpdatePhoneListener;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.JHHttpFactory;
import com.aldezo.communityclient.utils.UpdateAppUtils;

public class SettingsModel implements SettingsContract.SettingsModel {

    @Override
    public void changePhone(String new_mobile, String code, final UpdatePhoneListener listener) {
        // If building the JSON or starting the request throws, the exception is only printed, and
        // the listener gets neither callback.
        try {
            JSONObject object = new JSONObject();
            // The keys new_mobile and sms_code are the field names in the request body, so
            // renaming them changes what the server receives.
            object.put("new_mobile", new_mobile);
            object.put("sms_code", code);
            //发起请求
            JHHttpFactory.getInstance()
                    .post("client/v3/member/member/updatemobile", this, object.toString(), new ImpRequestCallBack<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(@NonNull String method, @NonNull BaseResponse<String> response) {
                            // The listener gets the response message text, not getData().
                            listener.onSuccess(response.getMessage());
                        }

                        @Override
                        public void onFailure(@NonNull String method, @NonNull Exception e) {
                            // Only the exception message is passed on, and it can be null for
                            // exceptions created without one.
                            listener.onFailure(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdate(final CheckUpdateListener listener) {
        JHHttpFactory.getInstance()
                .post("client/v2/data/appver", this, "", new ImpRequestCallBack<BaseResponse<DataInfos>>() {

                    @Override
                    public void onSuccess(@NonNull String method, @NonNull BaseResponse<DataInfos> response) {
                        DataInfos infos = response.getData();
                        // A negative result is taken to mean the installed version is older than
                        // apk_client_version. Zero or a positive result goes to noUpdate.
                        if (UpdateAppUtils.compareVersions(getVersion(), infos.apk_client_version) < 0) {
                            // Only the exact string "1" forces the update. "0", any other value or
                            // null gives false, because "1".equals(null) is false.
                            if ("1".equals(infos.apk_client_force_update))
                                listener.hasUpdate(getVersion(), infos.apk_client_version, infos.apk_client_intro, infos.apk_client_download, true);
                            else
                                listener.hasUpdate(getVersion(), infos.apk_client_version, infos.apk_client_intro, infos.apk_client_download, false);
                        } else {
                            // Sends a fixed message string to noUpdate.
                            listener.noUpdate("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull String method, @NonNull Exception e) {

                    }
                });
    }

    /**
     * Reads the versionName of the app's own package through the PackageManager of the App
     * singleton.
     */
    public String getVersion() {
        try {
            PackageInfo pi = App.getInstance().getPackageManager().
                    getPackageInfo(App.getInstance().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, a string resource is returned in place of a version, and that
            // text is what compareVersions receives in checkUpdate.
            return App.getInstance().getString(R.string.can_not_find_version_name);
        }
    }
}
