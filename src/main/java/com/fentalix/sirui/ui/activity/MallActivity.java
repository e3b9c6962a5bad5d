/*
 * Shows a three-page mall in a ViewPager with a page indicator, plus a slide-out menu whose
 * buttons jump to a page. Opening the menu slides mainLayout left by the width of the first
 * category button and lays a full-size overlay over it. Tapping the overlay, a menu button or the
 * menu key closes it again. isMenuShowing holds the state that both the click listener and the key
 * handler toggle. The fragment list backs the pager adapter, and its order matches the
 * button-to-page mapping.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.fragment.GiftwareFragment;
import com.fentalix.sirui.ui.fragment.PromotionFragment;
import com.fentalix.sirui.ui.fragment.SpecialCarFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.widget.CustomIndicator;
import com.brivino.sirui.util.log.FLog;

import java.util.ArrayList;

// 商城
public class MallActivity extends BaseActivity {
    private static final String TAG = "MallActivity";

    // button_menu
    private Button buttonMenu = null;
    // buttonSpecialCar
    private Button buttonSpecialCar = null;
    // buttonPromotion
    private Button buttonPromotion = null;
    // buttonGiftware
    private Button buttonGiftware = null;
    // main_layout
    private LinearLayout mainLayout = null;
    // over_lay_view
    private View overLayViewMall = null;

    // menu view width
    private int expandWidth = 0;
    // is menu list view is showing;
    private boolean isMenuShowing = false;

    // fragments
    private ArrayList<Fragment> fragmentsList = null;
    private ViewPager viewPager = null;

    private CustomIndicator indicator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_mall);
        // Views are looked up first because setListener and init both use the fields it fills.
        findViewsById();
        setListener();
        init();
    }

    /**
     * 菜单键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // 监听“菜单”键
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            FLog.e(TAG, "KEYCODE_MENU");
            if(isMenuShowing) {
                hideMenuListView();
            } else {
                showMenuListView();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 点击事件监听
    private View.OnClickListener buttonMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag flips before branching. A click while closed opens the menu; a click while
            // open closes it and, for the three category buttons, moves to page 0, 1 or 2 in the
            // order init adds the fragments. buttonMenu has no case, so it only closes the menu.
            isMenuShowing = !isMenuShowing;
            if (isMenuShowing) {
                showMenuListView();
            } else {
                hideMenuListView();
                switch (v.getId()) {
                    case R.id.buttonSpecialCar:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.buttonPromotion:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.buttonGiftware:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        }
    };

    // 点击遮罩层时收起菜单
    private View.OnClickListener overLayViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideMenuListView();
        }
    };

    /**
     * Built during field initialization but reads fragmentsList only when called; init fills the
     * list before setAdapter.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // With three pages, positions run from 0 to 2, so the modulo leaves them unchanged,
            // e.g. 2 % 3 = 2.
            indicator.setCurrentPosition(position % fragmentsList.size());
        }
    };

    // 初始化
    private void init() {
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // The overlay is created once and reused; it is attached to mainLayout only while the menu
        // is open.
        overLayViewMall = new View(this);
        overLayViewMall.setBackgroundColor(getResources().getColor(R.color.clear));
        overLayViewMall.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        overLayViewMall.setOnClickListener(overLayViewClickListener);

        // 设置宽度
        expandWidth = CommonUtil.getViewRect(buttonSpecialCar).width();
        fragmentsList = new ArrayList<Fragment>(0);
        SpecialCarFragment specialCarFragment =new SpecialCarFragment();
        fragmentsList.add(specialCarFragment);
        PromotionFragment promotionFragment =new PromotionFragment();
        fragmentsList.add(promotionFragment);
        GiftwareFragment giftwareFragment =new GiftwareFragment();
        fragmentsList.add(giftwareFragment);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }
    
    // 找到相关id
    private void findViewsById() {
        initTitle();
        buttonMenu = (Button) findViewById(R.id.buttonMenu);
        buttonSpecialCar = (Button) findViewById(R.id.buttonSpecialCar);
        buttonPromotion = (Button) findViewById(R.id.buttonPromotion);
        buttonGiftware = (Button) findViewById(R.id.buttonGiftware);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CustomIndicator) findViewById(R.id.indicator);
        // Raises the indicator in z-order within its parent, so it draws above sibling views such
        // as the pager.
        indicator.bringToFront();
    }
    
    // 设置监听事件
    private void setListener() {
        buttonMenu.setOnClickListener(buttonMenuListener);
        buttonSpecialCar.setOnClickListener(buttonMenuListener);
        buttonPromotion.setOnClickListener(buttonMenuListener);
        buttonGiftware.setOnClickListener(buttonMenuListener);
    }

    private void slideView(final LinearLayout view, final float fromXDelta, final float toXDelta, long duration, long startOffset) {
        // A slide is ignored while a previous one is still running, so taps during the 300 ms
        // animation do nothing.
        if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
            TranslateAnimation mAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
            mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimation.setDuration(duration);
            mAnimation.setStartOffset(startOffset);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Moves the view by toXDelta minus fromXDelta and clears the animation, so the
                    // position holds after the slide ends. For example, showing with expandWidth
                    // 120 slides from 0 to -120 and sets left to left - 120.
                    int left = view.getLeft() + (int) (toXDelta - fromXDelta);
                    int top = view.getTop();
                    int width = view.getWidth();
                    int height = view.getHeight();
                    view.clearAnimation();
                    view.layout(left, top, left + width, top + height);
                }
            });
            view.startAnimation(mAnimation);
        }
    }

    private void showMenuListView() {
        isMenuShowing = true;
        slideView(mainLayout, 0, -expandWidth, 300, 0);
        // The overlay is added after the slide starts and is brought to front so it catches taps
        // on the shifted content.
        mainLayout.addView(overLayViewMall);
        overLayViewMall.bringToFront();
    }

    private void hideMenuListView() {
        isMenuShowing = false;
        // Removes the overlay first, then starts a slide with both deltas 0.
        mainLayout.removeView(overLayViewMall);
        slideView(mainLayout, 0, 0, 300, 0);
    }
}
