/*
 * Binds the screen's eight required views to the matching fields of a LicenseAbilityActivity and
 * clears them again. bind looks up each view by its layout id through the finder, casting the
 * three button fields to their declared TextView type and assigning the other five as plain views.
 * unbind sets every bound field back to null, so the activity must not touch them after that call.
 */
package com.fentalix.sirui.ui.activity.license;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentalix.sirui.R;

public class LicenseAbilityActivity$$ViewBinder<T extends LicenseAbilityActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails at bind time when the layout lacks the id, and the quoted field
        // name is used in that error.
        view = finder.findRequiredView(source, R.id.btn_control, "field 'btnControl'");
        target.btnControl = finder.castView(view, R.id.btn_control, "field 'btnControl'");
        view = finder.findRequiredView(source, R.id.boot, "field 'boot'");
        target.boot = view;
        view = finder.findRequiredView(source, R.id.shutdown, "field 'shutdown'");
        target.shutdown = view;
        view = finder.findRequiredView(source, R.id.lock, "field 'lock'");
        target.lock = view;
        view = finder.findRequiredView(source, R.id.unlock, "field 'unlock'");
        target.unlock = view;
        view = finder.findRequiredView(source, R.id.call, "field 'call'");
        target.call = view;
        view = finder.findRequiredView(source, R.id.btn_location, "field 'btnLocation'");
        target.btnLocation = finder.castView(view, R.id.btn_location, "field 'btnLocation'");
        view = finder.findRequiredView(source, R.id.btn_history, "field 'btnHistory'");
        target.btnHistory = finder.castView(view, R.id.btn_history, "field 'btnHistory'");
    }

    /**
     * Clears the same eight fields that bind assigned, so the target keeps no view references.
     */
    @Override public void unbind(T target) {
        target.btnControl = null;
        target.boot = null;
        target.shutdown = null;
        target.lock = null;
        target.unlock = null;
        target.call = null;
        target.btnLocation = null;
        target.btnHistory = null;
    }
}
