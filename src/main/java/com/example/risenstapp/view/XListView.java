/*
 * A ListView whose pull-to-refresh header row and load-more footer row are built in code.
 * onTouchEvent tracks raw finger movement: at the top of the list, downward moves grow the
 * header's inner layout, and releasing it past mHeaderHeight fires onRefresh. With the last row
 * visible, upward moves start load-more, which a footer click can also start. The mPullRefreshing
 * and mPullLoading flags block repeat callbacks until stopRefresh, stopLoadMore or disabling
 * clears them. The list is its own scroll listener and forwards events to any outside one.
 */
package com.example.risenstapp.view;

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
 * 支持下拉刷新、上拉加载更多的 ListView。
 * 顶部有一行刷新头（不可点击），下拉超过头部高度松手触发 onRefresh，调用方在 stopRefresh 时收起；
 * 底部有一行"查看更多"（setPullLoadEnable(true) 时显示），滑到底部继续上拉或点它触发 onLoadMore。
 * 因为多了刷新头这一行，setOnItemClickListener 收到的 position 已减去头部行数，
 * 即数据列表里的下标，调用方可直接 list.get(position)
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 下拉距离与头部增高的比例，手感上有阻尼 */
    private static final float OFFSET_RADIO = 1.8f;

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在刷新...";
    private static final String HINT_MORE = "查看更多";
    private static final String HINT_LOADING = "正在加载...";

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /** 刷新头完全展开的高度，也是触发刷新的下拉距离 */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    /**
     * The value -1 means no tracked position; any action other than DOWN or MOVE resets it.
     */
    private float mLastY = -1;
    /**
     * Row total from the last onScroll, with the header and footer rows included, used to tell
     * when the last row is visible.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private int dp(float value) {
        // Converts dp to pixels for this display and truncates any fraction; at density 1.5, 12 dp
        // gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context) {
        // Registered on the superclass directly, because the overridden setOnScrollListener only
        // stores an outside listener.
        super.setOnScrollListener(this);
        mHeaderHeight = dp(60);

        // 刷新头：外层一行固定存在，内层高度随下拉变化，0 时不可见
        LinearLayout headerRow = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText(HINT_PULL);
        mHeaderHint.setTextColor(Color.GRAY);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // A height of 0 hides the header until a pull; setHeaderHeight later edits this same
        // params object.
        headerRow.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so the header row never acts as a clickable item.
        addHeaderView(headerRow, null, false);

        // 加载更多：外层一行，关闭时内层隐藏，整行高度为 0
        mFooterView = new LinearLayout(context);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setPadding(0, dp(12), 0, dp(12));
        mFooterHint.setTextColor(Color.GRAY);
        mFooterHint.setText(HINT_MORE);
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部行只加一次，且要在设置适配器之前加入
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 条目点击的 position 换算成数据下标（减去刷新头这一行）
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the one header row, list position 3 becomes data index 2; any negative
                // result is dropped.
                int dataPosition = position - getHeaderViewsCount();
                if (dataPosition < 0) {
                    return;
                }
                listener.onItemClick(parent, view, dataPosition, id);
            }
        });
    }

    /**
     * 外部的滚动监听与本控件的并存：事件先由本控件记录，再转给外部监听
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling also drops a refresh in progress and collapses the header, without calling
            // any listener.
            mPullRefreshing = false;
            mHeaderHint.setText(HINT_PULL);
            setHeaderHeight(0);
        }
    }

    /**
     * 是否允许加载更多，关闭时隐藏底部行
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            mFooterHint.setVisibility(View.GONE);
        } else {
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(mPullLoading ? HINT_LOADING : HINT_MORE);
        }
    }

    /**
     * 结束刷新，收起刷新头
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderHint.setText(HINT_PULL);
        setHeaderHeight(0);
    }

    /**
     * 结束加载更多，底部恢复"查看更多"
     */
    public void stopLoadMore() {
        mPullLoading = false;
        // While load-more is off the hint is hidden, so its text waits for setPullLoadEnable(true)
        // to set it.
        if (mEnablePullLoad) {
            mFooterHint.setText(HINT_MORE);
        }
    }

    /**
     * 刷新头里显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Pushing back up past zero gives negative heights; these clamp to 0, which keeps the
        // header hidden.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getVisibleHeaderHeight() {
        // Reads the params value rather than the measured height, so a change shows here at once,
        // before the next layout pass.
        return mHeaderContent.getLayoutParams().height;
    }

    private void startLoadMore() {
        // Keeps load-more one-shot: nothing happens while it is disabled, or until stopLoadMore
        // clears mPullLoading.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(HINT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position after a reset, so the first move of a new gesture has a zero delta
        // instead of one measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows the finger while the first row is at the top and either the
                // header is already open or the finger is moving down, so moving back up shrinks
                // it. Movement is divided by OFFSET_RADIO: a 90 px pull adds 50 px, and past
                // mHeaderHeight the hint switches to release.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    // 列表在顶部继续下拉：拉高刷新头
                    setHeaderHeight((int) (getVisibleHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getVisibleHeaderHeight() > mHeaderHeight ? HINT_RELEASE : HINT_PULL);
                    // Pins the list to its first row while the header grows, so the pull changes
                    // the header instead of scrolling the list.
                    setSelection(0);
                } else if (deltaY < 0 && mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1) {
                    // 已到底部继续上拉：加载更多
                    startLoadMore();
                }
                break;
            // UP, CANCEL and other actions end the pull. Past mHeaderHeight, the header snaps to
            // its full height and onRefresh is called once; otherwise the header collapses. After
            // a refresh starts, the header stays open until stopRefresh.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeaderHeight() > 0) {
                    if (getVisibleHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText(HINT_REFRESHING);
                        setHeaderHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
