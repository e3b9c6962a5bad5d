// Stand-in for AMap maps2d's BitmapDescriptorFactory: icons from drawable resources.
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
