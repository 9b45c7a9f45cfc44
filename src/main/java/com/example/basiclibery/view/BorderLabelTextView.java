/*
 * A TextView that draws a rounded outline over its normal content, in whatever color the text
 * currently has.
 */
package com.example.basiclibery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签样式的 TextView：用当前文字颜色画一圈圆角边框
 */
public class BorderLabelTextView extends TextView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();
    private final float radius;

    public BorderLabelTextView(Context context) {
        this(context, null);
    }

    public BorderLabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Radius is 4dp and the stroke is one density unit, but never below 1px. At density 3 that
        // gives a 12px radius and a 3px stroke.
        radius = 4 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1f, density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is read on every draw, so the border follows text color state changes such as
        // pressed or disabled.
        borderPaint.setColor(getCurrentTextColor());
        float half = borderPaint.getStrokeWidth() / 2f;
        // A stroke is centered on its path, so insetting by half the width keeps all of it inside
        // the view. A 3px stroke gives a 1.5px inset.
        borderRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }
}
