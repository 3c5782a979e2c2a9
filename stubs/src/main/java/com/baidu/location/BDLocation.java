// Stands in for the Baidu location SDK's com.baidu.location.BDLocation (not served by Maven Central).
package com.baidu.location;

/**
 * A position fix: latitude and longitude in degrees (as Android's LocationManager reports them,
 * WGS84) and the city, when an address was asked for and could be found.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    public BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
