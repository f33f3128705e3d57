// Stand-in for LoopingPagerAdapter of the LoopingViewPager library (com.asksira.loopingviewpager).
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    boolean isLooping() {
        return isInfinite && !itemList.isEmpty();
    }

    public int getListCount() {
        return itemList.size();
    }

    // Pager position to item index: in a looping adapter page 0 is a copy of the last item and
    // page getListCount() + 1 a copy of the first.
    int toListPosition(int position) {
        if (!isLooping()) return position;
        if (position == 0) return itemList.size() - 1;
        if (position == itemList.size() + 1) return 0;
        return position - 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? itemList.size() + 2 : itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        // viewType is always 0 in this stub; the library passes getItemViewType(listPosition), so
        // adapters that override it get only one layout here.
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
