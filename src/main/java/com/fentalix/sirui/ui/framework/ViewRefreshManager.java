/*
 * Batches view updates: apply queues a work item only when its willRefresh reports a change. If
 * the queue is non-empty, doRefresh posts this manager to a static Handler, which drains the queue
 * and runs each item's doRefresh. That Handler is bound to the Looper of the thread that
 * initializes the class, so every queued view write runs on that thread.
 */
package com.fentalix.sirui.ui.framework;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ViewRefreshManager implements ViewRefreshWork<ViewRefreshWork> {

    private Queue<ViewRefreshWork> refreshQueue;
    private static ViewRefreshManager instance = new ViewRefreshManager();
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long st = System.nanoTime();
            ViewRefreshManager vm = (ViewRefreshManager) msg.obj;
            LogUtils.i("刷新视图:" + vm.refreshQueue.size());
            ViewRefreshWork work;
            // Polling until the queue is empty also runs items added during the drain; an item
            // applied twice before a drain is queued and refreshed twice.
            while ((work = vm.refreshQueue.poll()) != null) {
                work.doRefresh();
            }
            LogUtils.i("刷新时间(NANO):" + (System.nanoTime() - st));
        }
    };

    public static ViewRefreshManager getInstance() {
        return instance;
    }

    public ViewRefreshManager() {
        refreshQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void doRefresh() {
        if (willRefresh()) {
            final Message msg = new Message();
            msg.obj = this;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean willRefresh() {
        return refreshQueue.size() > 0;
    }

    @Override
    public synchronized  ViewRefreshWork apply(ViewRefreshWork value) {
        addWord(value);
        return this;
    }

    private ViewRefreshManager addWord(ViewRefreshWork work) {
        if (work.willRefresh()) {
            refreshQueue.add(work);
        }
        return this;
    }

    public static ViewRefreshManager build() {
        return new ViewRefreshManager();
    }



}
