/*
 * A builder whose setters only store fields. update() then reads them in order: isNewer decides by
 * code or by name, showUpdateDialog asks the user, and startDownload picks the browser,
 * DownloadService or downloadInForeground. Only the forced path downloads in this class, into the
 * cache folder, and calls installApk when done. When that download fails the question is shown
 * again, so a forced update keeps asking while the activity is alive. installApk is static and
 * takes any Context.
 */
package com.aldezo.communityclient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aldezo.communityclient.DownloadService;

import java.io.File;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

/**
 * Offers a newer version of the app and installs it. Built like
 * UpdateAppUtils.from(activity).checkBy(..).serverVersionName(..).apkPath(..).isForce(..).update():
 * update() compares the server's version with the installed one and, when the server's is newer,
 * asks the user. Accepting downloads the APK (okhttpfinal's HttpRequest.download) and hands it to
 * the system installer; a forced update waits in a progress dialog, an optional one downloads in
 * the background (DownloadService). With DOWNLOAD_BY_BROWSER the link is opened in the browser.
 */
public class UpdateAppUtils {

    private static final String TAG = "UpdateAppUtils";

    /** Compare by version name: any other name on the server counts as newer. */
    public static final int CHECK_BY_VERSION_NAME = 1001;
    /** Compare by version code: a higher code on the server counts as newer. */
    public static final int CHECK_BY_VERSION_CODE = 1002;
    /** The app downloads the APK itself. */
    public static final int DOWNLOAD_BY_APP = 1003;
    /** The browser downloads the APK. */
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_NAME;
    private int downloadBy = DOWNLOAD_BY_APP;
    private boolean showNotification = true;
    /**
     * Empty by default; when checking by name, an empty name never counts as newer.
     */
    private String serverVersionName = "";
    private int serverVersionCode = 0;
    private boolean needFitAndroidN = true;
    private String updateInfo = "";
    /**
     * No default; startDownload rejects a null or empty link with a toast.
     */
    private String apkPath;
    private boolean isForce = false;
    /**
     * Boxed so that null means not set; in that case the dialog's cancelability follows isForce.
     */
    private Boolean isCancel;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a fresh builder; nothing is shared between builders.
     */
    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    /** CHECK_BY_VERSION_NAME (default) or CHECK_BY_VERSION_CODE. */
    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    /** DOWNLOAD_BY_APP (default) or DOWNLOAD_BY_BROWSER. */
    public UpdateAppUtils downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    /** Whether a background download shows its progress in a notification (default true). */
    public UpdateAppUtils showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName == null ? "" : serverVersionName;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    /**
     * Kept from the callers. The APK is handed to the installer through the app's FileProvider
     * whenever the manifest declares one (see StorageUtils.uriForFile), whatever this says.
     */
    public UpdateAppUtils needFitAndroidN(boolean needFitAndroidN) {
        this.needFitAndroidN = needFitAndroidN;
        return this;
    }

