package com.fentalix.sirui.ui.framework;

import com.brivino.sirui.model.entity.portal.Vehicle;

import java.util.List;

/**
 * 实体界面: a screen that renders entities of type T and reports to the user.
 */
public interface IEntityUI<T> {
    void render(T entity);

    void render(List<T> entities);

    void renderNext(List<T> entities);

    void showToast(String message);

    void confirmMessage(String message);

    boolean isLogin();

    Vehicle getCurrentVehicle();

    String getPlateNumber();

    int getVehicleID();
}
