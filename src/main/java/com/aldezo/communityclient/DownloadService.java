/*
 * Each start command that carries a link begins one download into the app's cache directory. Its
 * callbacks update a notification for that link and, on success, pass the file to the installer.
 * The running set holds the links in progress and ties the service's life to them. A link is added
 * before its download starts and removed in finished(), which stops the service once the set is
 * empty.
 */
package com.aldezo.communityclient;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldezo.communityclient.utils.StorageUtils;
import com.aldezo.communityclient.utils.UpdateAppUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

/**
 * Downloads an app (APK) in the background and hands it to the system installer when it is
 * complete. Started with the link in the extra "url"; the progress shows in a notification
 * unless the extra "notification" is false. The same link is not fetched twice at once; the
 * service stops when its last download ends.
 */
public class DownloadService extends Service {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_NOTIFICATION = "notification";

    private static final String CHANNEL_ID = "download";

    /**
     * Links whose download is in progress. A link leaves the set after either success or failure.
     */
    private final Set<String> running = new HashSet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated the same as a missing or empty link.
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "下载地址无效", Toast.LENGTH_SHORT).show();
            // Stops only when no other download is running, so a bad link never ends someone
            // else's download.
            stopIfIdle();
            return START_NOT_STICKY;
        }
        if (running.contains(url)) {
            Toast.makeText(this, "正在下载中，请稍候", Toast.LENGTH_SHORT).show();
            // A repeated link leaves the first download, its notification and the service
            // untouched.
            return START_NOT_STICKY;
        }
        running.add(url);
        final boolean notify = intent.getBooleanExtra(EXTRA_NOTIFICATION, true);
        // The link's hash is the notification id, so every update for one link replaces the same
        // notification.
        final int notifyId = url.hashCode();
        final String name = fileName(url);
        final File target = new File(StorageUtils.getCacheDirectory(this), name);
        Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();

        HttpRequest.download(url, target, new FileDownloadCallback() {
            // Last percentage drawn. It starts at -1 so that the first progress report is always
            // drawn.
            private int shown = -1;

            @Override
            public void onStart() {
                if (notify) {
                    showProgress(notifyId, name, 0);
                }
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                // Redraws only when the whole percentage changes, so many reports at 42% post a
                // single update.
                if (notify && progress != shown) {
                    shown = progress;
                    showProgress(notifyId, name, progress);
                }
            }

            @Override
            public void onDone() {
                if (notify) {
                    notificationManager().cancel(notifyId);
                }
                // The progress notification is removed before the installer starts. The file
                // itself stays in the cache directory.
                UpdateAppUtils.installApk(DownloadService.this, target);
                finished(url);
            }

            @Override
            public void onFailure() {
                if (notify) {
                    notificationManager().notify(notifyId, builder(name)
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setContentText("下载失败")
                            .setAutoCancel(true)
                            .build());
                }
                Toast.makeText(DownloadService.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                // Both outcomes end in finished(), so a failed link can be requested again right
                // away.
                finished(url);
            }
        });
        // If the process is killed, the system does not restart the service, and downloads in
        // progress must be started again.
        return START_NOT_STICKY;
    }

    private void finished(String url) {
        running.remove(url);
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (running.isEmpty()) {
            stopSelf();
        }
    }

    /** The file name the link ends with (query left out), or "download.apk". */
    private static String fileName(String url) {
        // getLastPathSegment ignores the query and fragment. A link whose path ends in
        // /files/app-release.apk with ?v=2 gives app-release.apk.
        String path = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(path)) {
            path = "download.apk";
        }
        // Every character other than ASCII letters, digits, dot, underscore and dash becomes an
        // underscore, Chinese characters included. For example, "my app(1).apk" becomes
        // "my_app_1_.apk".
        path = path.replaceAll("[^A-Za-z0-9._-]", "_");
        return path;
    }

    private void showProgress(int id, String name, int progress) {
        // setOngoing keeps the progress notice from being swiped away. Later it is cancelled on
        // success or replaced by the failure notice under the same id.
        notificationManager().notify(id, builder(name)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentText("正在下载 " + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build());
    }

    private NotificationCompat.Builder builder(String name) {
        // setOnlyAlertOnce makes repeated updates under the same id change silently after the
        // first one.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(name)
                .setOnlyAlertOnce(true);
    }

    private NotificationManager notificationManager() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26. The channel is created on first use and only
        // looked up afterwards, and builder() must use the same CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