    /** What is new, shown in the question. */
    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo == null ? "" : updateInfo;
        return this;
    }

    /** Link of the APK to download. */
    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    /** A forced update offers no "later" and keeps the user waiting until it is installed. */
    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    /** Whether back or a touch outside closes the question (default: only when not forced). */
    public UpdateAppUtils isCancel(boolean isCancel) {
        this.isCancel = isCancel;
        return this;
    }

    /** Compares two version names number by number: "1.10" is after "1.9". */
    public static int compareVersions(String a, String b) {
        // Splits on dots and reduces each part to its digits, so "2.0-beta" compares as 2.0 and a
        // missing part counts as 0. "1.2" equals "1.2.0", and "1.10" against "1.9" compares 10
        // with 9. Neither name may be null.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        // Integer.parseInt throws on a part with more digits than an int can hold.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Asks the user to update when the server's version is newer than the installed one. */
    public void update() {
        // A finishing activity can no longer show a dialog, so nothing is asked.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!isNewer()) {
            return;
        }
        showUpdateDialog();
    }

    private boolean isNewer() {
        PackageInfo info;
        try {
            // This is the app's own package; if it is not found, the checked exception is treated
            // as not newer.
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (checkBy == CHECK_BY_VERSION_CODE) {
            // For example, server code 12 against installed 11 asks; a code of 11 or lower does
            // not.
            return serverVersionCode > info.versionCode;
        }
        // For example, server "1.2.1" against installed "1.2.0" asks; equal names or an empty
        // server name do not.
        return !TextUtils.isEmpty(serverVersionName) && !serverVersionName.equals(info.versionName);
    }

    private void showUpdateDialog() {
        String message = TextUtils.isEmpty(updateInfo) ? "有新版本可以更新，是否现在更新？" : updateInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(message)
                .setCancelable(isCancel != null ? isCancel : !isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The question closes before the download starts, so on the forced path
                        // only the progress dialog stays up.
                        dialog.dismiss();
                        startDownload();
                    }
                });
        // A forced update gets only the positive button; together with isCancel(false) the user
        // cannot leave the question.
        if (!isForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    private void startDownload() {
        if (TextUtils.isEmpty(apkPath)) {
            Toast.makeText(activity, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // The browser path skips the app's own download and install; the link is opened as it is.
        if (downloadBy == DOWNLOAD_BY_BROWSER) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "没有可打开下载链接的浏览器", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // An optional update hands the link and the notification choice to DownloadService and
        // returns at once, leaving the user free in the app.
        if (!isForce) {
            Intent intent = new Intent(activity, DownloadService.class);
            intent.putExtra(DownloadService.EXTRA_URL, apkPath);
            intent.putExtra(DownloadService.EXTRA_NOTIFICATION, showNotification);
            activity.startService(intent);
            return;
        }
        downloadInForeground();
    }

    /** Forced update: the download runs behind a progress dialog that cannot be closed. */
    private void downloadInForeground() {
        // The file name is the link's last path segment, for example "app-1.2.apk" for
        // ".../app-1.2.apk?x=1"; a link with no path segment falls back to update.apk.
        String name = Uri.parse(apkPath).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // "my app.apk" becomes "my_app.apk" and a decoded slash cannot point into another folder.
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        final File target = new File(StorageUtils.getCacheDirectory(activity), name);
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Neither back nor an outside touch closes it, so the user waits for onDone or onFailure.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpRequest.download(apkPath, target, new FileDownloadCallback() {
            @Override
            public void onProgress(int progress, long networkSpeed) {
                // The value goes straight into a bar whose max is 100, so it is treated as a
                // percent.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDone() {
                dismiss(progressDialog);
                installApk(activity, target);
            }

            @Override
            public void onFailure() {
                dismiss(progressDialog);
                // Asking again needs a live activity, so a finishing one gets neither the toast
                // nor the dialog.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    // The update is required: ask again.
                    showUpdateDialog();
                }
            }
        });
    }

    private void dismiss(ProgressDialog dialog) {
        // Skipped once the activity is finishing, since its window may already be gone.
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hands a downloaded APK to the system installer. When no installer can take it, the user is
     * told where the file is.
     */
    public static void installApk(Context context, File apk) {
        // A null path, a missing file or a folder stops here with a toast instead of reaching the
        // installer.
        if (apk == null || !apk.isFile()) {
            Toast.makeText(context, "安装包不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package MIME type routes the intent to the installer; the Uri is a content Uri when
        // a FileProvider is declared.
        intent.setDataAndType(StorageUtils.uriForFile(context, apk), APK_TYPE);
        // NEW_TASK lets a non-activity Context start the installer, and the read grant lets the
        // installer open a content Uri it does not own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no installer, or a plain file Uri refused by the system
            Log.e(TAG, "cannot start the installer for " + apk, e);
            Toast.makeText(context, "请手动安装：" + apk.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
