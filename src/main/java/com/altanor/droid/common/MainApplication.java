package com.altanor.droid.common;

import android.app.Application;

import com.roomorama.caldroid.Fonts;
import com.altanor.droid.models.EventTask;

import garin.artemiy.sqlitesimple.library.SQLiteSimple;
import garin.artemiy.sqlitesimple.library.util.SimpleDatabaseUtil;

import java.util.Calendar;

/**
 * onCreate runs before any activity, so the database schema and the first-run preferences exist
 * before any screen reads them.
 */
public class MainApplication extends Application {
    public static final String DATABASE_NAME = "cCalApp.sqlite";

    @Override
    public void onCreate() {
        super.onCreate();
        // On first start the schema is created and the week start is set to Monday. Later starts
        // recreate the schema only if the database file cannot be found.
        if (SimpleDatabaseUtil.isFirstApplicationStart(this)) {
            createDatabaseStructure();
            SharedPreferenceUtil.setWeekStartDay(this, Calendar.MONDAY);
        } else if (SimpleDatabaseUtil.getFullDatabasePath(this, DATABASE_NAME) == null) {
            createDatabaseStructure();
        }
        
        // Reset home landing preferences when the app starts
        SharedPreferenceUtil.setHomeYearPref(getApplicationContext(), 0);
        SharedPreferenceUtil.setHomeMonthPref(getApplicationContext(), 0);
        SharedPreferenceUtil.setHomePositionPref(getApplicationContext(), 0);
        

        /* Calls to reference custom helvetica fonts. */
        Fonts.getFonts().GetHelveticaRegular(getApplicationContext());
        Fonts.getFonts().GetHelveticaBold(getApplicationContext());
        Fonts.getFonts().GetHelveticaCondesedLightLight(getApplicationContext());
        Fonts.getFonts().GetHelveticaLight(getApplicationContext());
        Fonts.getFonts().GetHelveticaLightItalic(getApplicationContext());
        Fonts.getFonts().GetHelveticaLightOblique(getApplicationContext());
        Fonts.getFonts().GetHelveticaNeueRegular(getApplicationContext());
        Fonts.getFonts().GetHelveticaNeueCondensedBold(getApplicationContext());
        Fonts.getFonts().GetHelveticaNeueMedium(getApplicationContext());
        Fonts.getFonts().GetHelveticaNeueThin(getApplicationContext());

    }

    /**
     * Creates database structure
     */
    private void createDatabaseStructure() {
        SQLiteSimple databaseSimple = new SQLiteSimple(this, DATABASE_NAME);

        Class[] list = {
                EventTask.class
        };

        // Database structure
        databaseSimple.create(list);

        // Views created through raw SQL queries
        databaseSimple.rawQuery("CREATE VIEW EventDataView AS SELECT * FROM EventTask WHERE type = 'event'");
        // CREATE VIEW has no IF NOT EXISTS here, so these statements must run only on a database
        // that lacks both views.
        databaseSimple.rawQuery("CREATE VIEW TaskDataView AS SELECT *, taskEventId as 'taskEventFullId', null as 'viewDate', null as 'viewId', null as '_id' FROM EventTask WHERE type = 'task'");
    }
}
