package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanor.droid.DAO.EventTaskDAO;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.SliderMenuUtility;
import com.altanor.droid.common.SlidingLayout;
import com.altanor.droid.models.EventTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import calendarbackend.CalendarBackend;

/** Calendar shell (ContentActivity) and SliderMenuUtility.setButtonListenerT. */
@RunWith(RobolectricTestRunner.class)
public class CalendarShellTest extends CalendarTestBase {
    private static void assertTabs(ContentActivity a, int daily, int monthly, int yearly) {
        assertEquals(daily, image(a.findViewById(R.id.dailyLinkBtn)));
        assertEquals(monthly, image(a.findViewById(R.id.monthlyLinkBtn)));
        assertEquals(yearly, image(a.findViewById(R.id.yearlyLinkBtn)));
    }

    @Test
    public void shellOpensOnDayTabWithItsActionBar() {
        ContentActivity a = openCalendar();
        assertTrue(shown(a) instanceof DayFragment);
        assertTabs(a, R.drawable.btn_daily_white, R.drawable.btn_monthly_black, R.drawable.btn_yearly_black);

        SlidingLayout menu = slider(a);
        bar(a, R.id.btnMenu).performClick();
        idleSlide();
        assertTrue(menu.isMenuShown());
        assertEquals(R.drawable.menu_white, image(bar(a, R.id.btnMenu)));
        bar(a, R.id.btnMenu).performClick();
        idleSlide();
        assertFalse(menu.isMenuShown());
        assertEquals(R.drawable.menu, image(bar(a, R.id.btnMenu)));

        bar(a, R.id.btnAdd).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateTaskEventActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("taskEventFragNum", 0));
        bar(a, R.id.btnHome).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lastUsedTabOpensOnLaterLaunch() {
        ContentActivity a = openCalendar();
        tab(a, R.id.monthlyLinkBtn);
        assertFalse(slider(a).isMenuShown());
        assertTrue(shown(a) instanceof MonthFragment);

        ContentActivity later = TestApp.launch(ContentActivity.class, new Intent(ctx(), ContentActivity.class));
        assertTrue(shown(later) instanceof MonthFragment);
        assertTabs(later, R.drawable.btn_daily_black, R.drawable.btn_monthly_white, R.drawable.btn_yearly_black);
        tab(later, R.id.dailyLinkBtn);
        assertTrue(shown(later) instanceof DayFragment);
        assertTabs(later, R.drawable.btn_daily_white, R.drawable.btn_monthly_black, R.drawable.btn_yearly_black);
    }

    @Test
    public void setButtonListenerTTogglesMenuAndShowsMonthLanding() {
        ContentActivity a = openCalendar();
        SlidingLayout menu = slider(a);
        View button = SliderMenuUtility.setButtonListenerT(R.id.dailyLinkBtn, menu,
                a.getSupportFragmentManager().beginTransaction());
        button.performClick();
        idleSlide();
        assertTrue(menu.isMenuShown());
        assertTrue(shown(a) instanceof MonthLandingFragment);
        assertTrue(TestApp.texts(a.findViewById(R.id.main_content_fragment)).get(0).startsWith("JANFEB, 2014"));
        button.performClick(); // a second tap closes the menu again
        idleSlide();
        assertFalse(menu.isMenuShown());
        assertTrue(shown(a) instanceof MonthLandingFragment);
    }
}

/** Helpers of the calendar view tests; each test runs against the local backend (ContentActivity registers the device). */
abstract class CalendarTestBase {
    private CalendarBackend backend;

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startBackend() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A launch of ContentActivity after the first one of the month, as the first in this process. */
    static ContentActivity openCalendar() {
        SharedPreferenceUtil.setFirstTimePref(ctx(), false);
        SharedPreferenceUtil.setFirstTimeMonthYearPref(ctx(), new SimpleDateFormat("MMM-yyyy").format(new Date()));
        ReflectionHelpers.setStaticField(ContentActivity.class, "isFirstRun", true);
        return TestApp.launch(ContentActivity.class, new Intent(ctx(), ContentActivity.class));
    }

    /** Today at h:m, or on the given day of this month at 00:00 (day > 0). */
    static Date today(int day, int h, int m) {
        Calendar c = Calendar.getInstance();
        if (day > 0) c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static long store(String title, String type, Date start, Date end) {
        return new EventTaskDAO(ctx()).create(new EventTask(title, type, start, end, start, end,
                "", "", "", "", "No Repeat", 0, "", new Date(), new Date()));
    }

    static SlidingLayout slider(ContentActivity a) {
        return (SlidingLayout) a.findViewById(R.id.dailyLinkBtn).getParent().getParent();
    }

    static View bar(ContentActivity a, int id) {
        return a.getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Runs the 1000 ms slide of the menu to its end. */
    static void idleSlide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the menu with the action bar's Menu button and taps the tab. */
    static void tab(ContentActivity a, int tabId) {
        bar(a, R.id.btnMenu).performClick();
        idleSlide();
        a.findViewById(tabId).performClick();
        idleSlide();
    }

    static Fragment shown(ContentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    /** The first shown TextView under root with exactly this text. */
    static TextView withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String title(Calendar c) {
        return new SimpleDateFormat("MMMM yyyy").format(c.getTime()).toUpperCase();
    }

    static int image(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
