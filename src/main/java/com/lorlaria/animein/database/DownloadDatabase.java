/*
 * Stores downloaded episode records in a single SQLite table and reads them back as Download
 * objects. Each method gets its own database handle from the supplied Database and runs one
 * insert, delete or query. It then closes the handle, or the cursor for reads, before returning.
 * The read methods map rows by column position, so they depend on the column order fixed in
 * TABLE_CREATE.
 */
package com.lorlaria.animein.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlaria.animein.object.Download;

import java.util.ArrayList;

public class DownloadDatabase {
    private Database db;

    public static final String TABLE_NAME="download";
    public static final String ID="id";
    public static final String MOVIE_TITLE="movie_title";
    public static final String EPISODE_TITLE="episode_title";
    public static final String EPISODE_IMAGE="episode_image";
    public static final String VIDEO_PATH="video_path";
    public static final String TIME_DOWNLOAD="time_download";

    /**
     * This column order fixes the cursor indexes 0 to 5 that get_by_id and get_all read after
     * select *, so adding or reordering a column shifts every index. Because id is INTEGER PRIMARY
     * KEY, SQLite assigns it automatically whenever an insert leaves it out.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            ID + " INTEGER PRIMARY KEY, " +
            MOVIE_TITLE + " TEXT, " +
            EPISODE_TITLE + " TEXT, " +
            EPISODE_IMAGE + " TEXT, " +
            VIDEO_PATH + " TEXT, " +
            TIME_DOWNLOAD + " TEXT " +
            ");";

    public DownloadDatabase(Database db) {
        this.db = db;
    }

    /**
     * Only the five non-key columns are written, so the table assigns the id for the new row.
     */
    public void insert(Download download){
        SQLiteDatabase sqLiteDatabase=db.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(MOVIE_TITLE,download.getMovie_title());
        values.put(EPISODE_TITLE,download.getEpisode_title());
        values.put(EPISODE_IMAGE,download.getEpisode_image());
        values.put(VIDEO_PATH,download.getVideo_path());
        values.put(TIME_DOWNLOAD,download.getTime_download());

        sqLiteDatabase.insert(TABLE_NAME,null,values);
        sqLiteDatabase.close();
    }

    public void delete_all(){
        SQLiteDatabase sqLiteDatabase=db.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME,null,null);
        sqLiteDatabase.close();
    }

    /**
     * The id is bound through the ? placeholder. An id with no matching row deletes nothing and
     * raises no error.
     */
    public void delete_by_id(String id){
        SQLiteDatabase sqLiteDatabase=db.getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME,ID+"=?",new String[]{String.valueOf(id)});
        sqLiteDatabase.close();
    }

    /**
     * Returns null when no row matches. Since id is the primary key, at most one row comes back;
     * if there were more, the loop would keep the last row read.
     */
    public Download get_by_id(String id){
        SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
        Cursor cursor=sqLiteDatabase.rawQuery("select * from "+ TABLE_NAME + " where id = ?",new String[]{String.valueOf(id)});

        Download download=null;
        if (cursor.moveToFirst()){
            do{
                download=new Download(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return download;
    }

    /**
     * Returns an empty list, never null, when the table is empty. Ordering by id descending puts
     * the highest keys first, so rows with ids 2, 5 and 7 come back as 7, 5, 2.
     */
    public ArrayList<Download> get_all(){
        SQLiteDatabase sqLiteDatabase=db.getReadableDatabase();
        ArrayList<Download> downloads = new ArrayList<>();
        Cursor cursor=sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " order by id desc",null);
        if (cursor.moveToFirst()){
            do{
                downloads.add(new Download(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloads;
    }
}
