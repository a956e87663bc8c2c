/*
 * Stand-in for garin.artemiy.sqlitesimple.library.SQLiteSimple (SQLiteSimple library, not
 * served by Maven Central). Makes the tables of @Column-annotated classes and runs raw SQL
 * statements on the named database, opening it for each call.
 */
package garin.artemiy.sqlitesimple.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteSimple {

    private final Context context;
    private final String databaseName;

    public SQLiteSimple(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * CREATE TABLE IF NOT EXISTS for each class: the table is named after the class and has one
     * column per @Column field of the class and its superclasses.
     */
    public void create(Class<?>[] classes) {
        SQLiteSimpleHelper helper = new SQLiteSimpleHelper(context, databaseName);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            for (Class<?> cls : classes) {
                db.execSQL(SQLiteSimpleDAO.createTableSql(cls));
            }
        } finally {
            helper.close();
        }
    }

    /** Executes one SQL statement that returns no rows (CREATE VIEW, DROP, ...). */
    public void rawQuery(String sql) {
        SQLiteSimpleHelper helper = new SQLiteSimpleHelper(context, databaseName);
        try {
            helper.getWritableDatabase().execSQL(sql);
        } finally {
            helper.close();
        }
    }
}
