/*
 * Eager singleton that registers itself on the event bus when the class loads and, on each
 * LoginEvent, fetches the message-switch settings from the server. syncMessageSwitch stores the
 * outcome in CustomerPref.isMsgSwitchOn and passes it to an optional callback.
 */
package com.brivino.sirui.util;

import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.model.event.LoginEvent;
import com.renvoza.model.event.LogoutEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class CommonEventCenter {
    private static final CommonEventCenter instance = new CommonEventCenter();

    private CommonEventCenter() {
        EventBusUtil.reg(this);
    }

    public static CommonEventCenter getInstance() {
        return instance;
    }

    /**
     * Calling this static method loads the class, which builds the instance and so registers it on
     * the event bus before the call reaches CustomerPref.
     */
    public static void initial(){
        CustomerPref.instance.initial();
    }

    public void onEvent(LoginEvent event) {
        syncMessageSwitch();
    }

    public void onEvent(LogoutEvent event) {
    }

    public void syncMessageSwitch(final Action1<Boolean> callBack) {
        OKHttpUtil.request("/provider/messageSwitch/detailSwitch").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtils.i("获取到消息开关:" + s);
                try {
                    JSONObject jsonObject = JSONUtil.getJsonObject(s);
                    JSONArray entity = jsonObject.getJSONArray("entity");
                    // The switch counts as on as soon as any entry has isOpen true: entries
                    // [false, true] store true, call back true and return early. No entries, or a
                    // null array, store false.
                    if (entity != null) {
                        for (int i = 0; i < entity.length(); i++) {
                            JSONObject jsonAlarm = (JSONObject) entity.get(i);
                            if (jsonAlarm.getBoolean("isOpen")) {
                            	CustomerPref.isMsgSwitchOn.setValue(true);
                                LogUtils.i("消息Switch:true");
                            	if(callBack != null) callBack.call(true);
                                return;
                            }
                        }
                    }
                    CustomerPref.isMsgSwitchOn.setValue(false);
                    if(callBack != null) callBack.call(false);
                    LogUtils.i("消息Switch:false");

                } catch (Exception e) {
                    LogUtils.e(null, e);
                }
            }
        }, RxUtil.emptyErrAction);


    }
    public void syncMessageSwitch(){
    	syncMessageSwitch(null);
    }
}
