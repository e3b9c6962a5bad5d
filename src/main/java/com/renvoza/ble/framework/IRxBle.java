/*
 * Rx-style contract for one BLE device. Each operation returns an Observable with a Boolean
 * outcome, while regRead streams notification frames as byte arrays.
 */
package com.renvoza.ble.framework;

import rx.Observable;

public interface IRxBle {
    Observable<Boolean> conn();

    Observable<Boolean> disConn();

    Observable<Boolean> writeWithResponse(String UUID_Server, String UUID_Cha, byte[] data,int IdelTime);
    Observable<Boolean> writeWithoutResponse(String UUID_Server, String UUID_Cha, byte[] data,int IdelTime,int intervalTime);

    Observable<byte[]> regRead(String UUID_Server, String UUID_Cha);
    boolean isConnected();
}
