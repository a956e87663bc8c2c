/*
 * Builds one page showing a single month. It reads the month name, number, year and description
 * from its arguments and tints the page and a button with a light colour derived from the month
 * and year. It also picks a header image by month. The month title, the blinking image and the
 * button all run the same handler. That handler stores the day ContentActivity should open on,
 * marks fragment 1 to open first, starts ContentActivity and finishes the host activity. onCreate
 * must run before onCreateView so that the fields are filled.
 */
package com.altanor.droid.ecalapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.Fonts;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.XpCalendarUtil;

import java.util.Calendar;

/**
 * The calendar slider fragments
 *
 */
public class MonthLandingFragment extends Fragment{
	
    /**
     * These are filled only from the arguments in onCreate; month must be present, since
     * onCreateView calls toUpperCase on it.
     */
    private String month;
    private int monthNum;
    private int year;
    private String monthDesc;

    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments returns null when the fragment was created without setArguments, and the
		// next line would then throw, so every creator must pass a bundle with these keys; a
		// missing int key reads as 0.
		Bundle args = getArguments();
		month = args.getString("month");
		monthNum = args.getInt("monthNum");
		year    = args.getInt("year");
		monthDesc = args.getString("monthDesc");
	}
		
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        
        // Color.parseColor throws IllegalArgumentException if the returned code is not a valid
        // colour string.
        view.setBackgroundColor(Color.parseColor(Common.getLightHexColorCode(monthNum, year)));
        
        // Index 0 repeats the January image so that a 1-based month indexes directly: monthNum 2
        // gives february_home and 12 gives december_home; a value above 12 would overrun the
        // array.
        int [] monthimageResource = {R.drawable.jan_home,R.drawable.jan_home,R.drawable.february_home,R.drawable.march_home,
				R.drawable.april_home,R.drawable.may_home,R.drawable.jun_home,R.drawable.july_home,R.drawable.august_home,
				R.drawable.september_home,R.drawable.october_home,
				R.drawable.november_home,R.drawable.december_home};

        TextView tv = (TextView)view.findViewById(R.id.monthname);
        final ImageView imgMonthBlink = (ImageView)view.findViewById(R.id.imgMonthBlink);
        Animation myBlinkAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.blink);
        imgMonthBlink.startAnimation(myBlinkAnimation);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(Fonts.getFonts().GetHelveticaBold(view.getContext()));
        // For month "May" and year y the title reads "MAY, y" followed by two spaces; toUpperCase
        // uses the default locale.
        tv.setText(month.toUpperCase() + ", " + year + "  ");
        // The same handler is used by the blinking image and the enter button: it chooses the day
        // ContentActivity should open on, then leaves this screen.
        tv.setOnClickListener( new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent monthInt = new Intent(getActivity().getApplicationContext(), ContentActivity.class);
        		// For the current month today's date is stored; any other month opens on its first
        		// day.
        		if(XpCalendarUtil.isCurrentMonth(monthNum, year)) 
	        		SharedPreferenceUtil.setCurrentDatePref( getActivity().getApplicationContext() );
        		else {
	        		SharedPreferenceUtil.setHomeDayPref( getActivity().getApplicationContext(), 1 ); //start from 1st day of the beginning month
	        		SharedPreferenceUtil.setHomeMonthPref( getActivity().getApplicationContext(), monthNum );
	        		SharedPreferenceUtil.setHomeYearPref( getActivity().getApplicationContext(), year );
        		}
        		/*This is how we handle last opened fragment. This will be useful to know which fragment to select
        	 	while clicking on notification for a task or event.*/
        		SharedPreferenceUtil.setStartFragmentNum(getActivity().getApplicationContext(), 1); //always start with calendar from here
        		startActivity(monthInt);
        		// Finishing after startActivity removes the landing screen, so Back from
        		// ContentActivity does not return here.
        		getActivity().finish();
        	}
        });
        
        imgMonthBlink.setOnClickListener( new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent monthInt = new Intent(getActivity().getApplicationContext(), ContentActivity.class);
        		if(XpCalendarUtil.isCurrentMonth(monthNum, year)) 
	        		SharedPreferenceUtil.setCurrentDatePref( getActivity().getApplicationContext() );
        		else {
	        		SharedPreferenceUtil.setHomeDayPref( getActivity().getApplicationContext(), 1 ); //start from 1st day of the beginning month
	        		SharedPreferenceUtil.setHomeMonthPref( getActivity().getApplicationContext(), monthNum );
	        		SharedPreferenceUtil.setHomeYearPref( getActivity().getApplicationContext(), year );
        		}
        		SharedPreferenceUtil.setStartFragmentNum(getActivity().getApplicationContext(), 1); //always start with calendar from here
        		startActivity(monthInt);
        		getActivity().finish();
        	}
        });
        
        TextView tvdesc = (TextView)view.findViewById(R.id.monthdesc);
        tvdesc.setTextColor(Color.WHITE);
        tvdesc.setText(monthDesc);
       
        tvdesc.setTypeface(Fonts.getFonts().GetHelveticaLight(view.getContext()));
        
        ImageView imgview = (ImageView)view.findViewById(R.id.monthimgview);
        
        final Calendar calendar = Calendar.getInstance();
        
        int curYear  = calendar.get(Calendar.YEAR);
        int imageResource = 0;
        // Only the current year gets a per-month image; for any other year every page shows the
        // January image.
        if(curYear != year) {
        	imageResource= R.drawable.jan_home;
        }
        else { 
        	imageResource = monthimageResource[monthNum];
        }
        
        Drawable image = getResources().getDrawable(imageResource);
        imgview.setImageDrawable(image);
        
        final LinearLayout enterCalendar = (LinearLayout)view.findViewById(R.id.enterCalendar);
        GradientDrawable shape =  new GradientDrawable();
        // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the top
        // corners stay square and the bottom two get a radius of 8 pixels.
        shape.setCornerRadii(new float[] { 0, 0, 0, 0, 8, 8, 8, 8 });
        shape.setColor(Color.parseColor(Common.getLightHexColorCode(monthNum, year)));
        int currentapiVersion = Build.VERSION.SDK_INT;
    	// setBackground exists only from API 16, so older devices must take the deprecated call
    	// below.
    	if( currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN ) {
    		enterCalendar.setBackground(shape);
    	}
    	else { //setBackgroundDrawable is deprecated in API level 16
    		enterCalendar.setBackgroundDrawable(shape);
    	}
        
        // This is the third copy of the title handler, so the whole coloured button area opens the
        // calendar.
        enterCalendar.setOnClickListener( new View.OnClickListener() {
			@Override
           	public void onClick(View view) {
				Intent monthInt = new Intent(getActivity().getApplicationContext(), ContentActivity.class);
				if(XpCalendarUtil.isCurrentMonth(monthNum, year)) 
	        		SharedPreferenceUtil.setCurrentDatePref( getActivity().getApplicationContext() );
        		else {
	        		SharedPreferenceUtil.setHomeDayPref( getActivity().getApplicationContext(), 1 ); //start from 1st day of the beginning month
	        		SharedPreferenceUtil.setHomeMonthPref( getActivity().getApplicationContext(), monthNum );
	        		SharedPreferenceUtil.setHomeYearPref( getActivity().getApplicationContext(), year );
        		}
        		SharedPreferenceUtil.setStartFragmentNum(getActivity().getApplicationContext(), 1); //always start with calendar from here
        		startActivity(monthInt);
        		getActivity().finish();
			}
		});
        
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("dummy",  true);
    }

	
}
