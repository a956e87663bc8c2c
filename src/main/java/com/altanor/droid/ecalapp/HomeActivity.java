/*
 * Shows months in a pager that scrolls without end. The current month and year are stored as the
 * home month in preferences, and the middle pager position stands for that month. Each position
 * builds a MonthLandingFragment for the month offset from home by the position's distance from the
 * middle. The page adapter is wrapped in InfinitePagerAdapter before it is given to
 * OInfiniteViewPager. A month alert is shown as a toast only while its preference flag is set.
 */
package com.altanor.droid.ecalapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.widget.Toast;

import com.veldefen.infiniteviewpager.InfinitePagerAdapter;
import com.veldefen.infiniteviewpager.OInfiniteViewPager;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;

import java.util.Calendar;

public class HomeActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Calendar hmCalendar = Calendar.getInstance();
        SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 1);
        SharedPreferenceUtil.setHomeMonthPref(getApplicationContext(),hmCalendar.get(Calendar.MONTH) + 1);
        SharedPreferenceUtil.setHomeYearPref(getApplicationContext(),hmCalendar.get(Calendar.YEAR));

        // The same middle value is hard-coded in getItem, so the stored position and the pager's
        // idea of home agree.
        SharedPreferenceUtil.setHomePositionPref(getApplicationContext(),Integer.MAX_VALUE/2);
        PagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // A count of Integer.MAX_VALUE makes the middle position reachable, with room to
                // page both backward and forward from it.
                return Integer.MAX_VALUE;
            }
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new MonthLandingFragment();
                Bundle args = new Bundle();

                //Initialize calendar to current month, day of month, year.
                Calendar calendar = Calendar.getInstance();
                // Each call reads the home month and year from preferences at the moment the page
                // is created.
                int year = SharedPreferenceUtil.getHomeYearPref(getApplicationContext());
                int month = SharedPreferenceUtil.getHomeMonthPref(getApplicationContext());
                // Pager position of the home month
                int homePositionPref = Integer.MAX_VALUE/2;
                calendar.set(Calendar.MONTH,month-1);
                calendar.set(Calendar.YEAR,year);

                if(position!=homePositionPref){
                    if(position<homePositionPref){
                        // The distance is split into whole years and leftover months. Fourteen
                        // positions before home gives 1 year and 2 months, so home month 3 becomes
                        // month 1 of the previous year, the same as going back 14 months.
                        int yearCount = (homePositionPref-position)/12;
                        int monthCount= (homePositionPref-position)%12;
                        calendar.add(Calendar.YEAR, -yearCount);
                        calendar.add(Calendar.MONTH, -monthCount);
                    }else if(position>homePositionPref){
                        int yearCount= (position-homePositionPref)/12;
                        int monthCount=(position-homePositionPref)%12;

                        calendar.add(Calendar.YEAR, yearCount);
                        calendar.add(Calendar.MONTH, monthCount);
                    }
                }
                // Converted back to a 1-based month for the argument keys and the helper calls.
                month = calendar.get(Calendar.MONTH)+1;
                year = calendar.get(Calendar.YEAR);

                args.putString("monthDesc", Common.getMonthDescription(month, year));
                args.putString("month", Common.getMonthName(month-1));
                args.putInt("monthNum", month);
                args.putInt("year", year);
                fragment.setArguments(args);
                return fragment;
            }
        };

        PagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);
        OInfiniteViewPager viewPager = (OInfiniteViewPager) findViewById(R.id.months_landing_pager);

        viewPager.setAdapter(wrappedAdapter);

        // The flag is cleared before the toast is shown, so the message appears once until
        // something sets the flag again.
        if(SharedPreferenceUtil.getMonthAlertMessage(this)) {
            SharedPreferenceUtil.setMonthAlertMessage(this, false);
            Toast.makeText(this, Common.getMonthAlertMessage(hmCalendar.get(Calendar.MONTH) + 1), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Resets the start fragment number each time the activity returns to the foreground, not
        // only when it is created.
        SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(),1);
    }
}
