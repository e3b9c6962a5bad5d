/*
 * Shows a message center with three tabs: a row of tab views inflated into topBar above a
 * ViewPager whose adapter receives the type ids 1, 2 and 3 in that order. Tapping a tab moves the
 * pager to that index and hides the tab's red dot. Each page change calls onPageSelected, which
 * restyles the tab at the same index through changeViewSelected; that method keeps selectedView so
 * the previous tab can be reset. A checkbox in the title bar reflects a server-side switch: its
 * state is queried once in onCreate, and each tap sends it back through HttpEasyQuestUtil.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.adapter.MessageCenterFragmentPageAdapter;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.top_bar)
    LinearLayout topBar;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;

    VehicleStatus vehicleStatus = new VehicleStatus();
    private MessageCenterFragmentPageAdapter mAdapter;

    private View selectedView;

    /**
     * Number of tab items inflated by initTopBar; onPageSelected only restyles tabs when there is
     * more than one.
     */
    private int dataSize = 3;

    private Context mContext;

    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.back_text)
    TextView backText;
    @ViewInject(R.id.check_message_center)
    CheckBox checkBox;
    /**
     * Passed unchanged to setMessageCenterSwitch on every tap; nothing in this class reassigns it.
     */
    public boolean isCheck = true;

    @OnClick({R.id.back_image})
    public void backClick(View v) {
        finish();
    }

    @OnClick({R.id.check_message_center})
    public void onClick(View view) {
        HttpEasyQuestUtil.getInstance().setMessageCenterSwitch(this, checkBox, isCheck);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Must run after setContentView so the @ViewInject fields and @OnClick handlers bind to
        // the inflated layout; every field used below depends on it.
        ViewUtils.inject(this);
        titleText.setText("消息中心");
        backText.setText("");
        checkBox.setVisibility(View.VISIBLE);
        mContext = MessageCenterActivity.this;

        FragmentManager fm = getSupportFragmentManager();

        // Order matters: page index 0 gets type 1, and so on, matching the tab labels set in
        // initTopBar.
        List<Integer> types = new ArrayList<Integer>();
        types.add(1);
        types.add(2);
        types.add(3);

        // Builds and styles the tabs itself, because the ViewPager does not call onPageSelected
        // for the initial page 0.
        initTopBar();

        mAdapter = new MessageCenterFragmentPageAdapter(fm, types);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(this);

        // check消息提醒总开关
        mContext = MessageCenterActivity.this;
        HttpEasyQuestUtil.getInstance().queryMessageCenterSwitch(this, checkBox);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkBox.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int pos) {
    }


    @Override
    public void onPageScrolled(int pos, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(final int pos) {
        if (dataSize > 1) {
            // Page index equals topBar child index because tabs are inflated in page order; pos 2
            // picks the third tab.
            View item = topBar.getChildAt(pos);
            if (selectedView != null) {
                // Resets the previous tab before highlighting the new one; if both are the same
                // view, it ends up selected again.
                changeViewSelected(0, selectedView);
            }
            changeViewSelected(1, item);
        }
    }

    /**
     * Looks up text_view and blue_line inside the given tab view. Only type 1 updates
     * selectedView, so a reset tab stays referenced until the next selection.
     */
    private void changeViewSelected(int type, View view) {
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        if (type == 0) {// 0为没被选中时作初始化处理，1为当前被选
            view.findViewById(R.id.blue_line).setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(R.color.black));
        } else { // 当前被选中的，
            view.findViewById(R.id.blue_line).setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.title_color));
            selectedView = view;
        }
    }

    private void initTopBar() {

        // 添加标签项
        for (int i = 1; i <= dataSize; i++) {
            // Passing topBar as root attaches each inflated item directly, so the second loop sees
            // one child per tab.
            getLayoutInflater().inflate(R.layout.activity_terminal_top_item, topBar);
        }
        // 加载监听及加载样式
        for (int i = 0; i < topBar.getChildCount(); i++) {
            // Copies the loop index into a final local so each click listener keeps its own tab
            // index.
            final int finalJ = i;
            TextView textView = (TextView) topBar.getChildAt(i).findViewById(R.id.text_view);
            topBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(finalJ);
                    hideRedDot(finalJ);
                }

            });
            //默认选中第一项
            switch (i + 1) {
                case 1:
                    changeViewSelected(1, topBar.getChildAt(i));
                    textView.setText("告警类");
                    // The first tab starts selected, so its red dot is cleared right away.
                    hideRedDot(0);
                    break;
                case 2:
                    textView.setText("提醒类");
                    break;
                case 3:
                    textView.setText("推送类");
                    break;
            }
        }
    }

    //显示红点
    private void showRedDot(int number) {
        // Callers must pass an index below topBar's child count; getChildAt returns null
        // otherwise.
        View msgCenterDotView = topBar.getChildAt(number).findViewById(R.id.msgCenterDot);
        msgCenterDotView.setVisibility(View.VISIBLE);
    }

    //隐藏红点
    private void hideRedDot(int number) {
        // Indices beyond the inflated tabs are ignored.
        if (topBar.getChildCount() > number) {
            View msgCenterDotView = topBar.getChildAt(number).findViewById(R.id.msgCenterDot);
            // INVISIBLE rather than GONE keeps the tab's layout unchanged when the dot disappears.
            msgCenterDotView.setVisibility(View.INVISIBLE);
        }

    }

@Override
public void onResume(){
        super.onResume();

        }

}
