/*
 * Abstract base for car status views: it holds the vehicle, context and an optional
 * SlidingDrawerView controller for subclasses, which must implement refresh().
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.brivino.sirui.model.entity.portal.Vehicle;

public abstract class CarView extends RelativeLayout {
	
	protected Vehicle vehicle = null;
	protected Context mContext = null;
	protected SlidingDrawerView controller = null;
	
	/**
	 * This constructor leaves mContext and vehicle null until they are set elsewhere.
	 */
	public CarView(Context context) {
		super(context);
	}
	
	public CarView(Context context, Vehicle vehicle) {
		super(context);
		mContext = context;
		this.vehicle = vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	
	public void setController(SlidingDrawerView controller){
		this.controller = controller;
	}
	
	public abstract void refresh();
	
}
