package com.fentalix.sirui.ui.fragment.common;

import android.widget.Button;

import com.brivino.sirui.model.entity.portal.MessageSwitch;

/**
 * 告警卡片（AlarmInfoView）通知宿主界面的动作
 */
public interface OnFragmentActionListener {
    /** 卡片加载完成 */
    void onLoadEnd();

    /** 查询消息开关 */
    void onQuerySwitch();

    /** 点击消息开关，msg 为要设置的开关状态 */
    void onSwitchPressed(MessageSwitch msg, Button button);
}
