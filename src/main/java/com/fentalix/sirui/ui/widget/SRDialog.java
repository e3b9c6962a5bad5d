/*
 * General two-button dialog built from the lib_base module's layout and style, with a title, a
 * message, cancel and confirm texts, and a content container. Views are looked up in onCreate and
 * both buttons dismiss by default, so every setter that touches a view needs the dialog shown
 * first. Callers can replace the listeners, hide or disable the cancel button, change texts, or
 * swap the container's content for their own view.
 */
package com.fentalix.sirui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import maning.com.lib_base.R;

public class SRDialog extends Dialog
{
    private TextView tipTitleView = null;
    public TextView tipTextView = null;
    private TextView cancelTextView = null;
    public TextView sureTextView = null;

    private ViewGroup layout_content = null;

    public SRDialog(Context context)
    {
        // Uses the library's common_dialog theme by default.
        super(context, R.style.common_dialog);
    }

    public SRDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view);
        initViews();
        initListeners();
    }

    private void initViews()
    {

        tipTitleView = (TextView) findViewById(R.id.tv_title);
        tipTextView = (TextView) findViewById(R.id.tip_textview);
        cancelTextView = (TextView) findViewById(R.id.cancel_textview);
        sureTextView = (TextView) findViewById(R.id.sure_textview);

        layout_content = (ViewGroup) findViewById(R.id.layout_content);

        // Back presses and outside touches do not close the dialog.
        setCancelable(false);
    }

    private void initListeners()
    {
        sureTextView.setOnClickListener(clickListener);
        cancelTextView.setOnClickListener(clickListener);
    }

    /**
     * Both buttons use this until a setter replaces it; after that, a click no longer dismisses
     * unless the new listener does so.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };

    public void setTipText(String tipMsg)
    {
        tipTextView.setText(tipMsg);
    }

    public void setTipText(String title, String tipMsg)
    {
        tipTitleView.setText(title);
        setTipText(tipMsg);
    }

    public void setTitleText(String title)
    {
        tipTitleView.setText(title);
    }

    public void setCancelListener(View.OnClickListener onClickListener)
    {
        cancelTextView.setOnClickListener(onClickListener);
    }


    /**
     * The dialog is dismissed before the click is forwarded, so the caller's listener runs after
     * dismissal has begun.
     */
    public void setCancelListenerThenDismiss(final View.OnClickListener onClickListener)
    {
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
                onClickListener.onClick(view);
            }
        });
    }

    public void setSureListener(View.OnClickListener onClickListener)
    {
        sureTextView.setOnClickListener(onClickListener);
    }

    public void setCancelBtnVisible()
    {
        cancelTextView.setVisibility(View.VISIBLE);
    }

    public void setCancelBtnGone()
    {
        cancelTextView.setVisibility(View.GONE);
    }

    public void setCancelBtnNOClick()
    {
        // Only clickability changes; the button's visibility and its listener stay as they are.
        cancelTextView.setClickable(false);
    }

    public void setCancelBtnYESClick()
    {
        cancelTextView.setClickable(true);
    }

    public void setCancelBtnText(String cancel)
    {
        cancelTextView.setText(cancel);
    }

    public void setSureBtnText(String sure)
    {
        sureTextView.setText(sure);
    }

    /**
     * Replaces whatever the container held with the given view and hides the message text.
     */
    public void setView(View view)
    {
        layout_content.removeAllViews();
        layout_content.addView(view);
        tipTextView.setVisibility(View.GONE);
    }

    /**
     * Same replacement as setView, but the message text keeps its current visibility.
     */
    public void addView(View view)
    {
        layout_content.removeAllViews();
        layout_content.addView(view);
    }

}
