/*
 * On each broadcast, cancels the notification whose id comes in the intent's "id" extra and logs
 * that id.
 */
package com.lorlaria.animein.support;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing, the id falls back to 0, so notification 0 is the one cancelled.
        int id = intent.getIntExtra("id", 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
        Log.e("NOTIF", "" + id);
    }
}
