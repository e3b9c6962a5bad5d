// Stand-in for the old AMap services SDK's RegeocodeAddress: the address of a point, as registered in GeocodeSearch.ADDRESSES.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeAddress {
    final LatLonPoint point;
    private final String formatAddress;
    private final String province;
    private final String city;

    public RegeocodeAddress(LatLonPoint point, String formatAddress, String province, String city) {
        this.point = point;
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
