// Plain stand-in for the AMap location SDK (a device): one location fix with its address parts.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds one fix whose package-visible fields AMapLocationClient.readFix fills from settings, not
 * from any positioning; getStreet and getRoad both return road.
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    int locationType;
    String country;
    String province;
    String city;
    String cityCode;
    String adCode;
    String district;
    String road;
    String streetNum;
    String address;

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return road;
    }

    public String getRoad() {
        return road;
    }

    public String getStreetNum() {
        return streetNum;
    }

    @Override
    public String toString() {
        return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + address + " errorCode=" + errorCode + "]";
    }
}
