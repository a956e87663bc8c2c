/*
 * Wires image buttons inside a SlidingLayout: each button, found by id, toggles the menu when
 * clicked, and the T variant also puts a month landing fragment into the main content area. Both
 * variants look the button up through the layout's root view and return it to the caller.
 */
package com.altanor.droid.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.altanor.droid.ecalapp.MonthLandingFragment;
import com.altanor.droid.ecalapp.R;

/* Helpers that wire the slider menu buttons */

public class SliderMenuUtility {

    /**
     * One fragment instance for the whole process, shared by every button set up with
     * setButtonListenerT.
     */
    private static final MonthLandingFragment monthLandingFragment =
                                                            new MonthLandingFragment();

    public static ImageButton setButtonListener(int id, final SlidingLayout sLayout,
                                                final Context ctx, Class c){
        // If id is not in the root view's tree, findViewById returns null and setting the listener
        // throws NullPointerException.
        final ImageButton navBtn = (ImageButton) sLayout.getRootView()
                .findViewById(id);
        navBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sLayout.toggleMenu();
            }
        });
        return navBtn;
    }

    public static ImageButton setButtonListenerT(int id, final SlidingLayout sLayout,
                                                 final FragmentTransaction t){
        final ImageButton navBtn = (ImageButton) sLayout.getRootView()
                .findViewById(id);
        navBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sLayout.toggleMenu();
                // Once shown, the fragment stays; the transaction can be committed only once.
                if (monthLandingFragment.isAdded()) {
                    return;
                }

                // Show the month landing fragment
                Bundle args = new Bundle();
                // The arguments are fixed values, so the fragment always opens with the same
                // colour and text, month 2 and year 2014, whatever the current date.
                args.putString("colour", "#878260");
                args.putString("month", "JanFeb");
                args.putString("monthDesc", "Testing");
                args.putInt("monthNum", 2);
                args.putInt("year", 2014);
                monthLandingFragment.setArguments(args);
                t.replace(R.id.main_content_fragment, monthLandingFragment, "monthLandingFragment");
                // The caller creates the transaction before any click, and it is committed here;
                // commitAllowingStateLoss lets the commit go ahead even after the activity's state
                // has been saved.
                t.commitAllowingStateLoss();

            }
        });
        return navBtn;
    }

}
