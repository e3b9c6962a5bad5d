/*
 * Turns the status of one vehicle, read through VehicleStatusAdapter's getters, into icons and a
 * temperature label. Each icon method first checks a connection flag and uses the unavailable
 * image when it fails. Otherwise it switches on a numeric status code. Codes outside the handled
 * cases leave the Bitmap methods returning null, so callers must accept null. Bitmaps are decoded
 * from resources on every call.
 */
package com.fentalix.sirui.ui.adapter.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.fentalix.sirui.R;
import com.brivino.sirui.model.entity.portal.Vehicle;

public class AudiVehicleStatusAdapter extends VehicleStatusAdapter {

	public AudiVehicleStatusAdapter(Vehicle vehicleObj) {
        super(vehicleObj);
	}
	
	public Bitmap getAlertStautsBitmap(Context mContext){
		// Stays null when there is no new alarm, so no warning icon is produced.
		Bitmap bitmap = null;
		if(hasNewAlarm()){
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_warning);
		}
		
		return bitmap;
	}
    
    public Drawable getTemperatureStatusBitmap(Context mContext) {
        Resources res = mContext.getResources();
        Drawable drawable = null;
        // The bounds are set to the drawable's minimum size in both branches, so the returned
        // drawable can be drawn without further sizing.
        if (!isGSMOnline()) {
            drawable = res.getDrawable(R.drawable.ic_audi_temperature_unavailable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            // Only code 1 gives the on icon; any other code, such as 0 or 2, shows the unavailable
            // icon.
            switch (getTempStatus()) {
                case 1:
                    drawable = res.getDrawable(R.drawable.ic_audi_temperature_on);
                    break;
                default:
                    drawable = res.getDrawable(R.drawable.ic_audi_temperature_unavailable);
                    break;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }
    
    public Bitmap getElectricStatusBitmap(Context mContext){
        Bitmap bitmap = null;
        if(!isGSMOnline()){
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_electric_unavailable);
        }else{
            // Code 0 gives unavailable, 1 off and 2 low; any other code returns null.
            switch (getElectricityStatus()) {
            case 0:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_electric_unavailable);
                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_electric_off);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_electric_low);
                break;
            }
        }
        return bitmap;
    }
	
	public Bitmap getDoorStatusBitmap(Context mContext){
		Bitmap bitmap = null;
		// Door status is gated by isOnline, whereas the other icons here check isGSMOnline.
		if(!isOnline()){
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_lock_unaivalable);
		}else{
			// Code 1 maps to the unlocked (off) icon and 2 to the locked (on) icon; 0 or any other
			// code gives unavailable or null.
			switch (getDoorLock()) {
			case 0:
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_lock_unaivalable);
				break;
			case 1:
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_lock_off);
				break;
			case 2:
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_lock_on);
				break; 
			}
		}
		return bitmap;
	}
	
	/**
     * 更变防御状态UI
     */
	public Bitmap getDefenceStatusBitmap(Context mContext){
		Bitmap bitmap = null;
		if(!isGSMOnline()){
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_defense_unavailable);
		}else{
			// For defence, 1 means on and 2 means off, the reverse of the door mapping; unhandled
			// codes return null.
			switch (getDefence()) {
			case 0:
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_defense_unavailable);
				break;
			case 1:
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_defense_on);
				break;
			case 2:
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_audi_defense_off);
				break;
			}
		}
		
		return bitmap;
	}
    
    public String getTemperatureString() {
        String temperature = "";
        // An invalid reading shows "--"; otherwise the value gets a degree suffix, so 25 becomes
        // "25℃".
        if (!isTempValid()) {
            temperature = "--";
        }else{
            temperature = getTemperature() + "℃";
        }
        return temperature;
    }

}
