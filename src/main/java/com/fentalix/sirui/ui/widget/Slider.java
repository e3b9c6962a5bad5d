/*
 * A slide-to-call control: a SeekBar from 0 to 100 over a background, with a hint label hidden
 * while dragging. Reaching 80 highlights the background and opens a confirmation dialog on the
 * current top activity, and releasing snaps the bar back to 0 and restores the label. Confirming
 * dials the customer manager's phone through CommonUtil, or shows a notice if no number is set.
 * Without the 4S module the activity shows an alert instead. setStyle switches between white and
 * dark drawables by rerunning init, which needs the views found by initView.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.CommonUtil;

/**
 * 滑动控件类
 *
 */
public class Slider extends RelativeLayout {
    private View mView;

    private Context mContext;

    private SeekBar sb_progress;

    private int drawableSliderBackgroundHighligted;
    private int drawableSliderBackgroundNormal;
    private int drawableSliderThumb;

    // 滑动提示文字
    private TextView tv_slider;
    private ViewGroup layout_slider;

    private boolean isWhite = false;

    private boolean isAlertDialogShowing = false;
    /**
     * Shared by the call confirmation and the notice. Nulled after confirm so the next slide
     * builds a fresh dialog.
     */
    private SRDialog callDialog;

    public Slider(Context context) {
        super(context);
        mContext = context;
        // Inflating into this returns this Slider, which is why the cast to RelativeLayout holds.
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_slider, this);
        // Must run before init, which sets the thumb and colour on views found here.
        initView();
        init();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_slider, this);
        initView();
        init();
    }

    /**
     * 设置控件的样式<br>
     * <ul>
     * <li>true: 返回白色样式</li>
     * <li>false：暗色样式</li>
     * </ul>
     * @param isWhite true为白色，false为暗色
     */
    public void setStyle(boolean isWhite){
        this.isWhite = isWhite;
        init();
    }

    /**
     * 初始化属性
     */
    private void init() {
        // In the white style, normal and highlighted both use the white normal drawable, so
        // crossing 80 shows no change there.
        drawableSliderBackgroundNormal = isWhite ? R.drawable.slider_background_normal_white
                : R.drawable.slider_background_normal;
        drawableSliderBackgroundHighligted = !isWhite ? R.drawable.slider_background_highlighted
                : R.drawable.slider_background_normal_white;
        drawableSliderThumb = isWhite ? R.drawable.thumb_white
                : R.drawable.thumb;
        setBackgroundResource(drawableSliderBackgroundNormal);
        sb_progress.setThumb(getResources()
                .getDrawable(drawableSliderThumb));
        float scale = CommonUtil.getDisplayMetrics(mContext).scaledDensity;
        sb_progress.setThumbOffset(0);
        // With a maximum of 100, progress reads as a percentage, and the 80 threshold means four
        // fifths of the track.
        sb_progress.setMax(100); // 绑定拖动条的最大值

        tv_slider.setTextColor(getResources().getColor(isWhite?R.color.white:R.color.text_blue));
    }

    /**
     * 初始化滑动控件
     */
    private void initView() {
        layout_slider = (ViewGroup) mView.findViewById(R.id.layout_slider);
        tv_slider = (TextView) mView.findViewById(R.id.tv_slider);
        sb_progress = (SeekBar) mView.findViewById(R.id.sb_progress);
        sb_progress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        tv_slider.setVisibility(View.VISIBLE);
                        // Resetting to 0 fires onProgressChanged below 80, which restores the
                        // normal background.
                        sb_progress.setProgress(0); // 当释放时调用
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                        tv_slider.setVisibility(View.GONE); // 当用户触摸时，调用
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        // Fires for every step at or above 80 in one drag, so showCallDialog may
                        // run many times per slide.
                        if (progress >= 80) {
                            layout_slider
                                    .setBackgroundResource(drawableSliderBackgroundHighligted);
                            showCallDialog();
                        } else {
                            layout_slider
                                    .setBackgroundResource(drawableSliderBackgroundNormal);
                        }
                    }

                });
    }

    /**
     * 显示AlertDialog
     *
     * @param context  上下文对象
     * @param message  提示内容
     */
    private void showAlertDialog(Context context, String message) {
        // Replaces callDialog with a notice that has only a confirm view; confirming dismisses it
        // and clears the reference.
        isAlertDialogShowing = true;
        callDialog = new SRDialog(context, R.style.common_dialog);
        callDialog.show();
        callDialog.setTipText(context.getString(R.string.confirm_title),
                message);
        callDialog.setSureListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                callDialog = null;
                isAlertDialogShowing = false;
            }
        });
        callDialog.setCancelBtnGone();
    }




    /**
     * 显示打电话确定dialog
     */
    private void showCallDialog() {
        // Casts the top activity, so this needs a BaseActivity in front.
        final BaseActivity topActivity = (BaseActivity) ActivityManager
                .getActivityManager().currentActivity();

        if (!topActivity.isHas4SModule()) {
            topActivity.showAlertDialog(topActivity.getResources().getString(R.string.function_isUnOpened));
        } else {

            // A hidden dialog is shown again and a missing one is built, but a dialog already
            // showing is left alone, so repeated progress events open only one call dialog.
            if (callDialog != null && !callDialog.isShowing()) {
                callDialog.show();
            } else if (callDialog == null) {
                callDialog = new SRDialog(topActivity, R.style.common_dialog);
                callDialog.show();
                callDialog.setTipText(
                        topActivity.getResources().getString(
                                R.string.confirm_title),
                        topActivity.getResources().getString(R.string.tips_callToMyAdvisor));
                callDialog.setSureListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                        callDialog = null;
                        // Dials only a non-null, non-empty number; otherwise it shows a notice on
                        // the same activity.
                        if (BaseActivity.customerManager != null && BaseActivity.customerManager.getPhone() != null && BaseActivity.customerManager.getPhone().length()>0) {
                            CommonUtil.call(BaseActivity.customerManager.getPhone(), false);
                        } else {
                            showAlertDialog(topActivity, "您的客户经理比较懒，没有留下联系方式");
                        }
                    }
                });
            }
        }
    }

}
