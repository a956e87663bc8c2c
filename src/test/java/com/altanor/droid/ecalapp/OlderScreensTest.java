/*
 * Launches the older DayActivity, MonthActivity and YearActivity under Robolectric and checks what
 * each shows first. That is the Today button in the day screen's custom action bar, the current
 * month and sliding menu of the month screen, and the year screen's twelve grids with today
 * marked. It also shows that the month screen's infinite pager accepts no adapter and an ordinary
 * PagerAdapter.
 */
package com.altanor.droid.ecalapp;

import static com.altanor.droid.ecalapp.CalendarTestBase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.altanor.droid.common.SlidingLayout;
import com.veldefen.infiniteviewpager.OInfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Older screens: DayActivity, MonthActivity, YearActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * Read once per test instance; expected titles and today's cell are computed from it.
     */
    private final Calendar now = Calendar.getInstance();

    @Test
    public void dayActivityOpensWithTheCustomActionBar() {
        DayActivity a = TestApp.launch(DayActivity.class, new Intent(ctx(), DayActivity.class));
        Button today = (Button) a.getSupportActionBar().getCustomView().findViewById(R.id.btnToday);
        assertEquals("Today", today.getText().toString());
        assertTrue(today.isShown());
    }

    @Test
    public void monthActivityShowsThisMonthAndItsSliderButtonsToggleTheMenu() {
        MonthActivity a = TestApp.launch(MonthActivity.class, new Intent(ctx(), MonthActivity.class));
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.months_infinite_pager);
        assertTrue(page instanceof MonthFragment);
        Fragment grid = page.getChildFragmentManager().findFragmentByTag("calendarFragment");
        assertEquals(title(now), TestApp.texts(grid.getView()).get(1));

        // The menu is reached as the daily button's grandparent in the view tree.
        SlidingLayout menu = (SlidingLayout) a.findViewById(R.id.dailyButton).getParent().getParent();
        int[] buttons = {R.id.dailyButton, R.id.monthlyButton, R.id.yearlyButton};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            idleSlide();
            // Each click flips the menu from hidden: shown after the first, hidden after the
            // second, shown after the third.
            assertEquals(i % 2 == 0, menu.isMenuShown());
        }
    }

    @Test
    public void theMonthPagerTakesAnOrdinaryAdapterOrNone() {
        MonthActivity a = TestApp.launch(MonthActivity.class, new Intent(ctx(), MonthActivity.class));
        OInfiniteViewPager pager = (OInfiniteViewPager) a.findViewById(R.id.months_infinite_pager);
        // A null adapter is set first, then one that knows nothing of the pager's own pages;
        // neither throws, and the pager stays on item 0.
        pager.setAdapter(null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view itself is returned as the page object, which is what
                // isViewFromObject compares.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void yearActivityShowsTheTwelveMonthsOfThisYearWithTodayMarked() {
        YearActivity a = TestApp.launch(YearActivity.class, new Intent(ctx(), YearActivity.class));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)),
                TestApp.texts(a.findViewById(R.id.year_pager_textview)).get(0));
        Calendar month = Calendar.getInstance();
        month.set(now.get(Calendar.YEAR), Calendar.JANUARY, 1);
        for (int m = 1; m <= 12; m++, month.add(Calendar.MONTH, 1)) {
            int id = a.getResources().getIdentifier("month" + m, "id", a.getPackageName());
            assertEquals(title(month), TestApp.texts(a.findViewById(id)).get(0));
        }
        // Today's cell is found by its day number inside this month's grid; its background is a
        // plain color equal to caldroid_gray.
        int thisMonth = a.getResources().getIdentifier("month" + (now.get(Calendar.MONTH) + 1), "id", a.getPackageName());
        ColorDrawable mark = (ColorDrawable) a.findViewById(thisMonth)
                .findViewById(now.get(Calendar.DAY_OF_MONTH)).getBackground();
        assertEquals(a.getResources().getColor(R.color.caldroid_gray), mark.getColor());
    }
}
