/*
 * Draws a 3x3 grid and records the cells a finger passes through as a pattern. onTouchEvent feeds
 * points to detectAndAddHit, which maps a point to a cell using central hit zones, adds any cell
 * jumped over, and stores cells in mPattern while mPatternDrawLookup marks them used, so no cell
 * appears twice. Listener callbacks get copies of the list. onDraw builds lines, dots and
 * direction arrows from that state and the display mode; callers set Wrong after checking and
 * clearPattern resets everything. Static helpers turn a pattern into an index string or a SHA-1
 * hex digest.
 */
package com.lorvinia.gesturelock.unlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvinia.gesturelock.R;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案视图：手指划过的点依次连成图案，松手时回调 onPatternDetected；
 * 正确/绘制中用绿色指示图，错误用红色指示图。属性 aspect：square（默认）、lock_width、lock_height
 */
public class LockPatternView extends View {

    /** 图案中的一个点 */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * One shared instance per grid position, so Cell.of always returns the same object for a
         * row and column; values outside 0..2 throw an ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** 图案显示状态 */
    public enum DisplayMode {
        /** 正确或绘制中 */
        Correct,
        /** 错误 */
        Wrong
    }

    /** 图案绘制过程的回调 */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * Receives a new copy on each added cell, so a listener that keeps or edits it leaves the
         * view's own list alone.
         */
        void onPatternCellAdded(List<Cell> pattern);

        /**
         * Called on finger lift when at least one cell was hit; an empty gesture never reaches it.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Chosen from the aspect attribute string in the constructor; a missing or unknown value gives
     * square.
     */
    private static final int ASPECT_SQUARE = 0;
    private static final int ASPECT_LOCK_WIDTH = 1;
    private static final int ASPECT_LOCK_HEIGHT = 2;

    private final Paint mPathPaint = new Paint();
    private final Paint mCirclePaint = new Paint();
    private final Path mCurrentPath = new Path();
    private final Matrix mArrowMatrix = new Matrix();

    /**
     * Holds the cells in the order they were reached; each of the nine cells can be added once, so
     * it never grows past 9.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Indexed [row][column]; true exactly when that cell is in mPattern. addCellToPattern and
     * clearPattern keep the two in step.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];

    private OnPatternListener mOnPatternListener;
    /**
     * clearPattern sets this back to Correct, so every new touch starts green.
     */
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    /**
     * While true, onDraw extends the line from the last cell to the finger at
     * mInProgressX/mInProgressY.
     */
    private boolean mPatternInProgress = false;
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    /**
     * One third of the padded size, set in onSizeChanged; 0 before the first layout.
     */
    private float mSquareWidth;
    private float mSquareHeight;
    /**
     * Only the central 60% of a cell on each axis counts as a hit: with cells 100 wide, the zone
     * is the 60 px starting 20 px in.
     */
    private final float mHitFactor = 0.6f;
    private int mAspect;

