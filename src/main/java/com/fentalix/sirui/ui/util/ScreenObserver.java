/*
 * Forwards screen on and off broadcasts from the given context to one listener;
 * requestScreenStateUpdate both sets the listener and registers the receiver, so no event arrives
 * before it is called.
 */
package com.fentalix.sirui.ui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开关: forwards ACTION_SCREEN_ON / ACTION_SCREEN_OFF to a listener.
 */
public class ScreenObserver {
    private Context mContext;
    private ScreenStateListener mListener;
    /**
     * onReceive reads mListener at each broadcast, so the listener from the latest request is the
     * one called.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mListener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // Set before registering, so the receiver never runs with a null listener after this call.
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered in code, which is why
        // registration happens here.
        mContext.registerReceiver(mReceiver, filter);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
