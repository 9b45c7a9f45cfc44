/*
 * Lays out its children left to right and wraps to a new row when the next child would cross the
 * right padding, then reports taps on children with their index. All placement happens in
 * onLayout. Each child is measured there at its natural size, and its index is stored as its tag
 * with this layout as its click listener. Padding and spacing come from the layout's own styleable
 * attributes rather than the View padding.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;

/**
 * <br>类描述: 按钮自动换行自定义view
 */
public class AutoLineFeedLayout extends ViewGroup implements View.OnClickListener {

    private static final String TAG = "AutoLineFeedLayout";
    private int mWidth;
    private static final boolean DEBUG = true;

    // 内边距
    private int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;
    // 同一行中相邻子项的间距
    private int verticalSpacing = 0;
    // 换行时的行间距
    private int horizontalSpacing = 0;
    /**
     * Receives the child and its index on tap; null means taps are ignored.
     */
    public OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onSingleClick(View view, int position);
    }

    public AutoLineFeedLayout(Context context) {
        this(context, null);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 导入自定义属性
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        // Each dimension defaults to 0 when unset and is truncated to whole pixels by the int
        // cast.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AutoLineFeedLayout);

        horizontalSpacing = (int) array.getDimension(R.styleable.AutoLineFeedLayout_horizontalSpacing, 0);
        paddingLeft = (int) array.getDimension(R.styleable.AutoLineFeedLayout_paddingLeft, 0);
        paddingTop = (int) array.getDimension(R.styleable.AutoLineFeedLayout_paddingTop, 0);
        paddingBottom = (int) array.getDimension(R.styleable.AutoLineFeedLayout_paddingBottom, 0);
        verticalSpacing = (int) array.getDimension(R.styleable.AutoLineFeedLayout_verticalSpacing, 0);
        paddingRight = (int) array.getDimension(R.styleable.AutoLineFeedLayout_paddingRight, 0);

        array.recycle();
    }

    private void log(String mes) {
        if (DEBUG) {
            LogUtil.i(TAG, mes);
        }
    }

    /**
     * Rows are computed only here; this class does not size itself from them, so rows beyond its
     * measured height are clipped.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        log("l=" + l + " t=" + t + " r=" + r + " b=" + b);

        int count = getChildCount();
        /**
         * left:初始左边距paddingLeft、自动换行也是从左边开始
         * top:初始上边距paddingTop
         */
        int left = paddingLeft, top = 0 + paddingTop, rowHeight = 0;
        mWidth = getWidth();
        log("mWidth=" + mWidth);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
            // size regardless of the container's width.
            child.measure(0, 0);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            log("w=" + w + "  h=" + h);
            // 本行绘制已经超出容器width - paddingRight
            // 自动换行
            if (left + w > mWidth - paddingRight && left > paddingLeft) {
                // The row advance uses the height of the tallest child of the previous row.
                top += rowHeight + horizontalSpacing;
                left = paddingLeft;
                rowHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            rowHeight = Math.max(rowHeight, h);
            left += w + verticalSpacing;
            final int index = i;
            // The tag and click listener overwrite any the child already had, and they are
            // reassigned on every layout pass.
            child.setTag(index);
            child.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View v) {
        // The cast relies on the Integer tag set in onLayout, which is also where this listener is
        // attached.
        int index = (int) v.getTag();
        if (mOnItemClick != null) {
            mOnItemClick.onSingleClick(v, index);
        }
    }

}
