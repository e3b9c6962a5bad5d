/*
 * Keeps one RXBle per MAC address and runs connect, idle and disconnect through the inherited work
 * queue. Each entry point first calls stopAllWork and adds new work only in that call's success
 * action. Errors go to RxUtil.emptyErrAction, and no work is added in that case.
 */
package com.renvoza.ble.framework;

import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.serial.SerialProcesser;
import com.brivino.sirui.util.serial.WorkResult;
import com.renvoza.ble.framework.work.BleConnectWork;
import com.renvoza.ble.framework.work.BleDisConnectWork;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 蓝牙连接管理
 */
public class BleConnectionManager extends SerialProcesser {

    /**
     * Keyed by MAC string; entries are created on first connect and never removed here, so a later
     * stopBleWorkAndConnection queues a disconnect for every device ever connected.
     */
    Map<String,IRxBle> bles = new HashMap<>();

    public void connect(final String mac) {
        // 停止所有任务后重新进行连接
        stopAllWork().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Reusing the cached RXBle keeps one Ble_Core, with its command queues, per device
                // across reconnects.
                if (!bles.containsKey(mac)) {
                    bles.put(mac, new RXBle(mac));
                }
                addWork(new BleConnectWork(bles.get(mac)){
                    @Override
                    public void complete(WorkResult result) {
                        super.complete(result);
                    }
                });
            }
        },RxUtil.emptyErrAction);
    }

    public void goIdle(){
        stopAllWork().subscribe(RxUtil.emptyResultAction,RxUtil.emptyErrAction);
    }
    void stopBleWorkAndConnection(){
        stopAllWork().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                for (IRxBle ble : bles.values()){
                    addWork(new BleDisConnectWork(ble));
                }
            }
        },RxUtil.emptyErrAction);
    }


}
