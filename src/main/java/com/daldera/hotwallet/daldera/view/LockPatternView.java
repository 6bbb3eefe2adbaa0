/*
 * A custom View that draws a 3x3 dot grid and turns a finger drag into an ordered list of Cells.
 * onTouchEvent maps each touch point to a dot through detectCell and hands it to addCell. addCell
 * keeps mPattern and the mPatternDrawLookup grid in step and fills in a dot that was jumped over.
 * A gesture reports to the listener in this order: cleared, start, one cellAdded per new dot, then
 * detected on lift. onDraw colours the path and the chosen dots from the display mode, which the
 * caller sets after checking the pattern. patternToString and stringToPattern convert a pattern to
 * and from a digit string for storage.
 */
package com.daldera.hotwallet.daldera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3x3 grid of dots. A drag records the dots it passes in order and reports them to the
 * OnPatternListener; lifting the finger reports the whole pattern.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. There is one instance per dot, so patterns compare with equals.
     */
    public static class Cell {
        /**
         * Built once in the static block. Since Cell does not override equals, equality is
         * identity, which works only because of.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2; any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return sCells[row][column];
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Capacity 9 because each dot can appear at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    /**
     * Indexed [row][column]; true exactly when that cell is already in mPattern. Only addCell sets
     * entries and clearPattern resets them.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    /**
     * When false, onTouchEvent ignores touches, so callers can freeze the grid while a pattern is
     * checked.
     */
    private boolean mInputEnabled = true;
    private boolean mPatternInProgress = false;
    /**
     * The last touch point, where onDraw ends the trailing line from the last dot; -1 before any
     * touch.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Also resets the display mode to Correct. It does not notify the listener; the touch handler
     * does that itself.
     */
    public void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * Each cell is one digit, row * 3 + column, e.g. the top row left to right is "012".
     */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            // Example: Cell(2, 1) appends 7.
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            // Only the digits 0 to 8 are valid. '9' gives row 3 and Cell.of throws. Example: "048"
            // gives (0,0), (1,1), (2,2), the diagonal.
            int n = string.charAt(i) - '0';
            result.add(Cell.of(n / 3, n % 3));
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // A square grid.
        int size = Math.min(width, height);
        // Both dimensions take the smaller size, so cellWidth and cellHeight come out equal when
        // padding is even.
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // The padded inner area split into thirds. Example: width 300 with no padding gives 100
        // per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Example: column 1 with cellWidth 100 and no padding gives 100 + 50 = 150.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The dot under the point, if the point is within a third of a cell from its centre.
     */
    private Cell detectCell(float x, float y) {
        // With 100 px cells the hit half-width is about 33 px. Each square stays inside its own
        // cell, so at most one dot can match, and a point between dots matches none.
        float hit = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (Math.abs(x - centerX(j)) <= hit && Math.abs(y - centerY(i)) <= hit) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A dot already in the pattern is ignored, so passing back over it changes nothing.
        if (mPatternDrawLookup[cell.row][cell.column]) {
            return;
        }
        // A straight move over a dot between two dots takes that dot too.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // True when each delta is -2, 0 or 2, meaning the move jumped over exactly one dot in
            // a row, column or diagonal; both deltas 0 cannot happen because that cell was already
            // marked. Example: last (0,0) and new (2,2) gives middle (1,1); last (0,0) and new
            // (1,2) has dRow 1, so no middle is added.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle dot already in the pattern is not added again; only the new cell joins.
                if (!mPatternDrawLookup[middle.row][middle.column]) {
                    mPatternDrawLookup[middle.row][middle.column] = true;
                    mPattern.add(middle);
                }
            }
        }
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // The listener gets mPattern itself, not a copy, so the list keeps changing as the
            // drag goes on.
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means the rest of that gesture does not come here.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from an empty pattern and reports cleared before start.
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mPatternInProgress = true;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                // A down outside every dot still starts a pattern; dots join once the finger
                // passes over them.
                Cell first = detectCell(x, y);
                if (first != null) {
                    addCell(first);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only after a down inside this view started a pattern.
                if (mPatternInProgress) {
                    Cell cell = detectCell(x, y);
                    if (cell != null) {
                        addCell(cell);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    // A gesture that touched no dot is not reported as a pattern.
                    if (!mPattern.isEmpty() && mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(mPattern);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the partial pattern, and onPatternDetected is never called for it.
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
        }
        // Stored on every action so the trailing line in onDraw follows the finger.
        mInProgressX = x;
        mInProgressY = y;
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong mode uses one colour and Correct another, for both the path and the chosen dots.
        int color = mPatternDisplayMode == DisplayMode.Wrong ? Color.rgb(0xF5, 0x4B, 0x4B) : Color.rgb(0x3C, 0x8C, 0xE7);
        // Example: 100 px cells give a dot radius of about 16.7 and a line width of about 8.3.
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        mPathPaint.setColor(color);
        mPathPaint.setStrokeWidth(radius / 2f);
        // One segment for each pair of consecutive cells, so n dots give n - 1 lines.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPathPaint);
        }
        // The trailing line shows only while the finger is down and at least one dot is chosen.
        if (mPatternInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPathPaint);
        }
        // Dots are drawn after the lines so they sit on top; unchosen dots are light grey.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mDotPaint.setColor(mPatternDrawLookup[i][j] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(j), centerY(i), radius, mDotPaint);
            }
        }
    }
}
