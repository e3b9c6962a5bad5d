/*
 * Lets the user draw a pattern over a square 3x3 grid of dots by touch and hands the finished
 * sequence to a listener. Touches go through hit and add, which keep the ordered pattern list and
 * the selected flags in step; onDraw paints the dots, the joining line and, while the finger is
 * down, a line to it. A new touch starts from a clear grid; setPattern switches to the error
 * colour, and clearPattern, now or after a delay, resets everything.
 */
package com.star.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.star.lockpattern.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture-lock grid. The user draws a pattern through the dots; a dot jumped over on a
 * straight line is taken too. The listener receives the cells in drawing order.
 */
public class LockPatternView extends View {

    public static class Cell {
        private final int row;
        private final int column;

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

        /** row * 3 + column, 0..8 */
        public int getIndex() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    private final Cell[] cells = new Cell[9];
    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * Selected flags by cell index, so add can skip a cell already in pattern without searching
     * the list.
     */
    private final boolean[] selected = new boolean[9];
    private DisplayMode mode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    private float touchX, touchY;
    private boolean drawing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor, selectedColor, errorColor;
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 9; i++) {
            // Index i maps to row i / 3 and column i % 3, e.g. 5 is row 1, column 2, so getIndex
            // gives i back.
            cells[i] = new Cell(i / 3, i % 3);
        }
        normalColor = getResources().getColor(R.color.grey_b2b2b2);
        selectedColor = getResources().getColor(R.color.blue_00aaee);
        errorColor = getResources().getColor(R.color.red_f3323b);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setPattern(DisplayMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void clearPattern() {
        // Cancels a pending delayed clear so it cannot wipe a pattern drawn after it was posted.
        removeCallbacks(clearRunnable);
        pattern.clear();
        for (int i = 0; i < 9; i++) {
            selected[i] = false;
        }
        mode = DisplayMode.DEFAULT;
        drawing = false;
        invalidate();
    }

    public void clearPattern(long delayMillis) {
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delayMillis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a square of the smaller offered side.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return cellSize() * (row + 0.5f);
    }

    private Cell hit(float x, float y) {
        // The hit radius is 0.35 of a cell while centres are a full cell apart, so at most one dot
        // matches a point.
        float radius = cellSize() * 0.35f;
        for (Cell cell : cells) {
            if (Math.hypot(x - centerX(cell.column), y - centerY(cell.row)) < radius) {
                return cell;
            }
        }
        return null;
    }

    private void add(Cell cell) {
        if (selected[cell.getIndex()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // A jump is taken only when both steps are 0 or 2: (0,0) to (2,2) adds (1,1) and (0,0)
            // to (0,2) adds (0,1), while (0,0) to (2,1) adds nothing.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                Cell middle = cells[(last.row + dr / 2) * 3 + last.column + dc / 2];
                if (!selected[middle.getIndex()]) {
                    selected[middle.getIndex()] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.getIndex()] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume touches.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a touch wipes the previous pattern, its error colour and any pending
                // delayed clear.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Shared by down and move, so the dot under the first touch is taken at once.
                Cell cell = hit(touchX, touchY);
                if (cell != null) {
                    add(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    // Only a pattern with at least one cell is reported, and as a copy, so a later
                    // clear does not empty the listener's list.
                    listener.onPatternComplete(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is cleared without a report.
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // In error mode the selected dots and the line all use the error colour.
        int active = mode == DisplayMode.ERROR ? errorColor : selectedColor;
        paint.setStrokeWidth(size * 0.03f);
        for (Cell cell : cells) {
            boolean on = selected[cell.getIndex()];
            paint.setColor(on ? active : normalColor);
            paint.setStyle(Paint.Style.STROKE);
            // Every dot has a ring of 0.3 cell radius; a selected dot also gets a filled centre of
            // 0.1.
            canvas.drawCircle(centerX(cell.column), centerY(cell.row), size * 0.3f, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(cell.column), centerY(cell.row), size * 0.1f, paint);
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < pattern.size(); i++) {
            Cell c = pattern.get(i);
            if (i == 0) {
                path.moveTo(centerX(c.column), centerY(c.row));
            } else {
                path.lineTo(centerX(c.column), centerY(c.row));
            }
        }
        if (drawing) {
            // While the finger is down the line runs on from the last cell to the touch point.
            path.lineTo(touchX, touchY);
        }
        paint.setColor(active);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
