package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Stand-in for BannerViewPager (com.zhpan.bannerview, not served by any registry): a ViewPager2
 * that pages through the adapter's items and moves on every 3 seconds while shown. Only the
 * members the app calls; indicator colours, page style, reveal width and margin are accepted and
 * not drawn.
 */
public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final long INTERVAL = 3000;
    private final ViewPager2 pager;
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private final Runnable loop = this::nextPage;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing is observed here, so the loop keeps posting while paused; the library stops the loop
     * on pause and restarts it on resume.
     */
    public BannerViewPager<T> registerLifecycleObserver(Lifecycle lifecycle) {
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        return this;
    }

    public void create(List<T> data) {
        adapter.pageClickListener = pageClickListener;
        pager.setAdapter(adapter);
        refreshData(data);
    }

    public void refreshData(List<T> data) {
        adapter.data.clear();
        if (data != null) {
            adapter.data.addAll(data);
        }
        adapter.notifyDataSetChanged();
        startLoop();
    }

    public void startLoop() {
        removeCallbacks(loop);
        postDelayed(loop, INTERVAL);
    }

    public void stopLoop() {
        removeCallbacks(loop);
    }

    private void nextPage() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count > 1) {
            // From the last page this jumps back to the first with a backward scroll; the library,
            // when looping, keeps scrolling forward.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
        }
        startLoop();
    }
}
