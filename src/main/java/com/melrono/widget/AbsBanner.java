/*
 * A ViewPager that shows one page per data item and, when autoScroll is set, moves on every three
 * seconds. setData installs a new adapter that builds each page from getItemLayoutId, a plain
 * ImageView for 0, and binds it through the HandlePage from dataBindView, created on first use.
 * One Runnable drives scrolling and reposts itself; scheduleScroll removes any pending copy before
 * posting, so setData, attaching and each tick never stack timers, and detaching cancels it.
 */
package com.melrono.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播：每条数据一页，autoScroll时定时翻到下一页，infinite时最后一页之后回到第一页
 */
public abstract class AbsBanner<T> extends ViewPager {
    private static final long SCROLL_INTERVAL = 3000;
    /**
     * Both flags are read at each tick and each scheduling, so clearing autoScroll stops scrolling
     * after the pending tick.
     */
    protected boolean autoScroll;
    protected boolean infinite;
    private List<T> mData = new ArrayList<>();
    private HandlePage<T> mHandlePage;
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Moves one page ahead; with 3 items on page 2, next is 3, so it wraps to 0 only if
            // infinite is set, otherwise the pager stays on the last page while the timer keeps
            // running.
            int next = getCurrentItem() + 1;
            if (next < mData.size())
                setCurrentItem(next);
            else if (infinite && mData.size() > 1)
                setCurrentItem(0);
            scheduleScroll();
        }
    };

    public AbsBanner(Context context) {
        super(context);
    }

    public AbsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return 每页的布局，0时每页为ImageView
     */
    public abstract int getItemLayoutId();

    public abstract HandlePage<T> dataBindView();

    public abstract static class HandlePage<T> {
        public abstract void handle(View view, T element);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // A null list becomes empty; a non-null list is kept by reference, so getData returns the
        // caller's own list.
        mData = data == null ? new ArrayList<T>() : data;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getItemLayoutId() == 0 ? new ImageView(getContext())
                        : LayoutInflater.from(getContext()).inflate(getItemLayoutId(), container, false);
                // The binder is created once, lazily, and reused by every later adapter.
                if (mHandlePage == null)
                    mHandlePage = dataBindView();
                mHandlePage.handle(view, mData.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Restarts the timer so new data gets a full interval before the first move.
        scheduleScroll();
    }

    private void scheduleScroll() {
        removeCallbacks(mScrollTask);
        // A single page never scrolls.
        if (autoScroll && mData.size() > 1)
            postDelayed(mScrollTask, SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick while detached; onAttachedToWindow schedules it again.
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleScroll();
    }
}