    /**
     * Any of these may be null if loading fails; onDraw then draws plain circles for dots and
     * skips arrows.
     */
    private Bitmap mBitmapCircleDefault;
    private Bitmap mBitmapCircleGreen;
    private Bitmap mBitmapCircleRed;
    private Bitmap mBitmapArrowGreenUp;
    private Bitmap mBitmapArrowRedUp;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String aspect = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
            aspect = a.getString(R.styleable.LockPatternView_aspect);
            a.recycle();
        }
        if ("lock_width".equals(aspect)) {
            mAspect = ASPECT_LOCK_WIDTH;
        } else if ("lock_height".equals(aspect)) {
            mAspect = ASPECT_LOCK_HEIGHT;
        } else {
            mAspect = ASPECT_SQUARE;
        }
        // Clickable so the view receives and consumes the full touch sequence.
        setClickable(true);

        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        mPathPaint.setAlpha(128);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mBitmapCircleDefault = load(R.mipmap.indicator_code_lock_point_area_default_holo);
        mBitmapCircleGreen = load(R.mipmap.indicator_code_lock_point_area_green_holo);
        mBitmapCircleRed = load(R.mipmap.indicator_code_lock_point_area_red_holo);
        mBitmapArrowGreenUp = load(R.mipmap.indicator_code_lock_drag_direction_green_up_holo);
        mBitmapArrowRedUp = load(R.mipmap.indicator_code_lock_drag_direction_red_up_holo);
    }

    /**
     * Any decode exception gives null, which callers treat as "no bitmap".
     */
    private Bitmap load(int resId) {
        try {
            return BitmapFactory.decodeResource(getContext().getResources(), resId);
        } catch (Exception e) {
            return null;
        }
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /** 设置图案显示状态（例如校验失败后显示为错误） */
    public void setDisplayMode(DisplayMode displayMode) {
        // Only changes colours; the cells stay and the view redraws.
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /** 清除当前图案 */
    public void clearPattern() {
        // Both structures are cleared together to keep them in step; mPatternInProgress is left
        // for the touch code to set.
        mPattern.clear();
        clearPatternDrawLookup();
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void disableInput() {
        // onTouchEvent then returns false at once, and the current pattern stays on screen
        // unchanged.
        mInputEnabled = false;
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /** 图案转成点序号串，如左上到右上为 "012" */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                // Cells are numbered row by row from 0 to 8, so (1,2) is 5; a null or empty
                // pattern gives "".
                sb.append(cell.getRow() * 3 + cell.getColumn());
            }
        }
        return sb.toString();
    }

    /** 图案的 SHA-1 摘要（十六进制），用于保存和比对 */
    public static String patternToHash(List<Cell> pattern) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The digest covers the UTF-8 bytes of the index string.
            byte[] hash = md.digest(patternToString(pattern).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending; 20 bytes give 40
                // lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest cannot be made, the plain index string is returned instead of a hash.
            return patternToString(pattern);
        }
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With width 330 and 15 px padding on each side, each cell is 100 wide.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
        int height = resolveMeasured(heightMeasureSpec, getSuggestedMinimumHeight());
        // Square takes the smaller of both sides; lock_width clamps only the height, and
        // lock_height only the width.
        switch (mAspect) {
            case ASPECT_LOCK_WIDTH:
                height = Math.min(width, height);
                break;
            case ASPECT_LOCK_HEIGHT:
                width = Math.min(width, height);
                break;
            default:
                width = height = Math.min(width, height);
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * UNSPECIFIED gives the desired size, AT_MOST the larger of the limit and the desired size,
     * and EXACTLY the given size.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                return desired;
            case MeasureSpec.AT_MOST:
                return Math.max(specSize, desired);
            default:
                return specSize;
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Three default dot bitmaps side by side, or 300 px when that bitmap did not load.
        return mBitmapCircleDefault != null ? 3 * mBitmapCircleDefault.getWidth() : 300;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return mBitmapCircleDefault != null ? 3 * mBitmapCircleDefault.getHeight() : 300;
    }

    private float getCenterXForColumn(int column) {
        // With padding 15 and cells 100 wide, column 2 is centred at 15 + 200 + 50 = 265.
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    private int getRowHit(float y) {
        // With cells 100 high and no padding, the row zones are 20-80, 120-180 and 220-280; y =
        // 100 falls between them and gives -1.
        float hitSize = mSquareHeight * mHitFactor;
        float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitTop = offset + mSquareHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int getColumnHit(float x) {
        float hitSize = mSquareWidth * mHitFactor;
        float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitLeft = offset + mSquareWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    /** 命中新点时加入图案；跨过中间未选的点时一并加入 */
    private Cell detectAndAddHit(float x, float y) {
        int row = getRowHit(y);
        int column = getColumnHit(x);
        // A miss on either axis or a cell already in the pattern returns null and changes nothing.
        if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
            return null;
        }
        Cell cell = Cell.of(row, column);
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A move of exactly 0 or 2 on each axis has a middle cell: (0,0) to (0,2) adds (0,1)
            // and (0,0) to (2,2) adds (1,1); (0,0) to (1,2) has none.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!mPatternDrawLookup[midRow][midColumn]) {
                    // The middle cell is added before the target, so the list follows the finger's
                    // path.
                    addCellToPattern(Cell.of(midRow, midColumn));
                }
            }
        }
        addCellToPattern(cell);
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        // The lookup is marked before the listener runs, so the callback already sees the cell as
        // used.
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cell_added));
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            // Returning false leaves the event for other views when input is off or the view is
            // disabled.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch first drops the old pattern and any Wrong state.
                clearPattern();
                Cell hit = detectAndAddHit(x, y);
                if (hit != null) {
                    mPatternInProgress = true;
                    announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_start));
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                } else {
                    mPatternInProgress = false;
                    announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cleared));
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate samples are handled first so a fast swipe still hits every
                // cell it crosses.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The pattern stays on screen after lift; turning progress off only removes the
                // trailing line to the finger.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_detected));
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears everything and reports cleared, never detected.
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void handleMove(float x, float y) {
        Cell hit = detectAndAddHit(x, y);
        // A size of 1 right after a hit means this move hit the first cell, so the start callback
        // fires here and not on the press.
        if (hit != null && mPattern.size() == 1) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        mInProgressX = x;
        mInProgressY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = mPatternDisplayMode == DisplayMode.Wrong;
        int lineColor = wrong ? Color.rgb(255, 60, 60) : Color.rgb(30, 200, 90);
        // Dot radius is 30% of the smaller cell side and line width 30% of that: cells of 100 give
        // radius 30 and stroke 9.
        float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
        mPathPaint.setColor(lineColor);
        // setColor also sets alpha from the colour, which is opaque for Color.rgb, so the
        // half-transparent alpha is set again after it.
        mPathPaint.setAlpha(128);
        mPathPaint.setStrokeWidth(radius * 0.3f);

        // 连线
        if (!mPattern.isEmpty()) {
            // rewind empties the path but keeps it for reuse on each frame.
            mCurrentPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterXForColumn(cell.column);
                float cy = getCenterYForRow(cell.row);
                if (i == 0) {
                    mCurrentPath.moveTo(cx, cy);
                } else {
                    mCurrentPath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                mCurrentPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mCurrentPath, mPathPaint);
        }

        // 各点
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float cx = getCenterXForColumn(j);
                float cy = getCenterYForRow(i);
                boolean selected = mPatternDrawLookup[i][j];
                // Unused cells always use the default image; used cells are red or green by
                // display mode.
                Bitmap bitmap = !selected ? mBitmapCircleDefault : (wrong ? mBitmapCircleRed : mBitmapCircleGreen);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, null);
                } else {
                    // Used cells get a thicker ring in the line colour and unused ones a thin grey
                    // ring.
                    mCirclePaint.setColor(selected ? lineColor : Color.GRAY);
                    mCirclePaint.setStrokeWidth(selected ? 6 : 3);
                    canvas.drawCircle(cx, cy, radius, mCirclePaint);
                }
            }
        }

        // 方向箭头：从每个点指向下一个点
        Bitmap arrow = wrong ? mBitmapArrowRedUp : mBitmapArrowGreenUp;
        if (arrow != null) {
            // Each arrow sits on a cell and points to the next one, so the last cell has none and
            // patterns under two cells draw none.
            for (int i = 0; i < mPattern.size() - 1; i++) {
                Cell from = mPattern.get(i);
                Cell to = mPattern.get(i + 1);
                float fx = getCenterXForColumn(from.column);
                float fy = getCenterYForRow(from.row);
                float tx = getCenterXForColumn(to.column);
                float ty = getCenterYForRow(to.row);
                // atan2 measures from the +x axis with y pointing down, and the image points up,
                // so 90 is added: a step right gives 0 + 90 and the arrow points right, a step
                // down gives 90 + 90 and it points down.
                float degrees = (float) Math.toDegrees(Math.atan2(ty - fy, tx - fx)) + 90f;
                mArrowMatrix.reset();
                mArrowMatrix.setTranslate(fx - arrow.getWidth() / 2f, fy - arrow.getHeight() / 2f);
                // preRotate turns the image about its own centre before the translation, so the
                // arrow turns in place on the cell centre.
                mArrowMatrix.preRotate(degrees, arrow.getWidth() / 2f, arrow.getHeight() / 2f);
                canvas.drawBitmap(arrow, mArrowMatrix, null);
            }
        }
    }
}
