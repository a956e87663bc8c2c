/*
 * Shows one month inside a sliding-menu layout. The month and year come from the launching
 * intent's extras, or from today's date when there are no extras, and are passed as arguments to a
 * single MonthFragment. That fragment is served by a one-page FragmentPagerAdapter, wrapped in an
 * InfinitePagerAdapter, with paging switched off on the pager. The sliding menu's buttons are
 * bound to the day, month and year activities.
 */
package com.altanor.droid.ecalapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBarActivity;

import com.veldefen.infiniteviewpager.InfinitePagerAdapter;
import com.veldefen.infiniteviewpager.OInfiniteViewPager;
import com.altanor.droid.common.SliderMenuUtility;
import com.altanor.droid.common.SlidingLayout;

import java.util.Calendar;

public class MonthActivity extends ActionBarActivity {

	SlidingLayout sLayout;
	private int month;
	private int year;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sLayout = (SlidingLayout) this.getLayoutInflater().inflate(
				R.layout.activity_month, null);
		setContentView(sLayout);
		Bundle data = getIntent().getExtras();
		if(data!=null){
			month = data.getInt("Month");
			year = data.getInt("Year");
		}
		else
		{
			Calendar cal= Calendar.getInstance();
			// Calendar.MONTH counts from 0, so adding 1 gives the 1-based month that the extras
			// carry; MonthFragment subtracts 1 again before each Calendar.set call.
			month=cal.get(Calendar.MONTH) +1;
			year=cal.get(Calendar.YEAR);
		}
		// This is sliding Menu layout
		SliderMenuUtility.setButtonListener(R.id.dailyButton, sLayout, this,
				DayActivity.class );
		SliderMenuUtility.setButtonListener(R.id.monthlyButton, sLayout, this,
				MonthActivity.class);
		SliderMenuUtility.setButtonListener(R.id.yearlyButton, sLayout, this,
				YearActivity.class);

		PagerAdapter adapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// A single page. getItem ignores index, so any position requested yields a
				// MonthFragment for the month and year fields as they are when the item is built.
				return 1;
			}

			@Override
			public Fragment getItem(int index) {
				
				Fragment fragment= new MonthFragment();
				Bundle args= new Bundle();
				// MonthFragment.onCreate takes these in place of the month and year preferences.
				args.putInt("Month", month);
				args.putInt("Year",year);
				fragment.setArguments(args);
				
				return fragment;
			}
		};

		PagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);
		// OInfiniteViewPager is an extension of ViewPager.
		// InfinitePagerAdapter is a decorating adapter that adapts the
		// user-provided adapter to an infinite one. Users are
		// responsible for
		// providing an adapter of reasonable size.

		OInfiniteViewPager pager = (OInfiniteViewPager) findViewById(R.id.months_infinite_pager);
		pager.setAdapter(wrappedAdapter);
		pager.setPagingEnabled(false);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

}
