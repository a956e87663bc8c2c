package com.veldefen.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This ViewPager can have swiping turned off. Its item indices are shifted to the middle of the
 * int range, leaving room to page backwards.
 */
public class OInfiniteViewPager extends ViewPager {
    public OInfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OInfiniteViewPager(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A null adapter clears the pager, with no item to show.
        if (adapter != null) {
            setCurrentItem(0);
        }
    }

    private boolean isPagingEnabled = true;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging disabled, the pager neither handles nor intercepts touches, so child views
        // still get them.
        return this.isPagingEnabled && super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // An InfinitePagerAdapter's item is mapped into the middle of the int range, where
        // HomeActivity's wrapped adapter keeps its home month: item 5 becomes 1073741823 + 5. Any
        // other adapter takes the item as it is. This needs an adapter with a non-zero count, or
        // the modulo throws.
        int offset = getAdapter() instanceof InfinitePagerAdapter ? Integer.MAX_VALUE / 2 : 0;
        super.setCurrentItem(offset + (item % getAdapter().getCount()));
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }

    private int getOffsetAmount() {
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();
            // allow for 100 back cycles from the beginning
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
}
