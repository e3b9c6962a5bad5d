/*
 * Non-cancelable dialog showing an order-start message built from a string template, plus a
 * password field and close and start buttons that dismiss by default. setInfos can run before or
 * after onCreate: it keeps the styled text and applies it if the tip view exists, and onCreate
 * applies any text kept earlier. setTipText and the listener setters use views that exist only
 * after onCreate, so the dialog must be shown first.
 */
package com.fentalix.sirui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentalix.sirui.R;

public class OrderStartDialog extends Dialog
{
    private Context mContext = null;

    private ImageButton bt_close;
    /**
     * Public so callers can read the entered password.
     */
    public EditText et_password;
    private Button bt_start;
    private TextView tv_tip;

    private String tips;
    private SpannableStringBuilder tipsStyle;

    public OrderStartDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    public OrderStartDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
    }

    public void setInfos(String startTime, String licensePlate, int length, String temp)
    {
        // The duration gets a fixed unit suffix. A null or empty temperature becomes "--" before
        // the degree sign is appended.
        String orderLength = length + "分钟";
        String tempStr = (temp == null) || (temp.length() == 0) ? "--" : temp;
        String str_temp = String.format("%s℃", tempStr);

        // Each value is colored over the range that starts at its first occurrence in the
        // formatted text.
        tips = String.format(mContext.getResources().getString(R.string.str_orderstart_alert),
                startTime, licensePlate, orderLength, str_temp);
        tipsStyle = new SpannableStringBuilder(tips);
        int color = mContext.getResources().getColor(R.color.text_lightblue);
        int index = 0;
        index = tips.indexOf(startTime);
        tipsStyle.setSpan(new ForegroundColorSpan(color), index, index + startTime.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index = tips.indexOf(licensePlate);
        tipsStyle.setSpan(new ForegroundColorSpan(color), index, index + licensePlate.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index = tips.indexOf(orderLength);
        tipsStyle.setSpan(new ForegroundColorSpan(color), index, index + orderLength.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index = tips.indexOf(str_temp);
        tipsStyle.setSpan(new ForegroundColorSpan(color), index, index + str_temp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Before onCreate the view is still null; the kept tipsStyle is applied there instead.
        if (null != tv_tip)
        {
            tv_tip.setText(tipsStyle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_order_start);

        initViews();
        initListeners();

        if (null != tipsStyle)
        {
            tv_tip.setText(tipsStyle);
        }
    }

    private void initViews()
    {
        bt_close = (ImageButton) findViewById(R.id.bt_close);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_start = (Button) findViewById(R.id.bt_start);

        // Back presses and outside touches do not dismiss the dialog.
        setCancelable(false);
    }

    private void initListeners()
    {
        bt_close.setOnClickListener(clickListener);
        bt_start.setOnClickListener(clickListener);
    }

    /**
     * Default handler for both buttons. setCancelListener and setSureListener replace it, so a
     * replacement has to dismiss the dialog itself if that is wanted.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            dismiss();
        }

    };

    public void setTipText(String tipMsg)
    {
        tv_tip.setText(tipMsg);
    }

    public void setCancelListener(View.OnClickListener onClickListener)
    {
        bt_close.setOnClickListener(onClickListener);
    }

    public void setSureListener(View.OnClickListener onClickListener)
    {
        bt_start.setOnClickListener(onClickListener);
    }
}
