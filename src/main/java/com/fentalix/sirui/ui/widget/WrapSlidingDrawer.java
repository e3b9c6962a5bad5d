/*
 * SlidingDrawer measured to wrap its children. The handle is measured first, and the content gets
 * what remains along the drawer's axis as an upper bound. The drawer's size is then handle plus
 * content along that axis, and the larger of the two across it. The axis is read from
 * android:orientation in the layout attributes and defaults to vertical.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer that can wrap its content: measured as handle plus content instead of filling the
 * parent.
 */
public class WrapSlidingDrawer extends SlidingDrawer {
    private boolean mVertical;

    public WrapSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "orientation", ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        View handle = getHandle();
        View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (mVertical) {
            // Example: 800 px available and a 60 px handle leave the content at most 740 px.
            int height = heightSize - handle.getMeasuredHeight();
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Along the axis the result is the sum of the two heights rather than the spec size,
            // so short content gives a short drawer.
            heightSize = handle.getMeasuredHeight() + content.getMeasuredHeight();
            widthSize = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
        } else {
            int width = widthSize - handle.getMeasuredWidth();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
            widthSize = handle.getMeasuredWidth() + content.getMeasuredWidth();
            heightSize = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
