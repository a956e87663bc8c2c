/*
 * Builds a whole-year screen for the current year with twelve month grids, one per container. Each
 * grid is given its 1-based month, the year, a fixed six-week layout without swiping or arrows,
 * the stored first weekday and a light colour for that month. Today's date gets a gray background
 * only in the grid of the current month. All twelve grids are added in one transaction.
 */
package com.altanor.droid.ecalapp;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.roomorama.caldroid.NewCaldroidFragment;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.SlidingLayout;

import java.util.Calendar;
import java.util.Date;

public class YearActivity extends ActionBarActivity {
	SlidingLayout sLayout;
	TextView yearTv;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The root of activity_year must be a SlidingLayout, or this cast throws
		// ClassCastException.
		sLayout = (SlidingLayout)getLayoutInflater().inflate(R.layout.activity_year, null);
		setContentView(sLayout);
		
		Calendar cal = Calendar.getInstance();
		NewCaldroidFragment[] caldroidFragmentObj = new NewCaldroidFragment[12];
		
		int [] monthResourceIds = {R.id.month1, R.id.month2, R.id.month3, R.id.month4, R.id.month5, R.id.month6, R.id.month7, 
									R.id.month8, R.id.month9, R.id.month10, R.id.month11, R.id.month12};
		yearTv = (TextView)findViewById(R.id.year_pager_textview);
		yearTv.setText( Integer.toString(cal.get(Calendar.YEAR)) );
		
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		for(int i=0; i<12; ++i) {
            Bundle args = new Bundle();
            args.putInt("month", (i+1) ); //loop index starts at 0, months are passed 1-based
            args.putInt("year", cal.get(Calendar.YEAR) );
            args.putBoolean("enableSwipe", false);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putBoolean("showNavigationArrows", false);
            
            // The start day is read on each pass, and every grid gets the stored value.
            int weekDay = SharedPreferenceUtil.getWeekStartDay(getApplicationContext());
            args.putInt("startDayOfWeek", weekDay);
            
            caldroidFragmentObj[i] = new NewCaldroidFragment();
            caldroidFragmentObj[i].setArguments(args);
            caldroidFragmentObj[i].setYearView(true);
            int curYear = cal.get(Calendar.YEAR);
            caldroidFragmentObj[i].setCalLightHexColorCode(Common.getLightHexColorCode(i + 1, cal.get(Calendar.YEAR)));
            
        	// Both year values come from the same calendar, so only the month test decides;
        	// Calendar.MONTH is 0-based like i, so i equal to 0 is January.
        	if(cal.get(Calendar.YEAR) == curYear && cal.get(Calendar.MONTH) == i) //highlight only current date
        		caldroidFragmentObj[i].setBackgroundResourceForDate(R.color.caldroid_gray, new Date());

            t.replace(monthResourceIds[i], caldroidFragmentObj[i]);
        }
     
        // One commit attaches all twelve grids together.
        t.commit();
	}
	
}
