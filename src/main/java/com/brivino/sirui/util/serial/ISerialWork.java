/*
 * Contract SerialProcesser relies on to start a job, match its result and cancel it.
 */
package com.brivino.sirui.util.serial;

import rx.Observable;

public interface ISerialWork {

    void execute(SerialProcesser processer);

    boolean isMyResult(WorkResult result);

    Observable<Boolean> cancel();
}
