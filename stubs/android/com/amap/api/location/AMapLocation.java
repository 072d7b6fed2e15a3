// Stand-in for AMap's location SDK (com.amap.api.location, not served by any registry): the location type with the address fields callers read, filled by whoever builds it.
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix with the reverse-geocoded address parts AMap adds to it. As in the SDK, an address
 * part that is not known is an empty string.
 */
public class AMapLocation extends Location {

    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String poiName = "";
    private String adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * Copies provider, coordinates, time and accuracy of a platform fix.
     */
    public AMapLocation(Location location) {
        super(location);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /**
     * Sets the street number; the SDK names the setter after the number and the getter after the
     * street number.
     */
    public void setNumber(String number) {
        this.streetNum = number;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
