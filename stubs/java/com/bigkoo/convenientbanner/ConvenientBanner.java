// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, a customised fork), which no Maven
// repository serves. Only the members the app calls: a ViewPager of pages made by a
// CBViewHolderCreator, a bottom bar (background, title text of the current page, indicator dots),
// endless looping, automatic turning and page clicks.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a ViewPager of pages that holders build from the data list, above a bottom bar holding the
 * current page's title and indicator dots, which showPage updates on every page selection. Looping
 * works by having the adapter report 300 copies of the data and start in the middle, then mapping
 * positions back with modulo. For 3 pages that is 900 items starting at 450, which maps to page 0.
 * While turning is set, a posted Runnable moves one page every autoTurningTime ms; touches stop
 * and restart it, attaching to a window restarts it, and detaching stops it.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** 循环模式下每个数据页重复的次数 */
    private static final int LOOP_MULTIPLE = 300;

    private final ViewPager viewPager;
    private final RelativeLayout rlBottom;
    private final TextView tvTitle;
    private final LinearLayout loPageTurningPoint;

    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private final List<String> titles = new ArrayList<>();
    private final List<ImageView> pointViews = new ArrayList<>();
    private int[] pageIndicatorId;
    private boolean canLoop = true;
    private boolean turning;
    private boolean canTurn;
    private long autoTurningTime;
    private OnBannerClickListener onBannerClickListener;
    private final BannerAdapter adapter = new BannerAdapter();

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (turning && getRealCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
                postDelayed(adSwitchTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(8);
        rlBottom = new RelativeLayout(context);
        rlBottom.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(rlBottom, bottomParams);

        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setId(View.generateViewId());
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        loPageTurningPoint.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_RIGHT);
        pointParams.addRule(CENTER_VERTICAL);
        rlBottom.addView(loPageTurningPoint, pointParams);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setVisibility(GONE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_LEFT);
        titleParams.addRule(LEFT_OF, loPageTurningPoint.getId());
        titleParams.addRule(CENTER_VERTICAL);
        rlBottom.addView(tvTitle, titleParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(toRealPosition(position));
            }
        });
        viewPager.setAdapter(adapter);
    }

    /** 设置页面数据；holderCreator 造出的对象须实现 Holder */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        resetAdapter();
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId, titles);
        }
        if (canTurn) {
            startTurning(autoTurningTime);
        }
        return this;
    }

    /** 指示点：pageIndicatorId[0] 未选中，pageIndicatorId[1] 选中；titleList 是每页底部的标题文字 */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId, List<String> titleList) {
        this.pageIndicatorId = pageIndicatorId;
        if (titleList != titles) {
            titles.clear();
            if (titleList != null) {
                titles.addAll(titleList);
            }
        }
        loPageTurningPoint.removeAllViews();
        pointViews.clear();
        if (pageIndicatorId != null && pageIndicatorId.length >= 2) {
            for (int i = 0; i < getRealCount(); i++) {
                ImageView pointView = new ImageView(getContext());
                pointView.setPadding(dp(3), 0, dp(3), 0);
                pointView.setImageResource(pageIndicatorId[0]);
                pointViews.add(pointView);
                loPageTurningPoint.addView(pointView);
            }
        }
        showPage(toRealPosition(viewPager.getCurrentItem()));
        return this;
    }

    /** 指示点的位置和边距（px） */
    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align, int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) loPageTurningPoint.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        params.setMargins(left, top, right, bottom);
        loPageTurningPoint.setLayoutParams(params);
        LayoutParams titleParams = (LayoutParams) tvTitle.getLayoutParams();
        if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) {
            titleParams.addRule(LEFT_OF, loPageTurningPoint.getId());
        } else {
            titleParams.addRule(LEFT_OF, 0);
        }
        tvTitle.setLayoutParams(titleParams);
        return this;
    }

    /** 底部标题栏背景 */
    public ConvenientBanner<T> setRlBottom(int resId) {
        rlBottom.setBackgroundResource(resId);
        return this;
    }

    public ConvenientBanner<T> setBannerTitleViewVisible(boolean visible) {
        tvTitle.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        if (this.canLoop == canLoop) {
            return;
        }
        int real = toRealPosition(viewPager.getCurrentItem());
        this.canLoop = canLoop;
        resetAdapter();
        viewPager.setCurrentItem(firstItem() + real, false);
    }

    /** 开始自动翻页，autoTurningTime 毫秒翻一页 */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    public ConvenientBanner<T> setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canTurn && !turning) {
            startTurning(autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private void resetAdapter() {
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(firstItem(), false);
        showPage(0);
    }

    private void showPage(int realPosition) {
        for (int i = 0; i < pointViews.size(); i++) {
            pointViews.get(i).setImageResource(pageIndicatorId[i == realPosition ? 1 : 0]);
        }
        if (realPosition >= 0 && realPosition < titles.size()) {
            tvTitle.setText(titles.get(realPosition));
        } else {
            tvTitle.setText("");
        }
    }

    private boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    private int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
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

    private class BannerAdapter extends PagerAdapter {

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
            View view;
            Holder<T> holder = holderCreator == null ? null : (Holder<T>) holderCreator.createHolder();
            if (holder != null) {
                view = holder.createView(getContext());
                holder.UpdateUI(getContext(), realPosition, mDatas.get(realPosition));
            } else {
                view = new View(getContext());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.onBannerClick(realPosition);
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
