/*
 * Base activity for the screens shown before login. The constructor looks up the view context for
 * the given entity class. The IEntityUI helpers read login state from PrefUtil and the current
 * vehicle from VehicleDB. confirmMessage shows a one-button dialog on whichever activity is on top
 * of the ActivityManager stack, which may not be this one.
 */
package com.fentalix.sirui.ui.framework;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.portal.Vehicle;

/**
 * 抽象Activity 实体界面 for the screens before login (SingleBaseActivity); like ActivityEntityUIBase.
 */
public abstract class SingleActivityEntityUIBase<T> extends FragmentActivity implements IEntityUI<T> {

    protected IViewContext<T, IEntityService<T>> context = null;
    private Class<?> entityClass = null;

    public SingleActivityEntityUIBase(Class<?> entityClass) {
        super();
        this.entityClass = entityClass;
        // The context is fetched from VF.getDefault at construction and cast to the subclass's
        // entity type without a check.
        this.context = (IViewContext<T, IEntityService<T>>) VF.getDefault(this.entityClass);
    }

    @Override public void confirmMessage(String message) {
        Activity activity = ActivityManager.getActivityManager().currentActivity();
        // No dialog is shown when the top activity is already finishing.
        if (!activity.isFinishing()) {
            SRDialog _alertDialog = new SRDialog(activity, R.style.common_dialog);
            _alertDialog.show();
            _alertDialog.setCancelBtnGone();
            _alertDialog.setTipText("提示", message);
        }
    }

    @Override public boolean isLogin() {
        // Logged in is defined as the opposite of PrefUtil.isYouKe.
        return !PrefUtil.isYouKe();
    }

    @Override public Vehicle getCurrentVehicle() {
        return VehicleDB.getCurrent();
    }

    @Override public String getPlateNumber() {
        // Both getPlateNumber and getVehicleID re-read the current vehicle from VehicleDB on every
        // call.
        return getCurrentVehicle().getPlateNumber();
    }

    @Override public int getVehicleID() {
        return getCurrentVehicle().getVehicleID();
    }
}
