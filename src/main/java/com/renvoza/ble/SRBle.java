/*
 * Keeps a device record and, on construction, builds an RXBle bound to that device's MAC address;
 * stop has an empty body.
 */
package com.renvoza.ble;

import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.ble.framework.IRxBle;
import com.renvoza.ble.framework.RXBle;

public class SRBle {

    BleDeviceInfo bInfo = null;
    IRxBle rxBle = null;

    public SRBle(BleDeviceInfo bInfo) {
        this.bInfo = bInfo;
        rxBle = new RXBle(bInfo.getMac());
    }

    public void stop() {
    }

}
