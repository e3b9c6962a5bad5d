package com.fentalix.sirui.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fentalix.sirui.R;

/**
 * 给应用评分：打开应用市场中本应用的页面
 */
public class GradeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_grade);
        initTitle("评分");
        findViewById(R.id.buttonRating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // resolveActivity returns null when no installed app handles the market link;
                // starting it anyway would throw ActivityNotFoundException, so a toast is shown
                // instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showToast("未找到应用市场");
                }
            }
        });
    }
}
