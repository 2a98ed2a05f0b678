/*
 * Static helpers that create or delete a notification channel by id. They do nothing when the
 * system NotificationManager is unavailable or the device runs below Android 8.0 (API 26), where
 * channels do not exist.
 */
package com.lorlaria.animein;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

public class Utils {
    public static void createNotificationChannel (String id, String name, Context context) {
        NotificationManager manager = getNotificationManager (context);

        if (manager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance means this channel's notifications make no sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            manager.createNotificationChannel(channel);
        }
    }

    public static void deleteNotificationChannel (String id, Context context) {
        NotificationManager manager = getNotificationManager (context);

        if (manager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel(id);
        }
    }

    /**
     * May return null, which both channel helpers check before use.
     */
    @Nullable
    public static NotificationManager getNotificationManager (Context context) {
        return (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
    }
}
