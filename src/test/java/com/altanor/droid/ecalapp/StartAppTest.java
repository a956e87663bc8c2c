package com.altanor.droid.ecalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.altanor.droid.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calendarbackend.CalendarBackend;

/**
 * Starts the app as the launcher does and prints what the screen shows (README's start command):
 * a first launch hands over to the month landing pager.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void firstLaunchOpensTheMonthLandingPager() throws Exception {
        CalendarBackend backend = TestApp.startBackend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());

        Activity activity = TestApp.launch(
                (Class<Activity>) Class.forName(found.get(0).activityInfo.name), launcher);
        List<String> screens = new ArrayList<String>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            screens.add(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            activity = TestApp.launch(next);
        }
        screens.add(activity.getClass().getSimpleName());
        List<String> texts = TestApp.texts(activity.getWindow().getDecorView());
        System.out.println("Screens: " + screens);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Screen texts:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        backend.stop();

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        assertEquals("[ContentActivity (finished), HomeActivity]", screens.toString());
        assertTrue(texts.toString(), texts.get(0).startsWith(
                Common.getMonthName(month - 1).toUpperCase() + ", " + now.get(Calendar.YEAR)));
        assertTrue(texts.contains(Common.getMonthDescription(month, now.get(Calendar.YEAR))));
        assertEquals(Common.getMonthAlertMessage(month), ShadowToast.getTextOfLatestToast());
    }
}
