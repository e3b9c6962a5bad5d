/*
 * Shows a full-screen guide page. Each constructor inflates the same layout into this
 * RelativeLayout and can set a background image resource. The start button is shown, and wired to
 * the caller's listener, only when a click listener is passed in.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fentalix.sirui.R;

public class GuideView extends RelativeLayout
{
    private View mView = null;
    private Button buttonStart = null;

    private Context mContext = null;

    public GuideView(Context context)
    {
        super(context);
        
        mContext = context;

        // Inflating with this as root attaches the layout and returns this view itself, so mView
        // is the GuideView and the background set later applies to it.
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_guide, this);

        buttonStart = (Button) mView.findViewById(R.id.buttonStart);
        buttonStart.setVisibility(GONE);
    }

    public GuideView(Context context, int guidResId)
    {
        super(context);
        
        mContext = context;

        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_guide, this);

        mView.setBackgroundResource(guidResId);

        buttonStart = (Button) mView.findViewById(R.id.buttonStart);
        buttonStart.setVisibility(GONE);
    }

    public GuideView(Context context, int guidResId, View.OnClickListener onClickListener)
    {
        super(context);
        
        mContext = context;

        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_guide, this);

        mView.setBackgroundResource(guidResId);

        buttonStart = (Button) mView.findViewById(R.id.buttonStart);
        // Only this constructor shows the button, and its clicks go to the caller's listener.
        buttonStart.setVisibility(VISIBLE);
        buttonStart.setOnClickListener(onClickListener);
    }
}
