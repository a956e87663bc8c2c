/*
 * Builds a custom action bar from custom_actionbar and wires its home, today, add and menu
 * buttons. CommonActivities acts on home, today and add clicks at once and returns the menu
 * button. AddEventTaskActivity wires no add listener. Its home and today clicks first ask for
 * confirmation that unsaved data will be lost. Apart from CommonActivities' home button, each
 * handler ignores clicks while the sliding menu is moving. Both menu handlers disable the content
 * fragment's views when the menu opens and re-enable them when it closes.
 */
package com.altanor.droid.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.roomorama.caldroid.Fonts;
import com.altanor.droid.ecalapp.ContentActivity;
import com.altanor.droid.ecalapp.CreateTaskEventActivity;
import com.altanor.droid.ecalapp.DayFragment;
import com.altanor.droid.ecalapp.HomeActivity;
import com.altanor.droid.ecalapp.R;

public class ActionBarUtility {
	/**
	 * ctx must be an Activity, since the home handler casts it to call finish.
	 */
	public static ImageView CommonActivities(final ActionBar actionBar, final SlidingLayout sLayout, final Context ctx,final FragmentManager fM){
		actionBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		actionBar.setDisplayShowCustomEnabled(true); 
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		// Inflated without a parent; it is attached only by setCustomView at the end.
		View v = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_actionbar, null);
		ImageButton btnHome = (ImageButton) v.findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Updates the date preference and clears the today-fragment flag before
				// HomeActivity starts, then finishes this Activity so it leaves the back stack.
				SharedPreferenceUtil.setCurrentDatePref(ctx);
				SharedPreferenceUtil.setIsFragmentToday(ctx, false);
				
				Intent homeInt = new Intent(ctx,HomeActivity.class);
				ctx.startActivity(homeInt);
				((Activity)ctx).finish();
			}
		});
		
		final Button btnToday = (Button) v.findViewById(R.id.btnToday); 
		btnToday.setTypeface(Fonts.getFonts().GetHelveticaLight(ctx));
		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!sLayout.isMenuSliding()){
					SharedPreferenceUtil.setCurrentDatePref(ctx);
					TabBackground.toggle(sLayout, 1);
					if(sLayout.isMenuShown()){
						sLayout.toggleMenu();
					}
					// A new DayFragment replaces the main content only when the preference says
					// one is not already shown; its "dayFragment" tag is what the menu handler
					// looks up.
					if(!SharedPreferenceUtil.getIsFragmentToday(ctx)){
						DayFragment dayFragment = new DayFragment();
						FragmentTransaction t = fM.beginTransaction();
						t.replace(R.id.main_content_fragment, dayFragment, "dayFragment");
						t.commit();
					}
				}
			}
		});

		ImageButton btnAdd = (ImageButton) v.findViewById(R.id.btnAdd);
		btnAdd.setImageResource(R.drawable.add_disable);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!sLayout.isMenuSliding()){
					TabBackground.toggle(sLayout, 4);
					SharedPreferenceUtil.setIsFragmentToday(ctx, false);
					Intent createTaskEventInt = new Intent(ctx,CreateTaskEventActivity.class);
					createTaskEventInt.putExtra("taskEventFragNum", 1);
					ctx.startActivity(createTaskEventInt);
				}
			}
		});

		final ImageButton btnMenu = (ImageButton) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!sLayout.isMenuSliding()){
					// Each later match overwrites vg, so when several tagged fragments exist the
					// priority is createTaskEventFragment, then year, month and day.
					ViewGroup vg = null;
					if(fM.findFragmentByTag("dayFragment") != null){
						vg = (ViewGroup) fM.findFragmentByTag("dayFragment").getView();
					}
					if(fM.findFragmentByTag("monthFragment") != null){
						vg = (ViewGroup) fM.findFragmentByTag("monthFragment").getView();
					}
					if(fM.findFragmentByTag("yearFragment") != null){
						vg = (ViewGroup) fM.findFragmentByTag("yearFragment").getView();
					}
					if(fM.findFragmentByTag("createTaskEventFragment") != null){
						vg = (ViewGroup) fM.findFragmentByTag("createTaskEventFragment").getView();	
					}
					
					// The check reads the menu's state before toggleMenu runs: a closed menu means
					// it is opening, so the content is disabled and the white icon shown.
					if(!sLayout.isMenuShown())
					{
						Common.enableDisableViewGroup(vg, false);
						btnMenu.setImageResource(R.drawable.menu_white);
					}
					else
					{
						Common.enableDisableViewGroup(vg, true);
						btnMenu.setImageResource(R.drawable.menu);
					}
					
					sLayout.toggleMenu();
				}
			}
		});
		actionBar.setCustomView(v);
		return btnMenu;
	}
	
