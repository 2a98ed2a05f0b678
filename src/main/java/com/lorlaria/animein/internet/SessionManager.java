/*
 * Holds app-wide session state in public static fields that other classes read and write directly,
 * plus constant key names and a prefs string; the dialogs here read user_id, pro and dark to pick
 * their layout.
 */
package com.lorlaria.animein.internet;

public class SessionManager {

    public final static String prefs = "com.lorlaria.animein";
    public static final String PRO_KEY = "PRO_ID";
    public static final String DARK_KEY = "DARK_ID";
    public static final String SERVER_KEY = "PREF_SERVER";
    public static final String USER_ID_KEY = "USER_ID";
    public static final String APK_VER_KEY = "APK_VER_ID";
    public static final String LEGAL_KEY = "LEGAL_ID";
    public static final String VIEW_GRID_KEY = "VIEW_GRID";

    public static int user_id = 0;
    public static boolean pro;
    public static boolean dark;
    public static boolean legal;
    public static int view_grid = 0;
    public static String apk_ver = "2.1.0";
}
