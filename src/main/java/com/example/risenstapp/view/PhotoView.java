/*
 * Displays a drawable through a matrix built from two parts: baseMatrix fits the image centered in
 * the padded content area, and suppMatrix accumulates the user's zoom and pan on top. Every change
 * goes through applyMatrix, which corrects suppMatrix so the image stays centered or edge-filled,
 * then combines both matrices into drawMatrix for drawing. Setting a new image or resizing the
 * view calls resetMatrix, which discards the user zoom. Touches feed a ScaleGestureDetector for
 * pinch and a GestureDetector for tap, double tap and drag, while parent interception is toggled
 * so an outer pager scrolls only once the image edge is reached.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放查看的图片：初始按控件大小居中完整显示，双指缩放（1~4 倍），双击在原始大小与 2 倍间切换，
 * 放大后单指拖动；拖到图片边缘时把滑动交还给外层（如 ViewPager 翻页）。单击触发 OnClickListener
 */
public class PhotoView extends ImageView {

    /**
     * Scales are relative to the fitted base image, so 1 means the whole image just fits.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /** 居中完整显示时的矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户缩放、拖动叠加的矩阵 */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for base followed by supplementary and passed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer for getScale, so no allocation happens on each gesture event.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Shared and overwritten by every getDisplayRect call, so a caller must read it before the
     * next call.
     */
    private final RectF displayRect = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX mode makes ImageView draw with the matrix from setImageMatrix instead of fitting
        // the image itself.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A degenerate pinch can produce a non-finite factor; skipping it keeps the matrix
                // finite.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Clamping the product and then scaling by target / scale keeps the total scale
                // within 1 to 4; at 3.5 with factor 1.5 the target is 4, so the post-scale is 4 /
                // 3.5 ≈ 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes GestureDetector report the later scroll,
                // tap and double-tap events.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps exclude the first tap of a double tap, so a double tap
                // never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2× the image jumps to 2×, otherwise it returns to 1×; from 3×, a double
                // tap scales by 1/3 around the tap point.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float scale = getScale();
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans are ignored while a pinch is in progress.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, hence
                // the negation; applyMatrix then pulls back any overshoot past the edges.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // 横向已到图片边缘时让外层接管滑动
                RectF rect = getDisplayRect();
                // The half-pixel tolerance absorbs float error left after applyMatrix clamps the
                // edges.
                boolean atLeft = rect.left >= -0.5f;
                boolean atRight = rect.right <= getContentWidth() + 0.5f;
                ViewParent parent = getParent();
                // distanceX < 0 means the finger moved right while the left edge is already
                // showing; only in this case, or the mirrored one on the right, may the parent
                // take over.
                if (parent != null && ((distanceX < 0 && atLeft) || (distanceX > 0 && atRight))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    /**
     * 缩放由本控件处理，外部设置的 scaleType 一律按居中完整显示
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // setFrame runs during layout; a size change refits the base matrix and drops the user
        // zoom.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable, none of the gestures apply.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // 放大时先不让外层拦截，拖到边缘再交还
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The detector call is written before || so it runs for every event whatever the scale
        // detector returned.
        handled = gestureDetector.onTouchEvent(event) || handled;
        // A second finger always blocks parent interception, so a pinch that starts at 1× is not
        // taken by the outer pager.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only the x scale is read; x and y stay equal because every postScale uses the same
        // factor for both axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 按控件大小算出居中完整显示的矩阵，并清除用户缩放
     */
    private void resetMatrix() {
        // ImageView 的构造过程中（如布局里写了 src）本类字段尚未初始化
        if (suppMatrix == null) {
            return;
        }
        // Both matrices are reset even when sizes are unknown, so with no drawable or a zero-size
        // view the image draws with identity scaling.
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewW = getContentWidth();
        int viewH = getContentHeight();
        if (drawable != null && viewW > 0 && viewH > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                RectF src = new RectF(0, 0, dw, dh);
                RectF dst = new RectF(0, 0, viewW, viewH);
                // CENTER keeps the aspect ratio: a 2000×1000 image in a 1000×1000 view is scaled
                // by 0.5 to 1000×500 and shifted down 250.
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            }
        }
        applyMatrix();
    }

    /**
     * 图片小于控件的方向上居中，大于控件的方向上不露出空白，再交给 ImageView 绘制
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        int viewW = getContentWidth();
        int viewH = getContentHeight();
        if (rect.width() <= viewW) {
            // Centers along x: an image 600 wide at left 0 in a 1000-wide view gives dx 200.
            dx = (viewW - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            // When the image is wider than the view, a gap on the left is removed first; otherwise
            // a gap on the right is removed.
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        // The correction is folded into suppMatrix, so the next pan starts from the corrected
        // position.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        // A fresh Matrix per call leaves baseMatrix and suppMatrix unchanged.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            // Without a usable intrinsic size, the content area itself is mapped.
            displayRect.set(0, 0, getContentWidth(), getContentHeight());
        }
        matrix.mapRect(displayRect);
        return displayRect;
    }
}
