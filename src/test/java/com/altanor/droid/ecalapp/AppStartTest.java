package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.models.EventTask;
import com.roomorama.caldroid.Fonts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** MainApplication.onCreate, which Robolectric runs before each test as Android does at start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartCreatesSchemaMondayAndResetsHome() {
        assertEquals(new TreeSet<>(Arrays.asList("table EventTask", "view EventDataView", "view TaskDataView")),
                schema(app));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(Calendar.MONDAY, prefs.getInt("week_start_day", -1));
        for (String key : new String[] {"home_year", "home_month", "home_pos"}) {
            assertEquals(key, 0, prefs.getInt(key, -1));
        }
    }

    @Test
    public void everyStartLoadsTheTenFontsFromAssets() throws Exception {
        Map<String, ?> cache = ReflectionHelpers.getField(Fonts.getFonts(), "fontList");
        cache.clear();
        app.onCreate();
        Set<String> assets = new HashSet<>(Arrays.asList(app.getAssets().list("fonts")));
        assertEquals(10, assets.size());
        assertEquals(assets, cache.keySet());
        for (String font : assets) {
            assertNotNull(font, Fonts.getFonts().getFont(font, app));
        }
        assertThrows(RuntimeException.class, () -> Fonts.getFonts().getFont("Missing.ttf", app));
    }

    @Test
    public void laterStartKeepsDataAndRecreatesALostDatabase() {
        EventTaskDAO dao = new EventTaskDAO(app);
        Date day = new Date(1900000000000L);
        long id = dao.create(new EventTask("Kept", "task", day, day, day, day, "", "0", "",
                "", "No Repeat", 0, "", day, day));
        SharedPreferenceUtil.setWeekStartDay(app, Calendar.SUNDAY);
        SharedPreferenceUtil.setHomeYearPref(app, 2030);
        SharedPreferenceUtil.setHomeMonthPref(app, 5);
        SharedPreferenceUtil.setHomePositionPref(app, 7);

        app.onCreate();
        assertEquals("Kept", dao.read(id).getTitle());
        assertEquals(Calendar.SUNDAY, SharedPreferenceUtil.getWeekStartDay(app));
        assertEquals(0, SharedPreferenceUtil.getHomeYearPref(app));
        assertEquals(0, SharedPreferenceUtil.getHomeMonthPref(app));
        assertEquals(0, SharedPreferenceUtil.getHomePositionPref(app));

        app.deleteDatabase("cCalApp.sqlite");
        app.onCreate();
        assertEquals(3, schema(app).size());
        assertEquals(Calendar.SUNDAY, SharedPreferenceUtil.getWeekStartDay(app));
    }

    private static Set<String> schema(Context ctx) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("cCalApp.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Set<String> found = new TreeSet<>();
        try (Cursor c = db.rawQuery("SELECT type, name FROM sqlite_master WHERE name IN"
                + " ('EventTask', 'EventDataView', 'TaskDataView')", null)) {
            while (c.moveToNext()) {
                found.add(c.getString(0) + " " + c.getString(1));
            }
        } finally {
            db.close();
        }
        return found;
    }
}
