/*
 * Holds twelve package-private refresh-work references, all starting as null, for GPS, signal,
 * battery, lock, defence, plate, engine, temperature, speed and alarm. The class has no methods or
 * behaviour of its own.
 */
package com.fentalix.sirui.ui.widget;

import com.fentalix.sirui.ui.framework.ImgViewRefreshWork;
import com.fentalix.sirui.ui.framework.TextViewRefreshWork;
import com.fentalix.sirui.ui.framework.ViewRefreshWork;

public class BaseCarInfoActivity {
    ImgViewRefreshWork gps = null;
    TextViewRefreshWork texGps = null;
    ImgViewRefreshWork gsm = null;
    ImgViewRefreshWork battery = null;
    TextViewRefreshWork textBattery = null;
    ImgViewRefreshWork lock = null;
    ImgViewRefreshWork defence = null;
    TextViewRefreshWork textPlateNumber = null;
    ViewRefreshWork<Integer> engine = null;
    ViewRefreshWork<Float> temp = null;
    ViewRefreshWork<Integer> speed = null;
    ViewRefreshWork<Integer> alarm = null;
}
