// Stand-in for the old AMap services SDK's GeocodeResult (never produced: the code asks only for reverse geocoding).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
