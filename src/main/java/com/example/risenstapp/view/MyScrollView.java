/*
 * Turns a HorizontalScrollView into a pager: the single content child is a ViewGroup, and its
 * visible children are the pages. Every touch up or cancel calls snapToPage, which picks a target
 * page from the fling direction recorded by fling or from the drag distance, then smooth-scrolls
 * to that page's offset. Offsets are recomputed from the children's left edges on each call, so
 * pages that are hidden or added at runtime are taken into account.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 按页滑动的 HorizontalScrollView：内容布局的每个子 View 是一页（如左边整屏的内容、右边的
 * 操作菜单）。松手后停在最近的一页，快速滑动或拖过两页间距的四分之一时翻到相邻页。
 * currentPage 是当前停留的页，从 0 开始
 */
public class MyScrollView extends HorizontalScrollView {

    /** 当前停留的页，0 为第一页 */
    public int currentPage = 0;

    /** 本次松手时的甩动方向：1 向后一页，-1 向前一页，0 无甩动 */
    private int flingDirection = 0;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 回到前一页
     */
    public void prePage() {
        // On page 0 this still scrolls back to offset 0, undoing any partial drag.
        if (currentPage > 0) {
            currentPage--;
        }
        smoothScrollTo(getPageOffset(currentPage), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cleared on each new gesture so a fling from the previous gesture cannot affect this
            // snap.
            flingDirection = 0;
        }
        // The superclass performs the drag and, on release with enough velocity, calls fling
        // before the snap below.
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            snapToPage();
        }
        return handled;
    }

    /**
     * 松手时由父类调用；这里不做惯性滚动，只记下方向，由 snapToPage 决定翻页
     */
    @Override
    public void fling(int velocityX) {
        // There is no super call, so no inertial scroll runs; only the sign matters, with positive
        // meaning toward larger scrollX, that is, later pages.
        flingDirection = velocityX > 0 ? 1 : (velocityX < 0 ? -1 : 0);
    }

    private void snapToPage() {
        int pageCount = getPageCount();
        if (pageCount == 0) {
            return;
        }
        // Pages may have been hidden since the last snap, so the stored index is clamped first.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        int scrollX = getScrollX();
        int current = getPageOffset(currentPage);
        int target = currentPage;
        // A fling turns the page only when the drag already moved the same way; otherwise the
        // distance checks below decide.
        if (flingDirection > 0 && scrollX > current) {
            target = currentPage + 1;
        } else if (flingDirection < 0 && scrollX < current) {
            target = currentPage - 1;
        } else if (scrollX > current && currentPage + 1 < pageCount) {
            int next = getPageOffset(currentPage + 1);
            // With pages at 0 and 1080 px and scrollX 300 from page 0: 300 > 1080 / 4 = 270, so
            // the target becomes page 1; at scrollX 250 the view returns to page 0.
            if (scrollX - current > (next - current) / 4) {
                target = currentPage + 1;
            }
        } else if (scrollX < current && currentPage > 0) {
            int previous = getPageOffset(currentPage - 1);
            if (current - scrollX > (current - previous) / 4) {
                target = currentPage - 1;
            }
        }
        // A forward fling on the last page or a backward fling on the first would go out of range;
        // the clamp keeps the current page.
        target = Math.max(0, Math.min(target, pageCount - 1));
        currentPage = target;
        flingDirection = 0;
        smoothScrollTo(getPageOffset(target), 0);
    }

    private ViewGroup getPageContainer() {
        if (getChildCount() == 0) {
            return null;
        }
        View child = getChildAt(0);
        return child instanceof ViewGroup ? (ViewGroup) child : null;
    }

    /**
     * 可见的页数；隐藏（GONE）的子 View 不算一页
     */
    private int getPageCount() {
        ViewGroup container = getPageContainer();
        if (container == null) {
            // A content child that is not a ViewGroup counts as a single page.
            return getChildCount() == 0 ? 0 : 1;
        }
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    /**
     * 第 page 页的滚动位置：该页左边缘，但不超过最大滚动距离（最后一页可能比屏幕窄）
     */
    private int getPageOffset(int page) {
        ViewGroup container = getPageContainer();
        if (container == null || page <= 0) {
            return 0;
        }
        // If page is at or beyond the visible count, left stays 0 and the offset is 0.
        int visibleIndex = 0;
        int left = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (visibleIndex == page) {
                left = child.getLeft();
                break;
            }
            visibleIndex++;
        }
        // maxScroll is the content width minus the padded viewport width; content 2160 wide in a
        // 1080 viewport gives 1080.
        int maxScroll = Math.max(0, container.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        return Math.min(left, maxScroll);
    }
}
