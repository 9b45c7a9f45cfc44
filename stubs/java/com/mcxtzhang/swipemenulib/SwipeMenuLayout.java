// Stand-in for SwipeDelMenuLayout (com.mcxtzhang.swipemenulib.SwipeMenuLayout), which no Maven
// repository serves. The first child is the item content and fills the width; the other children
// are menu buttons laid out to its right. Dragging left reveals them, and quickClose() hides them
// at once.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Sizes itself from the child at index 0 (the content) and lays the other visible children to its
 * right at the content's height, summing their widths into mMenuWidth. A horizontal drag past the
 * touch slop scrolls the view between 0 and mMenuWidth. On release it snaps open if scrolled past
 * half that width and closed otherwise. A tap on the content while the menu is open closes it and
 * consumes the tap.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int mTouchSlop;
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes only to the superclass, so the library's own XML switches, such as
     * enabling swipe or choosing its direction, are not read here; this stub always swipes left.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** 立即关闭菜单，无动画 */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = 0;
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        int contentHeight = height;
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, contentHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, lp.width);
            child.measure(childWidthSpec, childHeightSpec);
            mMenuWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
        }
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点击内容区域：关闭菜单并吃掉这次点击
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = mLastX - ev.getX();
                mLastX = ev.getX();
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    int x = (int) Math.max(0, Math.min(mMenuWidth, getScrollX() + dx));
                    scrollTo(x, 0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    if (getScrollX() > mMenuWidth / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                    mDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Opening and closing here jump straight to the end position, whereas the library animates
     * both.
     */
    private void openMenu() {
        scrollTo(mMenuWidth, 0);
    }

    private void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
