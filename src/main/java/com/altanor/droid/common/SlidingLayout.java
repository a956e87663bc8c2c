/*
 * Slides a content view sideways to reveal or hide a fixed-width menu pinned to the right edge,
 * animating with a Scroller polled through a Handler. toggleMenu starts a scroll and posts
 * MenuRunnable; each run reads the scroller's current x, shifts the content by the change, and
 * reposts itself every QUERY_INTERVAL ms until the scroll ends, when onMenuSlidingComplete settles
 * the state. Child 0 is the menu and child 1 the content, so both must exist before layout or
 * toggling.
 */
package com.altanor.droid.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlidingLayout extends LinearLayout {

	private static final int SLIDING_DURATION = 1000;

	private static final int QUERY_INTERVAL = 16;

	/**
	 * Menu width in pixels; a changed layout writes it into the menu's layout params, and
	 * toggleMenu reads it back from there as the scroll distance.
	 */
	private static final int menuLayoutWidth = 75;

	private static int menuRightMargin = 15;
	private static int menuLeftMargin = 15;

	private View menu;

	private View content;

	/**
	 * Only HIDDEN and SHOWN accept a toggle; HIDING and SHOWING last until the scroller reports
	 * the scroll finished.
	 */
	private MenuState currentMenuState = MenuState.HIDDEN;

	private Scroller menuScroller = new Scroller(getContext(), new EaseInInterpolator());

	private Runnable menuRunnable = new MenuRunnable();

	private Handler menuHandler = new Handler();

	/**
	 * Current horizontal shift of the content: 0 when hidden, -75 when shown; onLayout reapplies
	 * it so a relayout keeps the content where the animation left it.
	 */
	private int contentXOffset;

	int mainLayoutWidth;
	int prevX = 0;
	boolean isDragging = false;
	int lastDiffX = 0;

	private enum MenuState {
		HIDING, HIDDEN, SHOWING, SHOWN
	}

	public SlidingLayout(Context context) {
		super(context);
	}



	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public boolean isMenuSliding() {
        boolean isMenuSliding = false;

        switch (currentMenuState) {

            case HIDING:
                isMenuSliding = true;
                break;
            case SHOWING:
                isMenuSliding = true;
                break;
        }

        return isMenuSliding;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mainLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Each margin becomes a tenth of the measured width, e.g. 720 px gives 72; being static,
		// the value is shared by every instance.
		menuRightMargin = mainLayoutWidth * 10/100 ;
		menuLeftMargin = mainLayoutWidth * 10/100 ;


	}



	@Override
    protected void onAttachedToWindow() {
            super.onAttachedToWindow();
               menu = getChildAt(0);
                content = getChildAt(1);
               // The menu starts GONE to match the initial HIDDEN state.
               menu.setVisibility(View.GONE);
    }



    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) // initial layout
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
			layoutParams.height = getHeight();
			layoutParams.width = getWidth();

			layoutParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
			layoutParams.height = getHeight();
			layoutParams.width = menuLayoutWidth;
		}
		// The menu stays in the rightmost menuLayoutWidth pixels; only the content moves,
		// uncovering it as the content shifts left.
		menu.layout(right - menuLayoutWidth, top, right, bottom);
		content.layout(contentXOffset + left, top, contentXOffset + right,
				bottom);

	}

	public void toggleMenu() {
		if (currentMenuState == MenuState.HIDING
				|| currentMenuState == MenuState.SHOWING) {
			return;
		}
		switch (currentMenuState) {

		case HIDDEN:
			currentMenuState = MenuState.SHOWING;
			menu.setVisibility(View.VISIBLE);
			// Scrolls x from 0 to -width, e.g. 0 to -75, moving the content left.
			menuScroller.startScroll(0, 0, -1 * menu.getLayoutParams().width,
					0, SLIDING_DURATION);
			break;
		case SHOWN:
			currentMenuState = MenuState.HIDING;
			// Scrolls from the current offset back to 0, e.g. from -75 with a +75 delta.
			menuScroller.startScroll(contentXOffset, 0, -1 * contentXOffset, 0,
					SLIDING_DURATION);
			break;
		}
		menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
		invalidate();
	}

	private void adjustContentPosition(boolean isScrolling) {
		int scrollerXOffset = menuScroller.getCurrX();
		// offsetLeftAndRight moves relative to the current position, so only the change since the
		// last frame is applied, e.g. -20 to -35 shifts by -15.
		content.offsetLeftAndRight(scrollerXOffset - contentXOffset);
		contentXOffset = scrollerXOffset;
		invalidate();

		if (isScrolling) {
			menuHandler.postDelayed(menuRunnable, QUERY_INTERVAL);
		} else {
			onMenuSlidingComplete();
		}
	}

	private void onMenuSlidingComplete() {
		switch (currentMenuState) {

		case HIDING:
			currentMenuState = MenuState.HIDDEN;
			menu.setVisibility(View.GONE);
			break;
		case SHOWING:
			currentMenuState = MenuState.SHOWN;
			break;
		}
	}

	public boolean isMenuShown() {
		return currentMenuState == MenuState.SHOWN;
	}

	/**
	 * Maps t to (t-1)^5+1: 0 gives 0, 0.5 gives about 0.97 and 1 gives 1, so nearly all movement
	 * happens in the first half of SLIDING_DURATION.
	 */
	protected class EaseInInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float input) {
			return (float) Math.pow(input - 1, 5) + 1;
		}

	}

	protected class MenuRunnable implements Runnable {

		@Override
		public void run() {
			// computeScrollOffset advances the scroller to the current time and returns false once
			// the scroll has finished, which ends the polling loop.
			boolean isScrolling = menuScroller.computeScrollOffset();
			adjustContentPosition(isScrolling);
		}
	}

}
