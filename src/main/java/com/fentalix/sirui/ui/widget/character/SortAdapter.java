/*
 * Adapter for the sectioned brand list. SortModel rows of type 1 are headers that
 * PinnedSectionListView pins, and type 0 rows are brands. One layout serves both: getView shows
 * the catalog text for headers, and the title and icon for brands, loading the logo through
 * ImageLoader. updateListView replaces the data with a single notification, and
 * getPositionForSection maps a letter to the first row that starts with it.
 */
package com.fentalix.sirui.ui.widget.character;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Brand list with pinned letter headers. Rows use the given layout: catalog shows a header's
 * letter, title and icon a brand's name and logo; the selected brand is highlighted.
 */
public class SortAdapter extends ArrayAdapter<SortModel> implements PinnedSectionListView.PinnedSectionListAdapter {
    private int layoutId;
    private int selectPosition = -1;

    public SortAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.layoutId = layoutId;
    }

    public void updateListView(List<SortModel> list) {
        // Turning off auto-notify stops clear and each add from refreshing the list; the
        // notifyDataSetChanged below turns it back on and refreshes once.
        setNotifyOnChange(false);
        clear();
        for (SortModel model : list) {
            add(model);
        }
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /** The first row whose sort letter is the given character, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = getItem(i).getSortLetters();
            // Compares the first char with the int code, so section 'B' (66) matches the first row
            // whose letters start with B; header rows and brand rows both count.
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle header rows and brand rows separately; getItemViewType
        // returns the model's type, so that type must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        SortModel model = getItem(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        boolean header = model.type == 1;
        // A recycled view may have shown either type, so every visibility is set both ways on each
        // bind.
        catalog.setVisibility(header ? View.VISIBLE : View.GONE);
        title.setVisibility(header ? View.GONE : View.VISIBLE);
        icon.setVisibility(header ? View.GONE : View.VISIBLE);
        if (header) {
            catalog.setText(model.getSortLetters());
            convertView.setBackgroundResource(R.color.light_grey);
        } else {
            title.setText(model.getName());
            if (model.getBrand() != null && model.getBrand().getLogoUrl() != null) {
                ImageLoader.getInstance().displayImage(model.getBrand().getLogoUrl(), icon);
            } else {
                // Cancels any earlier load still bound to this recycled ImageView, so an old logo
                // cannot replace the placeholder later.
                ImageLoader.getInstance().cancelDisplayTask(icon);
                icon.setImageResource(R.drawable.img_load);
            }
            // The background is reset on every bind because a recycled row may have been the
            // selected row or a header.
            convertView.setBackgroundResource(position == selectPosition ? R.color.list_selected_color2 : R.color.white);
        }
        return convertView;
    }
}
