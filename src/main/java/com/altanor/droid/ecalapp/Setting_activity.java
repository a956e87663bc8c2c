/*
 * Sets up the settings screen: a transparent action bar carrying a custom view with a back button,
 * and two buttons that choose Monday or Sunday as the first day of the week. Each choice is
 * written to shared preferences at once, and on start the buttons are set from the stored value.
 */
package com.altanor.droid.ecalapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mobsandgeeks.widget.DeselectableRadioButton;
import com.roomorama.caldroid.Fonts;
import com.altanor.droid.common.SharedPreferenceUtil;

import java.util.Calendar;

/* The settings activity */
public class Setting_activity  extends ActionBarActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        // getSupportActionBar returns null when the theme has no action bar, so this screen relies
        // on a theme that provides one.
        ActionBar ab = getSupportActionBar();
        // The custom view below is shown without an action bar fill.
        ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        ab.setDisplayShowCustomEnabled(true); //enable custom actionbar view
        ab.setDisplayShowTitleEnabled(false); //disable title display
        ab.setDisplayShowHomeEnabled(false); //disable icon display
        
        LayoutInflater inflater = (LayoutInflater)   getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.custom_actionbar_settings, null);
        final Button txtBack = (Button)v.findViewById(R.id.btnBack);
        txtBack.setTypeface(Fonts.getFonts().GetHelveticaLight(this));
        txtBack.setTextColor(Color.WHITE);
        txtBack.setOnClickListener( new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		SharedPreferenceUtil.setCurrentDatePref( getApplicationContext() ); //always go to today's date when back from settings
        		finish();
        	}
        });
        ab.setCustomView(v);
        
        final DeselectableRadioButton radioMonday = (DeselectableRadioButton) findViewById(R.id.radio_monday);
		final DeselectableRadioButton radioSunday = (DeselectableRadioButton) findViewById(R.id.radio_sun);
		 
		// Each tap stores the new start day and sets both buttons explicitly, so after any tap
		// exactly one of the pair is checked.
		radioMonday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferenceUtil.setWeekStartDay(getApplicationContext(), Calendar.MONDAY);
				radioMonday.setChecked(true);
				radioSunday.setChecked(false);
			}
		});
		 
		radioSunday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferenceUtil.setWeekStartDay(getApplicationContext(), Calendar.SUNDAY);
				radioMonday.setChecked(false);
				radioSunday.setChecked(true);
			}
		});

		// This runs after the listeners are set, but setChecked does not fire an OnClickListener,
		// so restoring the state writes nothing back.
		switch(SharedPreferenceUtil.getWeekStartDay(getApplicationContext()))
		{
		case Calendar.SUNDAY:
			radioSunday.setChecked(true);
			radioMonday.setChecked(false);
			break;
		case Calendar.MONDAY:
			radioSunday.setChecked(false);
			radioMonday.setChecked(true);
			break;
		// Any other stored value leaves both buttons as the layout inflated them.
		default:
			//do nothing
			break;
		}
    }
}
