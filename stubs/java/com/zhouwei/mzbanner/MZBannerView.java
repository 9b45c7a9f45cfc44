// Stand-in for MZBannerView (com.zhouwei.mzbanner, Meizu-style banner), which no Maven repository
// serves. Only the members the app calls: a looping ViewPager of pages made by an MZHolderCreator,
// indicator dots (visible or not, left / centre / right), automatic turning and page clicks.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ViewPager whose adapter repeats the data LOOP_MULTIPLE times when there are two or more
 * items, and starts in the middle of that range. Each page maps to its data item by position
 * modulo the item count: with 3 items there are 900 pages, and it starts at page 450, which is
 * item 0. A row of dot views is recoloured on every page change. Auto-play reposts mLoopRunnable
 * every DELAYED_TIME while mIsAutoPlay holds. A touch pauses it and the release restarts it if it
 * was running, and detaching drops the pending post.
 */
public class MZBannerView<T> extends RelativeLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public enum IndicatorAlign {
        LEFT, CENTER, RIGHT
    }

    /** 每页停留时间（毫秒） */
    private static final int DELAYED_TIME = 3000;
    /** 循环时每个数据页重复的次数 */
    private static final int LOOP_MULTIPLE = 300;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorContainer;
    private final List<View> mIndicators = new ArrayList<>();
    private List<T> mDatas = new ArrayList<>();
    private MZHolderCreator mHolderCreator;
    private BannerPageClickListener mBannerPageClickListener;
    private boolean mIsAutoPlay;
    private final PageAdapter mAdapter = new PageAdapter();

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsAutoPlay && getRealCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mAdapter.getCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
                postDelayed(mLoopRunnable, DELAYED_TIME);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain ViewPager with no page transformer, so pages slide flat, without the library's
        // Meizu-style scaled neighbouring pages.
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(10);
        mIndicatorContainer.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(mIndicatorContainer, params);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(toRealPosition(position));
            }
        });
        mViewPager.setAdapter(mAdapter);
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIndicatorAlign(IndicatorAlign indicatorAlign) {
        LayoutParams params = (LayoutParams) mIndicatorContainer.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, indicatorAlign == IndicatorAlign.LEFT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, indicatorAlign == IndicatorAlign.CENTER ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, indicatorAlign == IndicatorAlign.RIGHT ? TRUE : 0);
        mIndicatorContainer.setLayoutParams(params);
    }

    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        mBannerPageClickListener = bannerPageClickListener;
    }

    /** 设置数据和页面 */
    public void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        if (datas == null || mzHolderCreator == null) {
            return;
        }
        pause();
        mDatas = datas;
        mHolderCreator = mzHolderCreator;
        initIndicator();
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(firstItem(), false);
        selectIndicator(0);
    }

    /** 开始自动轮播 */
    public void start() {
        if (getRealCount() < 2) {
            return;
        }
        pause();
        mIsAutoPlay = true;
        postDelayed(mLoopRunnable, DELAYED_TIME);
    }

    /**
     * Private in this stub, whereas the library exposes pause() so callers can stop auto-play, for
     * example from an activity's onPause.
     */
    private void pause() {
        mIsAutoPlay = false;
        removeCallbacks(mLoopRunnable);
    }

    private boolean mWasPlaying;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mWasPlaying = mIsAutoPlay;
            pause();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mWasPlaying) {
                start();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoPlay) {
            removeCallbacks(mLoopRunnable);
            postDelayed(mLoopRunnable, DELAYED_TIME);
        }
    }

    private void initIndicator() {
        mIndicatorContainer.removeAllViews();
        mIndicators.clear();
        int size = dp(6);
        for (int i = 0; i < getRealCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(3), 0, dp(3), 0);
            mIndicatorContainer.addView(dot, lp);
            mIndicators.add(dot);
        }
    }

    private void selectIndicator(int realPosition) {
        for (int i = 0; i < mIndicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == realPosition ? Color.WHITE : 0x88FFFFFF);
            mIndicators.get(i).setBackground(dot);
        }
    }

    private int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    private boolean isLooping() {
        return getRealCount() > 1;
    }

    private int firstItem() {
        return isLooping() ? getRealCount() * (LOOP_MULTIPLE / 2) : 0;
    }

    private int toRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? getRealCount() * LOOP_MULTIPLE : getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            MZViewHolder<T> holder = (MZViewHolder<T>) mHolderCreator.createViewHolder();
            final View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerPageClickListener != null) {
                        mBannerPageClickListener.onPageClick(v, realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
