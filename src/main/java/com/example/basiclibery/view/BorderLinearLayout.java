/*
 * A LinearLayout that paints a fixed light-gray rectangular outline in dispatchDraw, after its
 * children have drawn.
 */
package com.example.basiclibery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带细边框（1dp 浅灰色）的 LinearLayout
 */
public class BorderLinearLayout extends LinearLayout {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderLinearLayout(Context context) {
        this(context, null);
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
        // The width is one density unit, floored at 1px, so at density 0.75 the line is still 1px
        // wide.
        borderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 边框画在子 View 之上，描边宽度的一半落在 View 内
        float half = borderPaint.getStrokeWidth() / 2f;
        // Example: at density 2 the stroke is 2px and the rectangle is inset 1px on each side, so
        // the outer edge of the stroke meets the view bounds.
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
