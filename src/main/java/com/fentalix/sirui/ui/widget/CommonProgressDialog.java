package com.fentalix.sirui.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog for long device operations; it cannot be dismissed by the user.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
