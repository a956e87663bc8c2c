package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.XpCalendarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Setting_activity: the first day of the week and Back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Setting_activity open() {
        return TestApp.launch(Setting_activity.class, new Intent(app, Setting_activity.class));
    }

    private static void assertChecked(Setting_activity a, boolean monday, boolean sunday) {
        assertEquals(monday, ((RadioButton) a.findViewById(R.id.radio_monday)).isChecked());
        assertEquals(sunday, ((RadioButton) a.findViewById(R.id.radio_sun)).isChecked());
    }

    @Test
    public void sundayIsSavedAndShownAndBackReturnsToToday() {
        Setting_activity settings = open();
        assertChecked(settings, true, false);

        settings.findViewById(R.id.radio_sun).performClick();
        assertEquals(Calendar.SUNDAY, SharedPreferenceUtil.getWeekStartDay(app));
        assertChecked(settings, false, true);

        SharedPreferenceUtil.setHomeYearPref(app, 2014);
        SharedPreferenceUtil.setHomeMonthPref(app, 3);
        SharedPreferenceUtil.setHomeDayPref(app, 9);
        settings.getSupportActionBar().getCustomView().findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        assertArrayEquals(XpCalendarUtil.getCurrnetDateNum(), new int[] {SharedPreferenceUtil.getHomeDayPref(app),
                SharedPreferenceUtil.getHomeMonthPref(app), SharedPreferenceUtil.getHomeYearPref(app)});

        assertChecked(open(), false, true);
    }

    @Test
    public void tappingTheCheckedDayKeepsExactlyOneChecked() {
        SharedPreferenceUtil.setWeekStartDay(app, Calendar.SUNDAY);
        Setting_activity settings = open();
        settings.findViewById(R.id.radio_sun).performClick();
        assertChecked(settings, false, true);
        settings.findViewById(R.id.radio_monday).performClick();
        settings.findViewById(R.id.radio_monday).performClick();
        assertChecked(settings, true, false);
        assertEquals(Calendar.MONDAY, SharedPreferenceUtil.getWeekStartDay(app));
    }
}
