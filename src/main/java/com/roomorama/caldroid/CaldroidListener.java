package com.roomorama.caldroid;

import android.graphics.drawable.LayerDrawable;
import android.view.View;

import java.util.Date;
import java.util.HashMap;

/**
 * Callbacks of NewCaldroidFragment. Only onSelectDate must be written; the others do nothing
 * (or return null) unless overridden. Months are 1-12 and the maps are keyed by day of month.
 */
public abstract class CaldroidListener {

    /**
     * A date cell of the shown month was tapped; date is that day at midnight.
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * A date cell of the shown month was long pressed.
     */
    public void onLongClickDate(Date date, View view) {
    }

    /**
     * The arrows moved the calendar to month/year; view is the calendar's root view. The returned
     * backgrounds are put on the new month's cells (null: none).
     */
    public HashMap<Integer, LayerDrawable> onChangeMonth(int month, int year, View view) {
        return null;
    }

    /**
     * Backgrounds put on the cells when the calendar's view is created (null: none).
     */
    public HashMap<Integer, LayerDrawable> onCaldroidViewList() {
        return null;
    }

    /**
     * The month title was tapped in a year view grid.
     */
    public void onMonthTitleClick(int month, int year) {
    }
}
