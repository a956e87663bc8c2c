/*
 * Highlights one of the three tab buttons in the sliding layout by giving it its white image and
 * the other two their black images. The argument picks the white one: 1 daily, 2 monthly, 3
 * yearly; 4 makes all three black, and any other value leaves the images unchanged.
 */
package com.altanor.droid.common;

import android.widget.ImageButton;

import com.altanor.droid.ecalapp.R;

public class TabBackground {

    public static void  toggle(SlidingLayout sLayout,int btnWhite)
    {
        // The buttons are looked up inside the passed layout, so it must contain all three button
        // ids.
        ImageButton btnDaily = (ImageButton)sLayout.findViewById(R.id.dailyLinkBtn);
        ImageButton btnMonthly = (ImageButton)sLayout.findViewById(R.id.monthlyLinkBtn);
        ImageButton btnYearly = (ImageButton)sLayout.findViewById(R.id.yearlyLinkBtn);

        switch(btnWhite)
        {

            case 1:
                btnDaily.setImageResource(R.drawable.btn_daily_white);
                btnMonthly.setImageResource(R.drawable.btn_monthly_black);
                btnYearly.setImageResource(R.drawable.btn_yearly_black);
                break;

            case 2:
                btnDaily.setImageResource(R.drawable.btn_daily_black);
                btnMonthly.setImageResource(R.drawable.btn_monthly_white);
                btnYearly.setImageResource(R.drawable.btn_yearly_black);
                break;

            case 3: btnDaily.setImageResource(R.drawable.btn_daily_black);
                btnMonthly.setImageResource(R.drawable.btn_monthly_black);
                btnYearly.setImageResource(R.drawable.btn_yearly_white);
                break;

            case 4: btnDaily.setImageResource(R.drawable.btn_daily_black);
                btnMonthly.setImageResource(R.drawable.btn_monthly_black);
                btnYearly.setImageResource(R.drawable.btn_yearly_black);
                break;
        }

    }

}
