/*
 * Shows the day layout under a transparent action bar whose custom view is inflated from its own
 * layout, with the light Helvetica typeface from Fonts on the Today button.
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

import com.roomorama.caldroid.Fonts;

public class DayActivity extends ActionBarActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day);

		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		

		// Enable a custom view inside the actionbar

		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayShowHomeEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the action bar supplies the layout parameters when
		// setCustomView attaches the view.
		View v = inflator.inflate(R.layout.custom_actionbar, null);

		Button btnToday = (Button) v.findViewById(R.id.btnToday);
		btnToday.setTypeface(Fonts.getFonts().GetHelveticaLight(this));

		// assign the view to the actionbar
		ab.setCustomView(v);

	}
}
