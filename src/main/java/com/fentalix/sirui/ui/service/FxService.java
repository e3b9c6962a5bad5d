/*
 * Shows a full-width overlay, inflated from layout_float, at the top of the screen for as long as
 * the service exists. onCreate adds the view to the window manager, and onDestroy removes that
 * same view.
 */
package com.fentalix.sirui.ui.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.fentalix.sirui.R;

public class FxService extends Service {
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    LinearLayout mFloatLayout;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        creatFllotView();
    }

    /**
     * The manager, params and view are kept in fields because onDestroy needs the same manager and
     * view to remove the overlay.
     */
    private void creatFllotView() {
        Log.d("浮动弹窗服务", "浮动弹窗服务");
        wmParams = new WindowManager.LayoutParams();
        // 获取的是WindowManagerImpl.CompatModeWrapper
        Application application = getApplication();
        mWindowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);
        // 设置window type
        wmParams.type = LayoutParams.TYPE_PHONE;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗口至顶部
        wmParams.gravity = Gravity.TOP;
        // 设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮窗口长宽数据
        wmParams.width = LayoutParams.FILL_PARENT;
        // Full width, with the height fitted to the layout's content. With TOP gravity and x and y
        // at 0, the bar sits flush against the top edge.
        wmParams.height = LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.layout_float, null);
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        Log.d("浮动弹窗服务", "浮动弹窗服务");
    }

    @Override
    public void onDestroy() {
        // Removing the view added in onCreate keeps the overlay from outliving the service.
        super.onDestroy();
        //移除悬浮窗口
        mWindowManager.removeView(mFloatLayout);
    }

}
