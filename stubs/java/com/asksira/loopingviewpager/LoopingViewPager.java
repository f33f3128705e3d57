// Stand-in for LoopingViewPager of the LoopingViewPager library (com.asksira.loopingviewpager).
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    /**
     * Fixed in this stub; the library takes the interval from its scrollInterval attribute or from
     * setInterval.
     */
    private static final long AUTO_SCROLL_INTERVAL_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorPageChangeListener indicatorListener;
    private boolean jumping;

    private final Runnable autoScrollTick = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                jumpFromFakePage();
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
        }
    };

    /**
     * In this stub attrs only reach ViewPager; the library also reads its own attributes, such as
     * isInfinite, autoScroll and scrollInterval, from them.
     */
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorListener != null) {
                    int selecting = positionOffset > 0 ? position + 1 : position;
                    indicatorListener.onIndicatorProgress(toIndicatorPosition(selecting), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null && !jumping) {
                    indicatorListener.onIndicatorPageChange(toIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) jumpFromFakePage();
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
    }

    private int toIndicatorPosition(int position) {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingPagerAdapter
                ? ((LoopingPagerAdapter<?>) adapter).toListPosition(position) : position;
    }

    // A fake copy at either end is swapped silently for the real page it shows.
    private void jumpFromFakePage() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof LoopingPagerAdapter) || !((LoopingPagerAdapter<?>) adapter).isLooping()) return;
        int current = getCurrentItem();
        jumping = true;
        if (current == 0) {
            setCurrentItem(adapter.getCount() - 2, false);
        } else if (current == adapter.getCount() - 1) {
            setCurrentItem(1, false);
        }
        jumping = false;
    }

    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) return ((LoopingPagerAdapter<?>) adapter).getListCount();
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorListener = listener;
    }

    public void resumeAutoScroll() {
        handler.removeCallbacks(autoScrollTick);
        handler.postDelayed(autoScrollTick, AUTO_SCROLL_INTERVAL_MS);
    }

    public void pauseAutoScroll() {
        handler.removeCallbacks(autoScrollTick);
    }
}
