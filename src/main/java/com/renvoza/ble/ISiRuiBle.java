/*
 * Declares start and stop plus an upgrade returning an integer Observable.
 */
package com.renvoza.ble;

import rx.Observable;

public interface ISiRuiBle {
    public void start();

    public void stop();

    public Observable<Integer> upgrade();
}
