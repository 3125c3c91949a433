/*
 * Downloads an APK from the "url" extra into a fixed file, shows a progress notification while a
 * background thread streams the bytes, and then opens the system installer. onStartCommand
 * prepares the file and the notification and starts updateRunnable. The runnable calls
 * downloadUpdateFile, which writes the file and refreshes the shared notification, then posts
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler. The handler launches the install or leaves
 * a dismissable notification, and stops the service in every case. The fields are shared between
 * the main thread and the download thread without locking.
 */
package com.ixrator.llim.main.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.ixrator.llim.R;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPKService extends Service {
    /**
     * Set in onStartCommand and read later by the download thread and the handler; a second start
     * overwrites them while an earlier download may still be running.
     */
    private String updateDir = null;
    private File updateFile = null;
    private String url = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Values of Message.what that updateRunnable posts to updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;

    /**
     * Started-only service; returning null refuses every bind request.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // 进程被杀后系统重启服务时没有下载地址，直接停止
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        url = intent.getStringExtra("url");
        LogUtil.w("启动下载", "启动下载   :" + url);
        // 创建文件
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {

            updateDir = Tool.getFilePath(this, "apkupdate");
            updateFile = new File(updateDir, "ll_up.apk");
            if (updateFile.exists()) {
                updateFile.delete();
            }
        }

        // Intent naming this service; the handler passes it to stopService to end the service.
        updateIntent = new Intent(this, UpdateAPKService.class);

        updateNotificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification(R.mipmap.ic_launcher, "链聊", System.currentTimeMillis());

        // PendingIntent表示一个待定的意图，跟Intent不同，PendingIntent主要是在某些事件发生后执行的动作。
        // 因为他并不是立即执行，一般用在Notification和AlarmManager中。
        updatePendingIntent = PendingIntent.getActivity(UpdateAPKService.this,
                0, new Intent(""), 0);

        // Custom layout with a 0..100 progress bar starting at 0%.
        updateNotification.contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.update_apk_progress);
        updateNotification.contentView.setImageViewResource(R.id.imageView1, R.mipmap.ic_launcher);
        updateNotification.contentView
                .setProgressBar(R.id.progressBar1, 100, 0, false);
        updateNotification.contentView.setTextViewText(R.id.textView1, "进度" + 0
                + "%");
        updateNotification.contentIntent = updatePendingIntent;
        // Notification id 0 is reused by every progress update, by the cancel on success and by
        // the failure repost, so they all act on this one notification.
        updateNotificationManager.notify(0, updateNotification);

        new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程

        // The base implementation's return value lets the system restart the service after its
        // process is killed, which is how the null intent handled at the top arises.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Built with the no-argument constructor while the service is constructed, so it uses that
     * thread's Looper and its messages run there, not on the download thread.
     */
    private Handler updateHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // 点击安装PendingIntent
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(UpdateAPKService.this, "com.ixrator.llim.fileprovider", updateFile);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(updateFile);
                    }
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(installIntent);

                    // Removes the progress notification before stopping the service.
                    updateNotificationManager.cancel(0);
                    stopService(updateIntent);
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // The notification is reposted with auto-cancel added, so the last progress
                    // stays visible until the user taps it.
                    updateNotificationManager.notify(0, updateNotification);
                    stopService(updateIntent);
                    break;
                default:
                    stopService(updateIntent);
            }
        }
    };

    /**
     * One Message is obtained when the runnable is built and sent exactly once on whichever branch
     * runs; its what starts as DOWNLOAD_COMPLETE and switches to DOWNLOAD_FAIL on an empty
     * download or any exception.
     */
    class updateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = DOWNLOAD_COMPLETE;

            try {
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                long downloadSize = downloadUpdateFile(url, updateFile);
                // Zero bytes, such as an empty response body, is treated as a failure.
                if (downloadSize > 0) {
                    // 下载成功
                    updateHandler.sendMessage(message);
                } else {
                    // 没有下载到内容，按失败处理
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                // 下载失败
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * 下载文件
     *
     * @param downloadUrl  远程地址
     * @param saveFile     本地保存文件
     * @return 已下载的字节数
     * @throws Exception
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile)
            throws Exception {
        // Streams the body in 4096-byte chunks into saveFile, overwriting it, and returns the byte
        // count, which is 0 for an empty body.
        int downloadCount = 0;
        long totalSize = 0;
        long updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent",
                    "PacificHttpClient");
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength gives -1 when the server sends no length, and that value disables
            // the progress updates below.
            updateTotalSize = httpConnection.getContentLength();
            // Only 404 is checked here; for other error codes getInputStream itself throws. Both
            // exceptions propagate to updateRunnable's catch.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }

            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;

                LogUtil.w("totalSize#######" + totalSize + "/" + updateTotalSize);

                // 服务器未给出长度（-1）时不计算进度
                if (updateTotalSize > 0 && (downloadCount == 0
                        || (int) (totalSize * 100 / updateTotalSize) - 2 > downloadCount)) {
                    // The bar is redrawn on the first chunk and afterwards only when the
                    // percentage exceeds downloadCount + 2, with downloadCount growing by 2 per
                    // redraw. Example: length 1000 and downloadCount 2 after the first redraw; at
                    // totalSize 40 the percentage is 4 and 4 − 2 > 2 fails; at 50 it is 5, 3 > 2
                    // passes, the bar shows 5% and downloadCount becomes 4.
                    downloadCount += 2;
                    // totalSize * 100 is computed as a long before dividing, so large files do not
                    // overflow int.
                    updateNotification.contentView.setProgressBar(R.id.progressBar1,
                            100, (int) (totalSize * 100 / updateTotalSize), false);
                    updateNotification.contentView.setTextViewText(R.id.textView1,
                            "进度" + (int) (totalSize * 100 / updateTotalSize) + "%");
                    updateNotification.contentIntent = updatePendingIntent;
                    updateNotificationManager.notify(0, updateNotification);
                }
            }
        } finally {
            // Runs on success and on every exception; it releases the connection and streams, and
            // the exception still propagates to the caller.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

        return totalSize;
    }

}
