/*
 * Stand-in for garin.artemiy.sqlitesimple.library.util.SimpleDatabaseUtil (SQLiteSimple
 * library, not served by Maven Central): first-start detection and the database file's path.
 */
package garin.artemiy.sqlitesimple.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SimpleDatabaseUtil {

    private static final String PREFERENCES_NAME = "sqlitesimple_util";
    private static final String KEY_STARTED_BEFORE = "startedBefore";

    private SimpleDatabaseUtil() {
    }

    /**
     * True on the first call after the app is installed (or its data cleared), false on every
     * later call. The flag lives in a private preferences file of its own.
     */
    public static boolean isFirstApplicationStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_STARTED_BEFORE, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY_STARTED_BEFORE, true).commit();
        return true;
    }

    /** Absolute path of the database file, or null while the file doesn't exist. */
    public static String getFullDatabasePath(Context context, String databaseName) {
        File file = context.getDatabasePath(databaseName);
        if (file == null || !file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
