/*
 * Shows three car picture labels through CarSelectAdapter. The label order is the stored position,
 * so the default picture is row 0, and reordering the list changes which picture each row selects.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.adapter.CarSelectAdapter;

import java.util.Arrays;

/**
 * 选择爱车图片：行号 0/1/2 由 CarSelectAdapter 写入 lovecarposition，对应云警页的车辆图片
 */
public class CarSelectActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_carselect);
        initTitle("选择爱车");
        ListView listView = (ListView) findViewById(R.id.lv_car_select);
        listView.setAdapter(new CarSelectAdapter(this, Arrays.asList("默认", "迈腾", "荣放")));
    }
}
