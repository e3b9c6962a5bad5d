/*
 * Runs queued jobs one at a time. addWork enqueues a job and tries to start one; complete frees
 * the slot only for the current job's result, then starts the next. currentWork is read and
 * swapped under the object's lock, so two threads cannot start jobs at once.
 */
package com.brivino.sirui.util.serial;

import com.brivino.sirui.util.RxUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Observable;
import rx.Subscriber;

public class SerialProcesser {

    private ConcurrentLinkedQueue<ISerialWork> msgQueue = new ConcurrentLinkedQueue<>();
    ISerialWork currentWork = null;

    public SerialProcesser() {
    }

    public SerialProcesser addWork(ISerialWork work) {
        msgQueue.add(work);
        doNextWork();
        return this;
    }

    public Observable<Boolean> stopAllWork() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    if (currentWork != null) {
                        // Cancelling clears neither currentWork nor the queue, so the next job
                        // starts only when the cancelled job's result reaches complete.
                        currentWork.cancel().subscribe(RxUtil.sameTo(subscriber));
                    } else {
                        RxUtil.finish(subscriber, true);
                    }
                }
            }
        });
    }

    public void complete(WorkResult result) {
        boolean done = false;
        synchronized (this) {
            // Results for another workid are dropped: a result for 2 while job 3 runs leaves job 3
            // current.
            if (currentWork != null && currentWork.isMyResult(result)) {
                currentWork = null;
                done = true;
            }
        }
        if (done) {
            doNextWork();
        }
    }

    private void doNextWork() {
        ISerialWork work = null;
        synchronized (this) {
            if (currentWork == null) {
                // On an empty queue poll gives null, so currentWork stays null and the next
                // addWork starts its job at once.
                currentWork = msgQueue.poll();
                work = currentWork;
            }
        }
        if (work != null) {
            // Runs outside the lock. A job that completes inside execute starts the next job from
            // within this call.
            work.execute(this);
        }
    }
}
