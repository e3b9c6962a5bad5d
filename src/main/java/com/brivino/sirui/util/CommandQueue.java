/*
 * Runs queued commands one at a time: a command starts only when none is in progress, and it must
 * call commandCompleted. That call hands the result to the callback queued with the command and
 * starts the next one. Callbacks sit in a parallel queue, and NullCallBack fills in for missing
 * ones so the two queues stay aligned.
 */
package com.brivino.sirui.util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.functions.Action1;

public class CommandQueue {
	private ConcurrentLinkedQueue<Runnable> msgQueue = new ConcurrentLinkedQueue<>();
	static final Action1 NullCallBack = new Action1() {
		@Override
		public void call(Object o) {

		}
	};
	private ConcurrentLinkedQueue<Action1> callBackQueue = new ConcurrentLinkedQueue<>();
	boolean bleProcessing = false;
	static Timer timer = new Timer();

	private void processCommands() {
		Runnable command;
		synchronized (this) {
			if (bleProcessing)
				return;
			command = msgQueue.poll();
			if (command == null)
				return;
			// Claimed under the lock, then run outside it on the calling thread, so a command can
			// call back into the queue.
			bleProcessing = true;
		}
		command.run();
	}

	public void commandCompleted(Object result) {
		Action1 callBack;
		synchronized (this) {
			bleProcessing = false;
			callBack = callBackQueue.poll();
		}
		if (callBack != null)
			callBack.call(result);
		processCommands();
	}

	public void queueCommand(Runnable command, Action1 callBack) {
		synchronized (this) {
			msgQueue.add(command);
			callBackQueue.add(callBack == null ? NullCallBack : callBack);
		}
		processCommands();
	}

	public void queueCommand(Runnable command) {
		queueCommand(command, null);
	}

	public synchronized void clear() {
		bleProcessing = false;
		msgQueue.clear();
		callBackQueue.clear();
		if (idleTask != null)
			idleTask.cancel();
	}

	public boolean isEmpty() {
		return msgQueue.isEmpty();
	}

	TimerTask idleTask = null;

	/**
	 * Queues a step that waits idleTime ms on the shared static Timer and then completes with
	 * true, which calls action. With idleTime 0 or less nothing is queued and action is called at
	 * once.
	 */
	public void addIdelCommand(final int idleTime, final Action1 action) {
		if (idleTime > 0)
			queueCommand(new Runnable() {
				@Override
				public void run() {
					idleTask = new TimerTask() {
						@Override
						public void run() {
							idleTask = null; //do before callback.
							commandCompleted(true);
						}
					};
					timer.schedule(idleTask, idleTime);
				}
			}, action);
		else if (action != null)
			action.call(true);
	}
}
