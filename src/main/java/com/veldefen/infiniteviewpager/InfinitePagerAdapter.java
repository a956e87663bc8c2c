package com.veldefen.infiniteviewpager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Wraps a PagerAdapter so that it seems endless: getCount() is Integer.MAX_VALUE and page
 * position maps onto the wrapped adapter's position % getRealCount(). A wrapped adapter with
 * Integer.MAX_VALUE pages is therefore used as is, and one with a single page backs every page.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /**
     * Stands for a page whose wrapped position is already instantiated for another page. It has
     * no view.
     */
    private static final Object EMPTY_PAGE = new Object();

    private final PagerAdapter adapter;
    /**
     * Wrapped position to the object the wrapped adapter instantiated for it.
     */
    private final HashMap<Integer, Object> liveItems = new HashMap<Integer, Object>();

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * The wrapped adapter's page count.
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    private int getRealPosition(int position) {
        return position % getRealCount();
    }

    /**
     * A wrapped position is instantiated only once at a time, because a FragmentPagerAdapter
     * would otherwise add a second fragment under the same tag. When several pages map onto it
     * (a small wrapped adapter, like MonthActivity's single page), the first page to ask gets it
     * and the others get an empty page until it is destroyed. ViewPager asks for the current page
     * first, so the current page always shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        if (liveItems.containsKey(realPosition)) {
            return EMPTY_PAGE;
        }
        Object item = adapter.instantiateItem(container, realPosition);
        liveItems.put(realPosition, item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == EMPTY_PAGE) {
            return;
        }
        int realPosition = getRealPosition(position);
        liveItems.remove(realPosition);
        adapter.destroyItem(container, realPosition, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != EMPTY_PAGE) {
            adapter.setPrimaryItem(container, getRealPosition(position), object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != EMPTY_PAGE && adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
