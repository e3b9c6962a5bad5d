/*
 * Pages through a fixed set of welcome images in a ViewPager on first install. onCreate builds one
 * GuideView per image up front. Only the last page gets a click listener, which stores
 * isSetuped_3.08 as 1, opens LoginActivity and finishes. The adapter hands out these prebuilt
 * views directly, so pages are attached and detached but never rebuilt.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.GuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装的引导页：最后一页的开始按钮记下 isSetuped_3.08 并进入登录界面
 */
public class GuideActivity extends Activity {

    private static final int[] GUIDE_IMAGES = {R.drawable.image_welcome_1, R.drawable.image_welcome_2,
            R.drawable.image_welcome_3, R.drawable.image_welcome_4};

    private final List<View> pages = new ArrayList<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Stops one short of the last image, which is added separately with the start listener;
        // with the four images here this loop adds indices 0 to 2.
        for (int i = 0; i < GUIDE_IMAGES.length - 1; i++) {
            pages.add(new GuideView(this, GUIDE_IMAGES[i]));
        }
        pages.add(new GuideView(this, GUIDE_IMAGES[GUIDE_IMAGES.length - 1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.instance().setIntPref("isSetuped_3.08", 1);
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
            }
        }));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view from the pager; it stays in pages and is attached again
                // when the user swipes back.
                container.removeView((View) object);
            }
        });
    }
}
