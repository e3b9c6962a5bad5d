/*
 * Index strip that splits its height into equal cells, one per entry of b, and draws each letter
 * centered in its cell, with the touched one highlighted. Any touch maps its y to a cell and
 * reports that letter when the cell changes; lifting or cancelling clears the highlight.
 */
package com.fentalix.sirui.ui.widget.character;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引: the letters of b stacked top to bottom; touching or sliding over one reports it.
 */
public class SideBar extends View {
    /**
     * Public, so callers can replace the letters. Drawing and touch both divide by its length, and
     * an empty array disables both.
     */
    public String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (b.length == 0) {
            return;
        }
        float cell = (float) getHeight() / b.length;
        // Text is 80% of a cell high, but no larger than 14dp.
        paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? 0xff3399ff : 0xff666666);
            canvas.drawText(b[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (b.length == 0) {
            return true;
        }
        // Example: 27 letters in 540 px and a touch at y 100 give 100/540*27 = 5, so "F". Touches
        // that map outside 0..length-1 are ignored below.
        int index = (int) (event.getY() / getHeight() * b.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose && index >= 0 && index < b.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(b[index]);
            }
        }
        invalidate();
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
