/*
 * Draws five stars from one cached Path sized to fit the view and fills each star from the left in
 * proportion to starMark, so a mark of 3.5 paints three full stars and half of the fourth.
 * setStarMark is the single place the mark changes: it clamps the mark to 0..5, rounds it when
 * integerMark is set, and invalidates only on a real change. Touch positions are turned into marks
 * by markAt and passed through setStarMark, while the parent is kept from intercepting the drag.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条：画 5 颗星，按分数（0~5，可为小数）把星星涂满。
 * setIsMoved(true) 表示分数已定，只做展示，触摸不改分数；为 false（默认）时可点按或拖动打分。
 * setIntegerMark(true) 时只有整颗星：触摸选到手指所在的那颗，setStarMark 四舍五入。星星大小取控件高度，wrap_content 时为 20dp
 */
public class Star_Bar extends View {

    private static final int STAR_COUNT = 5;
    private static final int DEFAULT_STAR_SIZE_DP = 20;
    private static final int STAR_SPACING_DP = 4;

    private static final int COLOR_FILLED = Color.parseColor("#FFB400");
    private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");

    /**
     * Kept within 0..5 by setStarMark.
     */
    private float starMark = 0f;
    /** 为 true 时分数固定，不响应触摸 */
    private boolean isMoved = false;
    private boolean integerMark = false;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * The size the cached starPath was built for; -1 forces the first build.
     */
    private float builtStarSize = -1;
    private final int defaultStarSize;
    private final int starSpacing;

    public Star_Bar(Context context) {
        this(context, null);
    }

    public Star_Bar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Star_Bar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once at construction using the display density from resources.
        defaultStarSize = dp(DEFAULT_STAR_SIZE_DP);
        starSpacing = dp(STAR_SPACING_DP);
        filledPaint.setColor(COLOR_FILLED);
        filledPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(COLOR_EMPTY);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * true：分数已定，仅展示；false：可触摸打分
     */
    public void setIsMoved(boolean isMoved) {
        this.isMoved = isMoved;
    }

    /**
     * true：只用整颗星
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        if (integerMark) {
            // Re-applies the current mark so an existing fractional mark is rounded at once; 3.5
            // becomes 4.
            setStarMark(starMark);
        }
    }

    public void setStarMark(float mark) {
        // 7 becomes 5 and -1 becomes 0; with integerMark set, 2.5 rounds to 3.
        float value = Math.max(0f, Math.min(mark, STAR_COUNT));
        if (integerMark) {
            value = Math.round(value);
        }
        // An equal value only skips a redraw, so exact float comparison is enough.
        if (value != starMark) {
            starMark = value;
            invalidate();
        }
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int starSize = defaultStarSize;
        // Only an exact height sets the star size; for wrap_content or AT_MOST the 20 dp default
        // is used, and resolveSize then caps it to the limit.
        if (heightMode == MeasureSpec.EXACTLY) {
            starSize = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        }
        // For 20 dp stars at density 2, stars are 40 px with 8 px gaps: 5×40 + 4×8 = 232 px, plus
        // padding.
        int width = getPaddingLeft() + getPaddingRight() + starSize * STAR_COUNT + starSpacing * (STAR_COUNT - 1);
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * 在给定宽高内能放下 5 颗星的星星边长
     */
    private float getStarSize() {
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight() - starSpacing * (STAR_COUNT - 1);
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller of the content height and each star's share of the width wins, so a narrow
        // view shrinks the stars instead of cropping them.
        return Math.max(0f, Math.min(contentH, contentW / STAR_COUNT));
    }

    private void buildStarPath(float size) {
        // Rebuilt only when the size changes, since onDraw runs often.
        if (size == builtStarSize) {
            return;
        }
        builtStarSize = size;
        starPath.reset();
        float cx = size / 2f;
        float cy = size / 2f;
        float outer = size / 2f;
        // Points alternate between the outer and inner radius every 36 degrees, starting straight
        // up at -90 degrees, which gives ten vertices.
        float inner = outer * 0.382f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = (i % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getStarSize();
        if (size <= 0) {
            return;
        }
        buildStarPath(size);
        // Centers the row vertically when the content height exceeds the star size.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starSpacing);
            // Save and restore undo the translate and clip, so each star starts from the original
            // canvas state.
            int save = canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // Fill fraction for star i: with a mark of 3.5, stars 0 to 2 get 1, star 3 gets 0.5
            // and star 4 gets 0.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0f) {
                // Clipping to the left fraction paints the filled color over part of the grey
                // star.
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(starPath, filledPaint);
            }
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Display-only or disabled bars fall back to the default View touch handling.
        if (isMoved || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps an outer scroller from taking the drag while the user is rating.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setStarMark(markAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setStarMark(markAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                setStarMark(markAt(event.getX()));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Click listeners run after the final mark has been set.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Cancel keeps the mark reached by the last move.
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 触点横坐标对应的分数：落在第 i 颗星上得 i + 星内比例
     */
    private float markAt(float x) {
        float size = getStarSize();
        if (size <= 0) {
            return starMark;
        }
        float relative = x - getPaddingLeft();
        if (relative <= 0) {
            // Touches left of the content give 0.
            return 0f;
        }
        float step = size + starSpacing;
        // With size 40, spacing 8, x 100 and no padding: step is 48, index 2, inStar (100 - 96) /
        // 40 = 0.1, so the mark is 2.1, or 3 with integerMark.
        int index = (int) (relative / step);
        if (index >= STAR_COUNT) {
            return STAR_COUNT;
        }
        // A touch in the gap after a star is capped at 1, which counts that star as whole.
        float inStar = Math.min(1f, (relative - index * step) / size);
        // 取整时触点落在哪颗星上就选到哪颗
        return integerMark ? index + 1 : index + inStar;
    }
}
