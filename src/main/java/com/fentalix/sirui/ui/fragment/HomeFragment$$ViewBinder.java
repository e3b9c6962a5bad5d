/*
 * Binds the HomeFragment fields to the views of an inflated layout and releases them again. bind
 * looks up each required view by id and assigns it, casting to ImageView where the field has that
 * type, and unbind nulls the same twelve fields.
 */
package com.fentalix.sirui.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fentalix.sirui.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when source lacks the id, and the quoted description names the field
     * in that failure. onCreateView in the fragment reads ivUpWindow and ivDownWindow right after
     * this runs, so every lookup here must succeed first.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.buttonLockOn, "field 'buttonLockOn'");
        target.buttonLockOn = view;
        view = finder.findRequiredView(source, R.id.buttonLockOff, "field 'buttonLockOff'");
        target.buttonLockOff = view;
        view = finder.findRequiredView(source, R.id.buttonCalling, "field 'buttonCalling'");
        target.buttonCalling = view;
        view = finder.findRequiredView(source, R.id.buttonEngineOn, "field 'buttonEngineOn'");
        target.buttonEngineOn = view;
        view = finder.findRequiredView(source, R.id.buttonEngineOff, "field 'buttonEngineOff'");
        target.buttonEngineOff = view;
        // The description names field ic_ble while the id is img_ble. castView converts the found
        // view to ImageView and reports the same description if the view has another type.
        view = finder.findRequiredView(source, R.id.img_ble, "field 'ic_ble'");
        target.ic_ble = (ImageView) finder.castView(view, R.id.img_ble, "field 'ic_ble'");
        view = finder.findRequiredView(source, R.id.imgMainSos, "field 'view_sos'");
        target.view_sos = (ImageView) finder.castView(view, R.id.imgMainSos, "field 'view_sos'");
        view = finder.findRequiredView(source, R.id.button_up_window, "field 'buttonUpWindow'");
        target.buttonUpWindow = view;
        view = finder.findRequiredView(source, R.id.iv_up_window, "field 'ivUpWindow'");
        target.ivUpWindow = (ImageView) finder.castView(view, R.id.iv_up_window, "field 'ivUpWindow'");
        view = finder.findRequiredView(source, R.id.button_down_window, "field 'buttonDownWindow'");
        target.buttonDownWindow = view;
        view = finder.findRequiredView(source, R.id.iv_down_window, "field 'ivDownWindow'");
        target.ivDownWindow = (ImageView) finder.castView(view, R.id.iv_down_window, "field 'ivDownWindow'");
        view = finder.findRequiredView(source, R.id.iv_window_state, "field 'ivWindowState'");
        target.ivWindowState = (ImageView) finder.castView(view, R.id.iv_window_state, "field 'ivWindowState'");
    }

    /**
     * Reached through ButterKnife.unbind in onDestroyView, so the fragment keeps no references
     * into a destroyed view hierarchy.
     */
    @Override public void unbind(T target) {
        target.buttonLockOn = null;
        target.buttonLockOff = null;
        target.buttonCalling = null;
        target.buttonEngineOn = null;
        target.buttonEngineOff = null;
        target.ic_ble = null;
        target.view_sos = null;
        target.buttonUpWindow = null;
        target.ivUpWindow = null;
        target.buttonDownWindow = null;
        target.ivDownWindow = null;
        target.ivWindowState = null;
    }
}
