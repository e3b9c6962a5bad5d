/*
 * Fills each listitem_alarm row with an alarm's message and with its UTC time converted to local
 * time by CommonUtil.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.model.entity.portal.Alarm;

import java.util.List;

/**
 * 云警 alarm rows: message and local time.
 */
public class CloudPoliceMessageAdapter extends CommonAdapters<Alarm> {

    public CloudPoliceMessageAdapter(Context context, List<Alarm> alarms) {
        super(context, alarms, R.layout.listitem_alarm);
    }

    @Override
    public void convert(ViewHolder holder, Alarm alarm, int position) {
        holder.setText(R.id.textMessage, alarm.getMessage());
        // The conversion runs each time a row is bound, so scrolling a row back into view converts
        // its time again.
        holder.setText(R.id.textTime, CommonUtil.changeUTCToLocal(alarm.getUTCTime()));
    }
}
