/*
 * Asks for a set of runtime permissions on behalf of a caller and reports back through setResult.
 * The static startActivityForResult packs the permissions into an extra. onCreate reads them, and
 * onResume asks for them when checkPermission.permissionSet reports true, or answers granted at
 * once otherwise. onRequestPermissionsResult either answers granted or shows a dialog that is not
 * cancelable. That dialog either answers denied or opens the system settings page. The
 * isRequireCheck flag, shared by these steps, decides whether the next onResume asks again, so
 * each trip through the system dialog or the settings page leads to at most one new check.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.aldezo.communityclient.BaseActivity;

/**
 * 权限获取页面: asks for the permissions it was started with and answers its caller with
 * PERMISSION_GRANTED (0) once all are granted, or PERMISSION_DENIED (1) when the user refuses and
 * leaves. After a refusal the user may open the app's system settings instead; coming back from
 * there checks the permissions again.
 */
public class PermissionActivity extends BaseActivity {

    /** 权限授权 */
    public static final int PERMISSION_GRANTED = 0;
    /** 权限拒绝 */
    public static final int PERMISSION_DENIED = 1;

    /** 权限请求码 */
    private static final int PERMISSION_REQUEST_CODE = 0;
    /** 权限参数 */
    private static final String EXTRA_PERMISSION = "com.aldezo.communityclient.permission.extra_permission";

    /**
     * Built only when permissions were passed; onResume reaches it only in that case, since it
     * returns early while permissions is null.
     */
    private CheckPermission checkPermission;
    /** False while the request or the settings dialog is showing, so onResume doesn't ask twice. */
    private boolean isRequireCheck;
    private String[] permissions;

    /**
     * 启动当前权限页面的公开接口: the answer comes to the caller's onActivityResult with requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        // A caller that is closing (e.g. after a refusal, still passing through onResume) takes
        // no answer: asking again would put the question back on screen after the user left.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permissions);
        // The caller's onActivityResult gets requestCode with PERMISSION_GRANTED or
        // PERMISSION_DENIED as resultCode; no options bundle is passed.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started without permissions there is nothing to ask: answer granted.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSION)) {
            // This answer comes before permissions is set, so the onResume that follows returns
            // early on isFinishing or the null permissions.
            allPermissionsGranted();
            return;
        }
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSION);
        checkPermission = new CheckPermission(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing() || permissions == null) {
            return;
        }
        // After a refusal the dialog is up and nothing is asked until the user picks settings.
        if (isRequireCheck) {
            if (checkPermission.permissionSet(permissions)) {
                // 去请求权限
                isRequireCheck = false;
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                // permissionSet returned false, so nothing is requested and the caller gets
                // granted at once.
                allPermissionsGranted();
            }
        }
    }

    /**
     * 用户权限处理: all granted answers the caller, any refusal shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code also takes the refusal branch.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            // Set back to true together with the answer; finish follows, so no further check
            // happens.
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty answer means the request was interrupted: not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // A single refusal decides: {GRANTED, DENIED} gives false, and so does a denial in any
            // position.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        setResult(PERMISSION_GRANTED);
        finish();
    }

    /**
     * 显示缺失权限提示: leave (answers refused) or open the app's settings page.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"打开所需权限。");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(PERMISSION_DENIED);
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // Without this, back or a tap outside would dismiss the dialog with isRequireCheck false,
        // leaving a blank screen that never answers.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置; the permissions are checked again when the user comes back.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" Uri opens the details page of this app, where the user can grant
        // permissions.
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Set before leaving, so the onResume on return runs the check again; if everything is now
        // granted the caller gets PERMISSION_GRANTED, otherwise the request is made again.
        isRequireCheck = true;
        startActivity(intent);
    }
}
