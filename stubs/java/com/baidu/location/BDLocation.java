// Stand-in for the Baidu location SDK's fix: what LocationClient reads from the stub.location property.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius;
    String addrStr, city;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getAddrStr() { return addrStr; }
    public String getCity() { return city; }
}
