/*
 * Opens the app's SQLite file through SQLiteOpenHelper, creating the download table on first open
 * and rebuilding it when the stored schema version differs.
 */
package com.lorlaria.animein.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import static android.content.ContentValues.TAG;

public class Database extends SQLiteOpenHelper {

    public Context contex;
    public SQLiteDatabase db;

    /**
     * Raising this number makes the helper call onUpgrade the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "animein.db";

    public Database(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "Construct DatabaseOpenHelper");
        this.contex = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DownloadDatabase.TABLE_CREATE);

        // The handle is kept only here, so when an existing file is opened, db stays null.
        this.db = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating discards every stored download row on any upgrade.
        db.execSQL("DROP TABLE IF EXISTS "+DownloadDatabase.TABLE_NAME);
        onCreate(db);
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
