/*
 * Draws the nearest header at or above the first visible row over the top of the list. After the
 * rows are drawn, it asks the adapter for that header's view, lays it out at full content width
 * and draws it on the canvas. Headers are the rows whose view type the adapter's
 * isItemViewTypePinned accepts; with any other adapter nothing extra is drawn. While the section
 * stays the same, the pinned view is reused.
 */
package com.fentalix.sirui.ui.widget.character;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section at the top pinned while its rows scroll under it.
 * The adapter tells which view types are headers.
 */
public class PinnedSectionListView extends ListView {
    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
        // Converts to an adapter position by removing ListView header views; the backward scan for
        // a header starts here.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = -1;
        for (int i = first; i >= 0; i--) {
            if (i < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            return;
        }
        // A new section gets a freshly created view; the same section passes the old one back as
        // convertView so the adapter can rebind it.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, null, this);
            pinnedPosition = section;
        } else {
            pinnedView = adapter.getView(section, pinnedView, this);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Unspecified height lets the header take its natural height.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        // the next header pushes the pinned one up
        int top = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(position))) {
                // Example: a pinned height of 40 and the next header's top at 25 give top -15, so
                // the pinned header is pushed up as the next one arrives. Once that top is 40 or
                // more, top stays 0.
                top = Math.min(0, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + top);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
