/*
 * Adds no behaviour of its own; onCreate only calls BaseActivity's.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;

/**
 * 预约启动提醒对话框界面：BaseActivity 根据 orderStartAlert / orderStartRemind 显示对话框，关闭时结束本界面
 */
public class OrderStartDialogActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
