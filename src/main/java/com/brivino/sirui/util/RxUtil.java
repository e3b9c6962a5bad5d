package com.brivino.sirui.util;

import com.lidroid.xutils.util.LogUtils;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Small helpers for rx subscribers.
 */
public class RxUtil {

	public static Action1<Throwable> emptyErrAction = new Action1<Throwable>() {
		@Override
		public void call(Throwable throwable) {
			LogUtils.e("", throwable);
		}
	};

	public static Action1<Object> emptyResultAction = new Action1<Object>() {
		@Override
		public void call(Object o) {
		}
	};

	/** Emits one value and completes. */
	public static <T> void finish(Subscriber<? super T> subscriber, T value) {
		subscriber.onNext(value);
		subscriber.onCompleted();
	}

	/** Completes without a value. */
	public static void finish(Subscriber<?> subscriber) {
		subscriber.onCompleted();
	}

	/** Passes each result on to subscriber and completes it. */
	public static Action1<Boolean> sameTo(final Subscriber<? super Boolean> subscriber) {
		return new Action1<Boolean>() {
			@Override
			public void call(Boolean result) {
				finish(subscriber, result);
			}
		};
	}
}
