// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap (line, circle, ...), with the options it was made from.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    private final OverlayOptions options;
    private boolean visible = true;
    private int zIndex;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.overlays.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
