/*
 * Clips drawing to the largest circle that fits inside the padded content area. The path is
 * rebuilt on every size change, and also lazily in onDraw if it is still empty. onDraw clips the
 * canvas to the path around the normal ImageView drawing.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按控件内最大的圆裁剪显示。布局未指定 scaleType 时按 centerCrop 填满圆形
 */
public class CircleImageView extends ImageView {

    /**
     * Namespace used to check whether the layout set android:scaleType.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A scaleType given in XML is kept; otherwise center crop fills the circle.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int w, int h) {
        mClipPath.reset();
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller content side; for 100x80 with 10 padding on each side,
        // the content is 80x60, giving radius 30 centered at (50, 40).
        float radius = Math.min(contentW, contentH) / 2f;
        // Padding that leaves no content area leaves the path empty.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClipPath.isEmpty()) {
            updateClipPath(getWidth(), getHeight());
            if (mClipPath.isEmpty()) {
                // When the path is still empty, nothing is drawn at all.
                return;
            }
        }
        // save and restoreToCount stop the clip from affecting later drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
