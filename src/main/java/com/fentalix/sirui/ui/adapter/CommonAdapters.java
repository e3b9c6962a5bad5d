/*
 * Implements BaseAdapter over a list and one row layout id. getView gets a view holder from
 * ViewHolder.get and passes it, with the row's item, to the subclass's convert to fill the row.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout; subclasses fill each row through the ViewHolder.
 */
public abstract class CommonAdapters<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The list is held by reference and getCount reads its size on each call, so changes to it
     * appear after the adapter is notified.
     */
    protected List<T> mDatas;
    private int layoutId;

    public CommonAdapters(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed along so ViewHolder.get can reuse a scrolled-off row.
        ViewHolder holder = ViewHolder.get(layoutId, parent, position, mContext, convertView);
        convert(holder, getItem(position), position);
        return holder.getView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
