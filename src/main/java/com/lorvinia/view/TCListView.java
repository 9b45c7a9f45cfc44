/*
 * ListView with a pull-down refresh header and a load-more footer, driven by its own touch
 * handling. init adds a header whose inner view starts at zero height, and builds a footer that
 * setAdapter adds only once. onTouchEvent grows the header by a fraction of each finger move while
 * the list is at the top. On release it either fires onRefresh and holds the header at the
 * threshold height, or collapses it. Pulling up with the last row visible, or tapping the footer,
 * fires onLoadMore. The caller must end each round with stopRefresh or stopLoadMore.
 */
package com.lorvinia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新与上拉加载更多的 ListView：
 * 顶部下拉超过阈值松手触发 onRefresh，滑到底部上拉或点击底部栏触发 onLoadMore。
 * 同 XListView，setOnItemClickListener 收到的 position 已减去刷新头，即数据列表里的下标
 */
public class TCListView extends ListView implements AbsListView.OnScrollListener {

    /** 刷新与加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger movement is divided by this, so the header grows by about 1/1.8 of the drag; for
     * example, a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Threshold in pixels (60 dp). Releasing with the header taller than this starts a refresh,
     * and a running refresh holds the header at this height.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * -1 means no previous touch position. It is reset on every action other than down and move.
     */
    private float mLastY = -1;
    /**
     * Total row count including the header and footer, updated in onScroll and used to recognise
     * the last row.
     */
    private int mTotalItemCount;

    public TCListView(Context context) {
        super(context);
        init(context);
    }

    public TCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        // The list registers itself as scroll listener through super, so onScroll keeps
        // mTotalItemCount current.
        super.setOnScrollListener(this);
        mHeaderHeight = dp(60);

        LinearLayout headerWrapper = new LinearLayout(context);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderHint.setTextColor(Color.GRAY);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        // The inner header starts at zero height inside a wrapper row, so only its height changes
        // during a pull.
        headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header row is not selectable and carries no data.
        addHeaderView(headerWrapper, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, dp(12), 0, dp(12));
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on header rows are dropped rather than passed on with a negative
                // position.
                if (position >= getHeaderViewsCount()) {
                    listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部栏只添加一次，且在设置适配器之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        // The footer is added before the adapter is set, and only on the first call.
        super.setAdapter(adapter);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE hides the header's content while keeping it in the layout.
        mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 是否允许加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling also clears a load in progress, so a later enable starts from idle.
        if (!enable) {
            mPullLoading = false;
            mFooterView.setVisibility(View.GONE);
        } else {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.setText("查看更多");
        }
    }

    /** 结束刷新，收起头部 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderHint.setText("下拉刷新");
        // Collapses the header to zero whether or not a refresh was running.
        setHeaderHeight(0);
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        // The footer text is reset only while loading is enabled; a disabled footer stays hidden.
        if (mEnablePullLoad) {
            mFooterView.setText("查看更多");
        }
    }

    /** 设置头部显示的上次刷新时间 */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void startLoadMore() {
        // Every upward move at the bottom calls this, so the flag blocks further onLoadMore calls
        // until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the reference point when none is stored, so the first move after a reset gives a
        // delta of zero rather than a jump measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is resized only at the top of the list, outside a refresh, and only
                // when it is already open or the finger moves down. For example, a header at 0
                // with a 36 px downward move becomes 20 px.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned to the first row while the header is being pulled.
                    setSelection(0);
                } else if (getLastVisiblePosition() == mTotalItemCount - 1 && deltaY < 0) {
                    startLoadMore();
                }
                break;
            default:
                mLastY = -1;
                // Up, cancel and any other action end the gesture. Past the threshold, a refresh
                // starts with the header held at threshold height; otherwise the header collapses
                // unless a refresh is already showing.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    setHeaderHeight(mHeaderHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
    }
}
