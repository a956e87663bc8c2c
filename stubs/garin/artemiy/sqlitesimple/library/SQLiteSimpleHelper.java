/*
 * Stand-in for garin.artemiy.sqlitesimple.library.SQLiteSimpleHelper (SQLiteSimple library,
 * not served by Maven Central). Opens the named database file at version 1; the schema is made
 * by SQLiteSimple.create, so onCreate and onUpgrade do nothing.
 */
package garin.artemiy.sqlitesimple.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteSimpleHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public SQLiteSimpleHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
