package com.altanor.droid.models;

import java.util.Calendar;

/**
 * One row of the day list. An empty row is a blank placeholder with no day; otherwise day holds
 * the date shown and selected marks the highlighted row.
 */
public class DayData {
    private boolean empty;
    private boolean selected;
    private Calendar day;

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Calendar getDay() {
        return day;
    }

    public void setDay(Calendar day) {
        this.day = day;
    }

    /**
     * The day's Calendar.DAY_OF_MONTH, for example 5 for the 5th. An empty row has no day and
     * throws NullPointerException.
     */
    public int getDayOfMonth() {
        return day.get(Calendar.DAY_OF_MONTH);
    }
}
