/*
 * Base for a job that SerialProcesser runs. execute stores the processor, and the job later
 * reports back through complete or completeWith, whose WorkResult carries this workid so the
 * processor can match it and move on.
 */
package com.brivino.sirui.util.serial;

import com.brivino.sirui.util.RxUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public abstract class BaseSerialWork implements ISerialWork {

    SerialProcesser processer = null;
    protected int workid = 0;

    public BaseSerialWork(int workid) {
        this.workid = workid;
    }

    @Override
    public boolean isMyResult(WorkResult result) {
        return result.getWorkid() == workid;
    }

    public void complete(WorkResult result) {
        // Throws NullPointerException if execute has not run yet, because processer is still null.
        processer.complete(result);
    }

    @Override
    public void execute(SerialProcesser processer) {
        // Subclass overrides must call this before they complete.
        this.processer = processer;
    }

    /** Completes with what outcome emits, or with false when it fails. */
    protected void completeWith(Observable<Boolean> outcome) {
        // Every emitted value is forwarded. After the first one, the processor ignores later
        // values unless the job then current has the same workid.
        outcome.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                complete(WorkResult.build(workid, ok));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                complete(WorkResult.build(workid, false));
            }
        });
    }

    @Override
    public Observable<Boolean> cancel() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                RxUtil.finish(subscriber, false);
            }
        });
    }
}
