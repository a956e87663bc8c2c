/*
 * Shows a browsable year of twelve month grids, hosted as child fragments and rebuilt in one
 * transaction whenever the arrow buttons change the year field. Every grid gets the same listener,
 * which hands out a shared map of date backgrounds holding a dark-coloured highlight keyed by the
 * current day. On a month title tap, the listener stores the day to open, marks fragment 2 to open
 * first and starts ContentActivity. Opening the view records fragment 3 as the last opened one and
 * resets the year to the current one.
 */
package com.altanor.droid.ecalapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.NewCaldroidFragment;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.XpCalendarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class YearFragment extends Fragment {
	private TextView yearTv;
	private int year;
	private Button prevButton, nextButton;
	/**
	 * This map is shared with every grid through onCaldroidViewList; setCaldroidFragments clears
	 * and refills it only when the year being built contains the current month.
	 */
	private HashMap<Integer, LayerDrawable> dateViewBgList = new HashMap<Integer, LayerDrawable>();

	private int [] monthResourceIds = {R.id.newMonth1, R.id.newMonth2, R.id.newMonth3, R.id.newMonth4, R.id.newMonth5, R.id.newMonth6, R.id.newMonth7, 
	R.id.newMonth8, R.id.newMonth9, R.id.newMonth10, R.id.newMonth11, R.id.newMonth12};
	
	private CaldroidListener listener = new CaldroidListener() {
		@Override
		public void onSelectDate(Date date, View view) {
	
		}

		// The start-date rule matches the month landing page: the current month opens on today,
		// any other month on its first day; unlike that page, the host activity stays open.
		@Override
		public void onMonthTitleClick(int month, int year) {
			super.onMonthTitleClick(month, year);
			if(XpCalendarUtil.isCurrentMonth(month, year)) 
        		SharedPreferenceUtil.setCurrentDatePref( getActivity().getApplicationContext() );
    		else {
        		SharedPreferenceUtil.setHomeDayPref( getActivity().getApplicationContext(), 1 ); //start from 1st day of the beginning month
        		SharedPreferenceUtil.setHomeMonthPref( getActivity().getApplicationContext(), month );
        		SharedPreferenceUtil.setHomeYearPref( getActivity().getApplicationContext(), year );
    		}
    		/*This is how we handle last opened fragment. This will be useful to know which fragment to select
        	while clicking on notification for a task or event.*/
    		SharedPreferenceUtil.setStartFragmentNum(getActivity().getApplicationContext(), 2);

    		Intent monthInt = new Intent(getActivity().getApplicationContext(), ContentActivity.class);
    		startActivity(monthInt);
		}
		
		// This returns the same map instance each time, so a later clear or put in
		// setCaldroidFragments shows through this reference.
		@Override
		public HashMap<Integer, LayerDrawable> onCaldroidViewList() {
			return dateViewBgList;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_year, container, false);
		
		//set this fragment as last opened
		SharedPreferenceUtil.setStartFragmentNum(getActivity(), 3);

		// The year starts from the current year on every view creation; the browsed year is not
		// saved.
		year = Calendar.getInstance().get(Calendar.YEAR);
		yearTv = (TextView) view.findViewById(R.id.new_year_pager_tv);
		yearTv.setText("" + year);

		prevButton = (Button) view.findViewById(R.id.new_year_pager_left_arrow);
		prevButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prevYear();
			}
		});
		
		nextButton = (Button) view.findViewById(R.id.new_year_pager_right_arrow);
		nextButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextYear();
			}
		});
		
		setCaldroidFragments();

		// This changes the soft input mode of the whole host window, so it stays in effect after
		// this fragment goes.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		return view;
	}
	
	/**
	 * Rebuilds all twelve month grids for the year in the field, using this fragment's child
	 * fragment manager, in one transaction, so the grids go with this fragment.
	 */
	private void setCaldroidFragments() {
		// Child fragments are tied to this fragment's lifecycle; replace removes the previous grid
		// in each container, so a rebuild leaves exactly twelve.
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		for(int i=0; i<12; ++i) {
			Bundle args = new Bundle();
			args.putInt("month", (i+1) ); //loop index starts at 0, months are passed 1-based
			args.putInt("year", year );
			args.putBoolean("enableSwipe", false);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putBoolean("showNavigationArrows", false);

			int weekDay = SharedPreferenceUtil.getWeekStartDay(getActivity().getApplicationContext());
			args.putInt("startDayOfWeek", weekDay);

			NewCaldroidFragment caldroidFragmentObj = new NewCaldroidFragment();
			caldroidFragmentObj.setArguments(args);
			caldroidFragmentObj.setYearView(true);
		
			caldroidFragmentObj.setCalLightHexColorCode(Common.getLightHexColorCode(i + 1, year));

			// This expects a 1-based month; at most one pass of the loop matches, and only when
			// year is the current year.
			if(XpCalendarUtil.isCurrentMonth(i+1, year)) { //highlight only current date
				GradientDrawable d2 =(GradientDrawable)getResources().getDrawable(R.drawable.dark_bg_jan);
				d2.setColor(Color.parseColor(Common.getDarkHexColorCode(i + 1, year)));
				Drawable da[] = new Drawable[1];
				da[0] = d2;
				// The map holds LayerDrawable values, so the single coloured shape is wrapped as
				// one layer.
				LayerDrawable bg = new LayerDrawable(da);
		
				dateViewBgList.clear(); //clear the map for previous month highlighting
				dateViewBgList.put(XpCalendarUtil.getCurrentDay(), bg);
			}
	
			caldroidFragmentObj.setCaldroidListener(listener);
	
			t.replace(monthResourceIds[i], caldroidFragmentObj);
		}
	
		t.commit();
	}
	
	/**
	 * The field changes before the rebuild because setCaldroidFragments reads it; year y gives
	 * grids for y - 1.
	 */
	private void prevYear() {
		year = year - 1;
		setCaldroidFragments();
		yearTv.setText("" + year );
	}
	
	/**
	 * The same order applies as in prevYear: year y becomes y + 1 before the twelve grids are
	 * rebuilt and the label is updated.
	 */
	private void nextYear() {
		year  = year + 1 ;
		setCaldroidFragments();
		yearTv.setText("" + year);
	}
}
