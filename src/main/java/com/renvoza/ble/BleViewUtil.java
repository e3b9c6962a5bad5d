/*
 * Drives one ImageView that shows the Bluetooth link state of the selected vehicle. linkBleView
 * binds the view and vehicle, starts SRBleManager for it and installs a click handler that begins
 * a manual connection. showBleIcon picks the off, connecting or on icon from SRBleManager's state
 * and a ten-second manual-scan window. Event-bus callbacks refresh the icon on connect events for
 * the current car and tear down existing links on logout. Icon ids and the animation come from
 * setIconResource, so it should be called before linkBleView.
 */
package com.renvoza.ble;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivino.sirui.util.AndroidUtil;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.ble.BleManager;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.renvoza.ble.core.BleConnectionChannel;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.model.event.BleConnectEvent;
import com.renvoza.model.event.LogoutEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class BleViewUtil {
    /**
     * Registering here, when the single instance is built at class load, lets the
     * onEventMainThread methods receive bus events.
     */
    private BleViewUtil() {
        EventBusUtil.reg(this);
    }

    private static BleViewUtil instance = new BleViewUtil();

    public static BleViewUtil getInstance() {
        return instance;
    }

    private ImageView ic_ble = null;
    private BleDeviceInfo currentCar = null;
    int offIconId = 0;
    int onIconId = 0;
    int ingIconId = 0;
    int animID = 0;
    Animation engineAnim = null;

    public void checkBleLink() {
        if (currentCar != null) {
            BleConnectionChannel ble = srbleManager.getBleConnectionChannel(currentCar.getVehicleID());
            if (ble != null) {
                ble.chekcHeart();
            }
        }
    }

    /**
     * Static, so the automatic jump to Bluetooth settings happens at most once per process,
     * however many times a view is linked.
     */
    static boolean openBleSettingTiped = false;
    static int manualScanTimeInterval = 10 * 1000;
    /**
     * Holds each vehicle id's last manual connect tap time in milliseconds; isInManaulScan reads
     * it to decide whether the connecting icon applies.
     */
    static Map<Integer, Long> manualStartTimeMap = new HashMap<>();
    static SRBleManager srbleManager = SRBleManager.getInstance();

    public void linkBleView(final ImageView view, final BleDeviceInfo v) {
        // The manager's current vehicle is switched first, before any state is read for the new
        // car.
        SRBleManager.getInstance().setCurrentVehicle(v.getVehicleID());

        currentCar = v;
        view.setVisibility(v.hasBle() ? View.VISIBLE : View.INVISIBLE);
        ic_ble = view;
        if (!v.hasBle()) {
            view.clearAnimation();
        } else {

            showBleIcon();

            SRBleManager.getInstance().start(v);

            if (!openBleSettingTiped) {
                if (!BleManager.getInstance().isBleEnabled()) {
                    AndroidUtil.goBLESetting(view.getContext());
                    openBleSettingTiped = true;
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!BleManager.getInstance().isBleEnabled()) {
                        AndroidUtil.goBLESetting(view.getContext());
                    } else if (!isConnected() && !isInManaulScan(v.getVehicleID())) {
                        // The tap time is stored before showBleIcon below, so that call sees the
                        // scan window open and shows the animated connecting icon.
                        manualStartTimeMap.put(v.getVehicleID(), System.currentTimeMillis());
                        // The timer fires 11000 ms after the tap, one second after the 10000 ms
                        // window closes, so the icon is re-evaluated once isInManaulScan has
                        // turned false; the redraw is posted to the main thread because it touches
                        // the view.
                        BaseApplication.getInstance().getTimer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                BaseApplication.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBleIcon(v.getVehicleID());
                                    }
                                });
                            }
                        }, manualScanTimeInterval + 1000);
                        showBleIcon();
                        srbleManager.getBleConnectionChannel(v.getVehicleID()).startConn();
                    }
                }
            });
            checkBleLink();


        }

    }

    /**
     * For a tap at time 0, a check at 9999 ms returns true and one at 10000 ms returns false; a
     * vehicle never tapped returns false.
     */
    static boolean isInManaulScan(int vehicleID) {
        Long lastManualScanTime = manualStartTimeMap.get(vehicleID);
        if (lastManualScanTime == null) {
            return false;
        } else {
            return System.currentTimeMillis() - lastManualScanTime < manualScanTimeInterval;
        }
    }

    public void onEventMainThread(BleConnectEvent conn) {
        if (isCurrentCarEvent(conn)) {
            showBleIcon();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        SRBleManager.getInstance().destoryExistBles();
    }

    private boolean isCurrentCarEvent(BleConnectEvent connectEvent) {

        return currentCar != null && connectEvent.getVehicleID() == currentCar.getVehicleID();
    }

    private boolean isCurrentBleOn() {
        return srbleManager.isConnected(currentCar.getVehicleID());
    }

    private boolean isConnecting() {
        return srbleManager.isConnecting(currentCar.getVehicleID());
    }

    private boolean isConnected() {
        return srbleManager.isConnected(currentCar.getVehicleID());
    }

    public void setIconResource(int off, int ing, int on, int aniID) {
        this.onIconId = on;
        this.ingIconId = ing;
        this.offIconId = off;
        this.animID = aniID;
        engineAnim = AnimationUtils.loadAnimation(BaseApplication.getInstance(), animID);
    }

    private void showBleIcon() {
        // Connected shows the on icon only if messages can be sent, otherwise off; not connected
        // inside the scan window shows connecting; not connected outside it shows off.
        if (isConnected() || !isInManaulScan(currentCar.getVehicleID())) {
            setBleImage(isConnected() && srbleManager.canSendMsg(currentCar.getVehicleID()) ? onIconId : offIconId);
        } else {
            setBleImage(ingIconId);
        }
    }

    /**
     * Skips the redraw when the timer's vehicle is no longer the linked one.
     */
    private void showBleIcon(int vehicleID) {
        if (currentCar.getVehicleID() == vehicleID) {
            showBleIcon();
        }
    }

    private void setBleImage(int rId) {
        // Only the connecting icon animates; every other icon clears any running animation.
        if (rId == ingIconId) {
            ic_ble.startAnimation(engineAnim);
        } else {
            ic_ble.clearAnimation();
        }
        ic_ble.setImageResource(rId);
    }

}
