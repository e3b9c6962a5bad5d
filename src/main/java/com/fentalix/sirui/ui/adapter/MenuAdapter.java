/*
 * Feeds a menu list from a string array. Row 0 is drawn as a title: white background, no arrow,
 * larger centered text, and it cannot be clicked. Every other row uses the selector background and
 * an arrow. One row shows a notice dot chosen by setNoticePosition. Row 7 instead shows or hides
 * its dot based on the hasVisitOrderStart preference. Row views are recycled with their child
 * views cached in a MenuItemView tag.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    /**
     * Index of the row that shows the notice dot. The value -1 matches no row, so no dot shows
     * until setNoticePosition is called.
     */
    int currentPosition = -1;

    private LayoutInflater listContainer;
    private List<String> listItems;
    private Context context;

    public MenuAdapter(Context context, String[] data) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        listItems = new ArrayList<String>();
        for (String info : data) {
            listItems.add(info);
        }
    }

    /**
     * Moves the dot to one row and redraws. Row 7 ignores this value and uses its preference
     * instead.
     */
    public void setNoticePosition(int position) {
        this.currentPosition = position;
        notifyDataSetChanged();
    }


    /**
     * Replaces all labels with a new list built from the array, then redraws.
     */
    public void setMenu(String[] data) {
        listItems = new ArrayList<String>();
        for (String info : data) {
            listItems.add(info);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Disabling row 0 keeps the title row from reacting to taps or selection.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        MenuItemView listItemView;
        if (convertView == null) {
            listItemView = new MenuItemView();

            // 获取menu_item布局文件的视图
            convertView = listContainer.inflate(R.layout.menu_item, null);
            // 获取控件对象
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.alarmInfoText);
            listItemView.image = (ImageView) convertView.findViewById(R.id.iconArrow);
            listItemView.notice = (ImageView) convertView.findViewById(R.id.img_notice);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (MenuItemView) convertView.getTag();
        }

        // Each styling attribute is set for both the title case and the normal case, because a
        // recycled view may have last shown either kind of row.
        convertView.setBackgroundResource((position == 0) ? R.color.white : R.drawable.bg_menu_selector);
        listItemView.image.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
        listItemView.title.setText(listItems.get(position));
        listItemView.title.setTextSize((position == 0) ? 18 : 14);
        listItemView.title.setGravity((position == 0) ? Gravity.CENTER : (Gravity.CENTER | Gravity.LEFT));
        listItemView.notice.setVisibility(currentPosition == position ? View.VISIBLE : View.GONE);

        // Overrides the dot rule for row 7: the dot shows only while the preference reads 0. For
        // example, setNoticePosition(7) with the preference at 1 leaves row 7 without a dot.
        if (position == 7) {
            listItemView.notice.setVisibility(PrefUtil.instance().getIntPref("hasVisitOrderStart") == 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private final class MenuItemView { // 自定义控件集合
        public TextView title;
        public ImageView image, notice;
    }

}