public static void AddEventTaskActivity(final ActionBar actionBar, 
			                            final SlidingLayout sLayout, 
			                            final Context ctx,
			                            final FragmentManager fM){
	actionBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	actionBar.setDisplayShowCustomEnabled(true); 
	actionBar.setDisplayShowTitleEnabled(true);
	actionBar.setDisplayShowHomeEnabled(false);
	View v = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_actionbar, null);
	// One builder serves both the home and today dialogs; each click resets its message and
	// buttons before create, so a dialog never keeps the other button's listener.
	final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
	ImageButton btnHome = (ImageButton) v.findViewById(R.id.btnHome);
	btnHome.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(!sLayout.isMenuSliding()){
				// Non-cancelable, so the dialog can only be left through Continue or Cancel.
				alertDialogBuilder.setMessage("All the unsaved data will be lost. Are you sure you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Continue",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						SharedPreferenceUtil.setCurrentDatePref(ctx);
						
						// Closes an open menu before leaving the screen.
						if(sLayout.isMenuShown()){
							sLayout.toggleMenu();
						}
						Intent homeInt = new Intent(ctx,HomeActivity.class);
						ctx.startActivity(homeInt);
						((Activity)ctx).finish(); 
					}
				})									
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});			
				AlertDialog alertDialog = alertDialogBuilder.create();				
				alertDialog.show();
			}
		}
	});
	
	final Button btnToday = (Button) v.findViewById(R.id.btnToday); 
	btnToday.setTypeface(Fonts.getFonts().GetHelveticaLight(ctx));

	btnToday.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!sLayout.isMenuSliding()){
					alertDialogBuilder.setMessage("All the unsaved data will be lost. Are you sure you want to continue?")
					.setCancelable(false)
					.setPositiveButton("Continue",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							SharedPreferenceUtil.setCurrentDatePref(ctx);
							if(sLayout.isMenuShown()){
								sLayout.toggleMenu();
							}
							
							// Stores start fragment number 1 before ContentActivity starts, then
							// finishes this Activity.
							SharedPreferenceUtil.setStartFragmentNum(ctx, 1);
							Intent dayInt = new Intent(ctx,ContentActivity.class);
							ctx.startActivity(dayInt);
							((Activity)ctx).finish();
						}
					})									
					.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});			
					AlertDialog alertDialog = alertDialogBuilder.create();				
					alertDialog.show();
			}
		}
	});
	
	final ImageButton btnMenu = (ImageButton) v.findViewById(R.id.btnMenu);
	btnMenu.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!sLayout.isMenuSliding()){
				ViewGroup vg = null;
				// Only the create fragment is looked up here, since it is the content this action
				// bar serves.
				if(fM.findFragmentByTag("createTaskEventFragment") != null){
					vg = (ViewGroup) fM.findFragmentByTag("createTaskEventFragment").getView();	
				}
				
				if(!sLayout.isMenuShown())
				{
					Common.enableDisableViewGroup(vg, false);
					btnMenu.setImageResource(R.drawable.menu_white);
				}
				else
				{
					Common.enableDisableViewGroup(vg, true);
					btnMenu.setImageResource(R.drawable.menu);
				}
				
				sLayout.toggleMenu();
			}
		}
	});
	actionBar.setCustomView(v);
}
}
