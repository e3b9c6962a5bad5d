/*
 * Draws count icons in a centred row, selectedIcon at currentPosition and normalIcon elsewhere.
 * The constructor reads sizes once from XML, defaulting to 8 dp icons and 6 dp gaps; onMeasure
 * asks for the row plus padding, and onDraw centres the row in whatever size the view gets.
 * setCurrentPosition redraws, and a position outside 0 to count-1 leaves every icon normal.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.sirui.R;

/**
 * 页面指示器: a row of `count` icons, the one at the current position drawn with selected_icon.
 * Attributes: count, normal_icon, selected_icon, width and height of an icon, margin between icons.
 */
public class CustomIndicator extends View {
    private int count;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private int iconWidth;
    private int iconHeight;
    private int margin;
    private int currentPosition;

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomIndicator);
        count = a.getInteger(R.styleable.CustomIndicator_count, 0);
        normalIcon = a.getDrawable(R.styleable.CustomIndicator_normal_icon);
        selectedIcon = a.getDrawable(R.styleable.CustomIndicator_selected_icon);
        // Defaults are dp scaled by density; at density 2 an icon is 16 px and the gap 12 px.
        float density = getResources().getDisplayMetrics().density;
        iconWidth = a.getDimensionPixelSize(R.styleable.CustomIndicator_width, (int) (8 * density));
        iconHeight = a.getDimensionPixelSize(R.styleable.CustomIndicator_height, (int) (8 * density));
        margin = a.getDimensionPixelSize(R.styleable.CustomIndicator_margin, (int) (6 * density));
        a.recycle();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gaps sit only between icons: 3 icons of 16 px with 12 px gaps need 48 + 24 = 72 px plus
        // padding, and count 0 needs only padding.
        int w = getPaddingLeft() + getPaddingRight() + count * iconWidth + Math.max(0, count - 1) * margin;
        int h = getPaddingTop() + getPaddingBottom() + iconHeight;
        // resolveSize keeps an exact or smaller limit from the parent, so the row can be clipped
        // or centred in extra space.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = count * iconWidth + Math.max(0, count - 1) * margin;
        // Centring uses the full width and height, so padding affects only measurement.
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - iconHeight) / 2;
        for (int i = 0; i < count; i++) {
            Drawable d = i == currentPosition ? selectedIcon : normalIcon;
            // A missing icon leaves a blank slot, since left still advances.
            if (d != null) {
                d.setBounds(left, top, left + iconWidth, top + iconHeight);
                d.draw(canvas);
            }
            left += iconWidth + margin;
        }
    }
}
