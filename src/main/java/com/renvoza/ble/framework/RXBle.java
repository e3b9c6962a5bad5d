/*
 * Adapts Ble_Core's callback API to RxJava 1 Observables. Each method returns an Observable whose
 * OnSubscribe calls into Ble_Core only when subscribed. The core's callback value is passed to
 * RxUtil.finish for that subscriber. Nothing runs before subscription, and each subscription
 * queues a fresh command on the core.
 */
package com.renvoza.ble.framework;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brivino.sirui.util.RxUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 在Ble_Core外封装RXBle框架
 */
public class RXBle implements IRxBle {
    private Ble_Core ble =null;

    public RXBle(String mac) {
        ble =new Ble_Core(mac);
    }

    /**
     * Returns true at once when already connected, so no connect command is queued.
     */
    @Override
    public Observable<Boolean> conn() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if(subscriber.isUnsubscribed()){
                    return;
                }
                if(isConnected()){
                    RxUtil.finish(subscriber,true);
                }else {
                    ble.conn(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            RxUtil.finish(subscriber,aBoolean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Any state other than connected, including connecting, reports true at once without reaching
     * Ble_Core.
     */
    @Override
    public Observable<Boolean> disConn() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if(subscriber.isUnsubscribed()){
                    return;
                }
                if(isDisconnected()){
                    RxUtil.finish(subscriber,true);
                }else {
                    ble.disConn(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            RxUtil.finish(subscriber,aBoolean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses WRITE_TYPE_DEFAULT with a zero gap between chunks. Each chunk still waits for
     * onCharacteristicWrite before the next starts.
     */
    @Override
    public Observable<Boolean> writeWithResponse(String UUID_Server, String UUID_Cha, byte[] data,int IdelTime) {
        return write(UUID_Server,UUID_Cha,data,BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, IdelTime, 0);
    }

    /**
     * Uses WRITE_TYPE_NO_RESPONSE. intervalTime is the idle step after each 20-byte chunk, and
     * IdelTime is the step after the last chunk.
     */
    @Override
    public Observable<Boolean> writeWithoutResponse(String UUID_Server, String UUID_Cha, byte[] data, int IdelTime, int intervalTime) {
        return write(UUID_Server,UUID_Cha,data,BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, IdelTime,intervalTime);
    }

    private Observable<Boolean> write(final String serverUUID, final String chaUUID, final byte[] msg,final int writeType,final int idelTime,final int intervalTime){
       return Observable.create(new Observable.OnSubscribe<Boolean>() {
           @Override
           public void call(final Subscriber<? super Boolean> subscriber) {
               if(subscriber.isUnsubscribed()){
                   return;
               }
               // Only a fully successful write emits here, since Ble_Core calls this callback only
               // with true.
               ble.write(serverUUID, chaUUID, msg, writeType, new Action1<Boolean>() {
                   @Override
                   public void call(Boolean aBoolean) {
                       RxUtil.finish(subscriber,aBoolean);
                   }
               }, idelTime,intervalTime);
           }
       });

    }

    /**
     * The subscriber is handed to Ble_Core and kept in its subscriber map. Frames reach it through
     * RxUtil.finish in the notification handler, and an unsubscribed one is dropped on its next
     * notification.
     */
    @Override
    public Observable<byte[]> regRead(final String UUID_Server, final String chaUUID) {
       return Observable.create(new Observable.OnSubscribe<byte[]>() {
           @Override
           public void call(Subscriber<? super byte[]> subscriber) {
               if(subscriber.isUnsubscribed()){
                   return;
               }
               ble.regNotify(UUID_Server,chaUUID,subscriber);
           }
       });
    }



    @Override
    public boolean isConnected() {
        return ble.isConnected();
    }
    boolean isDisconnected(){
        return !ble.isConnected();
    }
}
