/*
 * RxJava error action that only logs the throwable and swallows it. A single eagerly created
 * instance is shared by every subscriber that uses it.
 */
package com.brivino.sirui.util.exception;

import com.lidroid.xutils.util.LogUtils;

import rx.functions.Action1;

/**
 * @文件名 QuietExceptionHandler.java
 * @包名  com.brivino.sirui.util.exception
 * @类描述 一种异常情况处理：不处理
 */
public class QuietExceptionHandler implements Action1<Throwable> {
    private QuietExceptionHandler(){}
    private static QuietExceptionHandler instance = new QuietExceptionHandler();
    public static QuietExceptionHandler getInstance(){
        return instance;
    }
    @Override
    public void call(Throwable throwable) {
        LogUtils.e("",throwable);
    }
}
