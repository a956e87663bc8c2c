/*
 * Stand-in for com.mobsandgeeks.widget.DeselectableRadioButton (a library not served by Maven
 * Central): a RadioButton that a tap on it while checked unchecks, as a CheckBox would.
 */
package com.mobsandgeeks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class DeselectableRadioButton extends RadioButton {

    public DeselectableRadioButton(Context context) {
        super(context);
    }

    public DeselectableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeselectableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** RadioButton only ever checks on a tap; this flips the state both ways. */
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
