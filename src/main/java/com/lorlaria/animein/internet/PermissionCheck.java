/*
 * Static helpers that check runtime permissions and, when any permission in a group is missing,
 * request the whole group. Each helper returns true only when every permission in its group is
 * already granted. Otherwise it starts a request and returns false at once. The user's answer
 * arrives later in the activity's onRequestPermissionsResult under that helper's request code, 1
 * through 5.
 */
package com.lorlaria.animein.internet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionCheck {

    /**
     * The context is cast to Activity for the request, so a non-Activity context throws
     * ClassCastException whenever a permission is missing. Request code 1 marks this storage pair
     * in the result callback.
     */
    public static boolean readAndWriteExternalStorage(Context context) {
        int response1b = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int response2b = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (response1b != PackageManager.PERMISSION_GRANTED || response2b != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    public static boolean audioRecord(Context context) {
        int responseRC = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (responseRC != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            return false;
        }
        return true;
    }

    public static boolean readAndWriteContacts(Context context) {
        int responseRC = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int responseWC = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        if (responseRC != PackageManager.PERMISSION_GRANTED || responseWC != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 3);
            return false;
        }
        return true;
    }

    /**
     * A false result means a request is pending, not refused; the outcome comes back later under
     * request code 4.
     */
    public static boolean vibrate(Context context) {
        int responseRC = ActivityCompat.checkSelfPermission(context, Manifest.permission.VIBRATE);
        if (responseRC != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.VIBRATE}, 4);
            return false;
        }
        return true;
    }

    /**
     * Request code 5 keeps SMS results apart from those of the other four helpers.
     */
    public static boolean sendSms(Context context){
        int responseSMS = ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        if (responseSMS!=PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.SEND_SMS},5);
            return false;
        }
        return true;
    }
}
