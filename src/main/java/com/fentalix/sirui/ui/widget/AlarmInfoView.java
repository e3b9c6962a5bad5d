/*
 * Shows one category of vehicle alarms in a pull-to-refresh list, with a colored title and an
 * on/off switch for that category. Construction inflates the layout, takes the hosting Context as
 * the OnFragmentActionListener, and asks it to report load end and to query the switch state.
 * Callers then set the category with setType and the vehicle with setVehicle. New alarms arrive
 * through updataListData, which filters them by category, drops IDs already held, re-sorts the
 * list newest first and refreshes the adapter. Pressing the switch builds a MessageSwitch request
 * for the opposite state and passes it to the listener.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.AlarmActivity;
import com.fentalix.sirui.ui.fragment.common.OnFragmentActionListener;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.MessageSwitch;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmInfoView extends RelativeLayout {

    private View mView;
    private Context mContext;
    private TextView tv_title;
    private View view1;
    private Button buttonSwitch;
    private ListView listView;
    private PullToRefreshListView pulllistview;

    /**
     * AlarmListAdapter reads this list directly by position. In this class it only grows, and each
     * change must be followed by notifyDataSetChanged.
     */
    private AlarmListAdapter listAdapter;
    private List<Alarm> listData = new ArrayList<>();

    private Vehicle vehicle;
    private int type = 0;                   // 0:safe alert type 1:status alert type
    private OnFragmentActionListener mListener;

    public AlarmInfoView(Context context) {
        super(context);
        mContext = context;
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_alarm, this);
        initView();
    }

    public AlarmInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_alarm, this);
        initView();
    }

    /**
     * Call this after construction, because it writes to views that initView looks up. It also
     * decides which message type getAlertList keeps and which type the switch sends, so set it
     * before the first updataListData. Type 0 gets the orange safe-alarm title; any other value
     * gets the blue status-alarm title.
     */
    public void setType(int type) {
        this.type = type;

        if (this.type == 0) {
            tv_title.setText(R.string.safe_alarm);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_orange));
            view1.setBackgroundColor(mContext.getResources().getColor(R.color.text_orange));
        } else {
            tv_title.setText(R.string.status_alarm);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            view1.setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
        }
    }

    /**
     * Must be set before the switch is pressed, because the click handler reads the vehicle ID
     * from this field.
     */
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    private void initView() {
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        view1 = mView.findViewById(R.id.view1);
        buttonSwitch = (Button) mView.findViewById(R.id.buttonSwitch);
        // The hosting Context must implement OnFragmentActionListener; otherwise this cast throws
        // while the view is still being constructed.
        mListener = (OnFragmentActionListener) mContext;
        pulllistview = (PullToRefreshListView) mView.findViewById(R.id.listView);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        listView = pulllistview.getRefreshableView();
        pulllistview.setEmptyView(emptyView);
        buttonSwitch.setOnClickListener(buttonSwitchListener);

        pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        listAdapter = new AlarmListAdapter(mContext);
        listView.setAdapter(listAdapter);

        // Both listener calls run inside the constructor, before setType or setVehicle can have
        // been called.
        mListener.onLoadEnd();

        mListener.onQuerySwitch();
    }

    public void updataSwitchButton(boolean state) {
        buttonSwitch.setSelected(state);
    }

    private void queryStatusAndAlert(boolean isNext) {
        ((AlarmActivity) mContext).queryStatusAndAlert(isNext);
    }

    /**
     * isNext only decides whether the new items go in front of or behind the held ones.
     * Collections.sort is stable, so after sorting this choice only matters for equal time
     * strings. Example: held [A] plus incoming [B, A'], where A' has A's ID, adds B and updates A
     * from A' without duplicating it.
     */
    public void updataListData(List<Alarm> listData, boolean isNext) {
        if (!isNext) {
            this.listData.addAll(0, getAlertList(listData));
        } else {
            this.listData.addAll(getAlertList(listData));
        }
        // Sorts newest first by comparing o2 against o1. Each alarm uses UTCTime when present and
        // alarmTime otherwise, so the order follows the string order of those values.
        Collections.sort(this.listData, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm o1, Alarm o2) {
                String time1 = o1.getUTCTime() != null ? o1.getUTCTime() : o1.getAlarmTime();
                String time2 = o2.getUTCTime() != null ? o2.getUTCTime() : o2.getAlarmTime();
                return time2.compareTo(time1);
            }
        });
        listAdapter.notifyDataSetChanged();
        pulllistview.onRefreshComplete();
    }

    /**
     * Keeps non-null alarms whose message type matches the category (2 for type 0, 1 otherwise)
     * and whose ID is not yet in listData. Two alarms with the same ID in one batch are both kept,
     * because contain only searches listData.
     */
    private List<Alarm> getAlertList(List<Alarm> list) {
        List<Alarm> talist = new ArrayList<>();
        for (Alarm info : list) {
            if (type == 0) {
                if (info != null && info.getMessageType() == 2) {
                    if (!contain(info)) {
                        talist.add(info);
                    }
                }
            } else {
                if (info != null && info.getMessageType() == 1) {
                    if (!contain(info)) {
                        talist.add(info);
                    }
                }
            }
        }
        return talist;
    }

    /**
     * Matches by alarm ID. On a hit it copies the incoming confirmed flag onto the held alarm, so
     * a re-sent alarm updates its read state in place.
     */
    private boolean contain(Alarm alert) {
        for (Alarm al : listData) {
            if (al.getAlarmID() == alert.getAlarmID()) {
                al.setConfirmed(alert.isConfirmed());
                return true;
            }
        }
        return false;
    }

    private View.OnClickListener buttonSwitchListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            MessageSwitch msg = new MessageSwitch();
            msg.setVehicleID(vehicle.getVehicleID());
            // Uses the same codes that getAlertList filters on: type 0 maps to 2, and any other
            // type maps to 1. The requested state is the opposite of the button's selected state.
            msg.setType(type == 0 ? 2 : 1);
            msg.setOpen(!buttonSwitch.isSelected());
            mListener.onSwitchPressed(msg, buttonSwitch);
        }
    };

    public class AlarmListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public AlarmListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Inflates a new row on each call and fills it from listData at position. The icon depends
         * on the category and is hidden once the alarm is confirmed. Confirmed rows show their
         * text in light grey instead of black.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = mInflater.inflate(R.layout.listitem_alarm, null);
            StatusListItem listItem = new StatusListItem();
            listItem.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            if (type == 0) {
                listItem.imageView.setBackgroundResource(R.drawable.ic_new_alert);
            } else {
                listItem.imageView.setBackgroundResource(R.drawable.ic_new_status);
            }
            listItem.textMessage = (TextView) convertView.findViewById(R.id.textMessage);
            listItem.textTime = (TextView) convertView.findViewById(R.id.textTime);
            Alarm info = listData.get(position);
            listItem.imageView.setVisibility(info.isConfirmed() ? View.GONE : View.VISIBLE);
            listItem.textMessage.setText(info.getMessage());
            listItem.textTime.setText(CommonUtil.changeUTCToLocal(info.getUTCTime() != null ? info.getUTCTime() : info.getAlarmTime()));
            listItem.textMessage.setTextColor(getResources().getColor(info.isConfirmed() ? R.color.light_grey : R.color.black));
            listItem.textTime.setTextColor(getResources().getColor(info.isConfirmed() ? R.color.light_grey : R.color.black));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        private final class StatusListItem {
            public ImageView imageView;
            public TextView textMessage;
            public TextView textTime;
        }
    }
}
