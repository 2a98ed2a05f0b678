/*
 * Stores the application context in a static field for code that has no Context, and sets up
 * FileDownloader once per process.
 */
package com.lorlaria.animein;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

public class AnimeinApplication extends Application {
    public static Context CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();
        FileDownloader.setup(this);
    }
}
