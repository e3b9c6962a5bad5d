/*
 * Binds a list of strings to rows that each hold a label and a radio button, keeping at most one
 * row checked. The checked state lives in the states map, keyed by row position. Each getView
 * first marks the position saved under the "lovecarposition" preference as checked, or "0" when
 * none is saved. It then installs a click handler and applies the map's value to the row's button.
 * A click clears the map, marks the clicked row, refreshes the list and saves that position back
 * to the preference.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;

import java.util.HashMap;
import java.util.List;

public class CarSelectAdapter extends BaseAdapter {

    /**
     * Keys are positions written with String.valueOf, for example "3"; a missing key counts as
     * unchecked.
     */
    HashMap<String, Boolean> states = new HashMap<>();


    String selectedPosition = "";

    private List<String> list;
    private Context context;

    public CarSelectAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_select, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_car_select_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.rb_item_car_select);

        viewHolder.radioButton = radio;
        //设置控件的数据
        viewHolder.tvName.setText(list.get(position));
        setSelector(viewHolder, radio);
        radioButtonSelsetMethod(viewHolder, position, radio);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        RadioButton radioButton;
    }

    /**
     * Checks the button first so that isChecked() yields true for the saved position's entry;
     * radioButtonSelsetMethod later overwrites the button with this row's own state. put returns
     * the old value, so the list is refreshed only when that entry was not already TRUE, which
     * keeps each getView from starting yet another refresh.
     */
    private void setSelector(ViewHolder viewHolder, RadioButton radio) {
        viewHolder.radioButton.setChecked(true);
        if (PrefUtil.instance().getPref("lovecarposition") != null && !PrefUtil.instance().getPref("lovecarposition").equals("")) {
            if (!Boolean.TRUE.equals(states.put(PrefUtil.instance().getPref("lovecarposition"), radio.isChecked())))
                notifyDataSetChanged();
        } else {
            if (!Boolean.TRUE.equals(states.put("0", radio.isChecked())))
                notifyDataSetChanged();
        }
    }

    private void radioButtonSelsetMethod(ViewHolder viewHolder, final int position, final RadioButton radio) {
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置，确保最多只有一项被选中
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                // A click on a RadioButton has already checked it, so this stores true for the
                // clicked row.
                states.put(String.valueOf(position), radio.isChecked());
                notifyDataSetChanged();

                selectedPosition = position + "";
                PrefUtil.instance().setPref("lovecarposition", selectedPosition);

            }
        });

        boolean res = false;
        // Unknown positions are stored as false so that the reset loop in the click handler also
        // covers them.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else res = true;

        viewHolder.radioButton.setChecked(res);
    }

}
