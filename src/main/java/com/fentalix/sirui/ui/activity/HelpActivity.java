/*
 * Shows a static help layout titled 使用帮助 inside BaseActivity's content area.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;

import com.fentalix.sirui.R;

/**
 * 使用帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_help);
        initTitle("使用帮助");
    }
}
