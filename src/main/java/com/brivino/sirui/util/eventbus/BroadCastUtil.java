/*
 * Turns any Parcelable into an app-wide broadcast Intent. The action is the object's fully
 * qualified class name and the extra key is its simple class name, so a receiver filters on the
 * class and reads the object back under the same key.
 */
package com.brivino.sirui.util.eventbus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.brivino.sirui.util.BaseApplication;
import com.lidroid.xutils.util.LogUtils;

/**
 * @文件名 BroadCastUtil.java
 * @包名  com.brivino.sirui.util.eventbus
 * @类描述 发送广播数据工具类
 */
public class BroadCastUtil {

    public static void sendBroadcast(Parcelable parcelable){
        // Sends through the application context, so a caller does not need an Activity.
        BaseApplication.getInstance().sendBroadcast(createBroadCastIntent(parcelable));
    }

    public static Intent createBroadCastIntent(Parcelable parcelable){
        Intent intent = new Intent();
        intent.setAction(parcelable.getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putParcelable(parcelable.getClass().getSimpleName(), parcelable);
        intent.putExtras(bundle);
        LogUtils.i("广播消息:"+parcelable.toString());
        return intent;
    }
}
