/*
 * Plain data holder for one row of the scheduled-start list. type tells a header (1) from a
 * schedule entry (0), and the remaining fields are filled through setters after construction.
 */
package com.fentalix.sirui.ui.widget.character;

import com.brivino.sirui.model.entity.portal.OrderStartInfo;

/**
 * A row of the scheduled-start list: a vehicle header (type 1) or a schedule (type 0).
 */
public class OrderStartSortModel {
    public int type;
    /**
     * These public position fields are set and read by other code; nothing in this class computes
     * them.
     */
    public int sectionPosition;
    public int listPosition;
    private String title;
    private String vehicleID;
    private OrderStartInfo orderInfo;

    public OrderStartSortModel(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public OrderStartInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderStartInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
