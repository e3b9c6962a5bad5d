/*
 * Vertical picker that draws adapter items as rows around a center line and lets a drag change the
 * current item. currentItem is the row at the center, and offset is the part of the drag, in
 * pixels, not yet turned into whole rows. onTouchEvent adds drag distance to offset; each time
 * that passes half a row, it moves currentItem one step and removes a row from offset, which may
 * call the change listener. On release, offset snaps back to 0. onDraw places rows from
 * currentItem and offset, fades them with distance, and draws two lines that frame the center row.
 */
package com.fentalix.sirui.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器: shows visibleItems rows with the current item in the middle between two divider lines;
 * dragging moves the selection row by row, optionally wrapping around (cyclic).
 */
public class WheelView extends View {
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /**
     * Kept within plus or minus half a row height while dragging, and reset to 0 on release.
     */
    private float offset;
    private float lastY;
    /**
     * Fixed at 40dp; measuring, drawing and touch all use this row height.
     */
    private int itemHeight;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private Drawable divider;
    private int dividerHeight;
    private OnWheelChangedListener changedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff333333);
        linePaint.setColor(0xffcccccc);
        itemHeight = (int) (40 * density);
        dividerHeight = (int) Math.max(1, density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // A new adapter restarts at the first item without notifying the change listener.
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap with a non-negative modulo, so with 24 items -1 becomes 23 and 25
        // becomes 1; otherwise the index is clamped to 0..count-1.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // The listener hears only real changes, with both the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (changedListener != null) {
                changedListener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        changedListener = listener;
    }

    public void setSelectionDivider(Drawable drawable) {
        divider = drawable;
        invalidate();
    }

    public void setSelectionDividerHeight(int height) {
        dividerHeight = height;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < count(); i++) {
            width = Math.max(width, (int) textPaint.measureText(adapter.getItemText(i).toString()));
        }
        // itemHeight is added as horizontal room beside the widest text.
        width += getPaddingLeft() + getPaddingRight() + itemHeight;
        // Example: 5 visible rows of 40dp at density 2 give 400 px, plus vertical padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // One extra row beyond each half is drawn, so rows scrolling in from an edge appear before
        // they are fully inside; with 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical center, not its baseline, lands on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // Alpha falls linearly from 255 at the center to 76 at half rows away or more.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
            textPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baseline, textPaint);
        }
        // The center row spans itemHeight around the middle, and the dividers mark its top and
        // bottom edges.
        int top = (int) (centerY - itemHeight / 2f);
        int bottom = (int) (centerY + itemHeight / 2f);
        if (divider != null) {
            divider.setBounds(0, top, getWidth(), top + dividerHeight);
            divider.draw(canvas);
            divider.setBounds(0, bottom - dividerHeight, getWidth(), bottom);
            divider.draw(canvas);
        } else {
            linePaint.setStrokeWidth(dividerHeight);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count == 0) {
            // With no items the touch is not consumed, so the parent may handle it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down shows earlier items
                while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Dragging up by more than half a row advances. Example: itemHeight 80 and offset
                // -130 step twice, through -50 to 30. Both loops stop at the ends of a non-cyclic
                // wheel.
                while (offset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // Where the loops stop at a non-cyclic end, this clamp keeps the wheel from moving
                // more than half a row past the first or last item.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the partial shift, so the current row snaps back to the center.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}
