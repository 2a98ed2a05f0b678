/*
 * Runs each requested file download in the background and shows its state in a notification of its
 * own. Every start intent supplies url, path and title extras. The listener below updates a shared
 * builder and manager as download events arrive. Once the download completes or fails, it asks the
 * service to stop.
 */
package com.lorlaria.animein.support;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorlaria.animein.R;

public class DownloadService extends Service {
    /**
     * Counter for notification ids, so downloads running at once do not overwrite each other's
     * notification. It restarts at 1 whenever the service is recreated.
     */
    private int id = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The id is copied into a final local so that the anonymous listener can capture it. The
        // post-increment means the first download gets id 1.
        final int id = this.id++;
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        String title = intent.getStringExtra("title");

        int color = getResources().getColor(R.color.main);
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(DownloadService.this);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this, "ANIMEIN DOWNLAOD");
        builder.setContentTitle(title)
                .setContentText("Memperoses Download")
                .setSmallIcon(R.drawable.ic_logo)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // Removes any notification still left under this id, such as one from a download that ran
        // in an earlier service instance.
        NotificationManagerCompat.from(getApplicationContext()).cancel(id);
        builder.setProgress(100, 0, false);
        builder.setColor(color);
        notificationManager.notify(id, builder.build());

        // The download library must be set up with a context before the task is created.
        FileDownloader.setup(getApplicationContext());
        new FileDownloader().create(url)
                .setPath(path + "/" + title + ".mp4")
                .setListener(new FileDownloadListener() {
                    int percent = 0;

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The 100L makes the multiplication run in long arithmetic, so it cannot
                        // overflow for files larger than about 21 MB. For example, 512 of 2048
                        // bytes gives 25. An unknown or zero total shows 0.
                        this.percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        builder.setContentText(this.percent + "%")
                                .setProgress(100, this.percent, false);
                        notificationManager.notify(id, builder.build());
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        builder.setContentText("Download Selesai");
                        notificationManager.notify(id, builder.build());
                        // stopSelf(startId) stops the service only if this is its latest start, so
                        // a download started later keeps it running.
                        stopSelf(startId);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A pause leaves the service running because stopSelf is not called here.
                        builder.setContentText("Download Terhenti");
                        notificationManager.notify(id, builder.build());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        builder.setContentText(e.getMessage());
                        notificationManager.notify(id, builder.build());
                        stopSelf(startId);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }
                }).start();
        // If the system kills the process, the service is not restarted and unfinished downloads
        // are not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
