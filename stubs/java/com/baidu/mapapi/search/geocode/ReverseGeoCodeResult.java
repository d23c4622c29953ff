// Stand-in for the Baidu search SDK's reverse geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
    }

    LatLng location;
    String address, businessCircle;
    final AddressComponent addressDetail = new AddressComponent();

    public LatLng getLocation() { return location; }

    public String getAddress() { return address; }

    public String getBusinessCircle() { return businessCircle; }

    public AddressComponent getAddressDetail() { return addressDetail; }
}
