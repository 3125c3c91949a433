package com.ixrator.llim.amap.unit;

/**
 * Description:地图附近商家（Lbs/getNearbyShopList 的 list 项）
 */
public class BussinessInfo {

    /**
     * lat / lng are numeric text; distance is in kilometres.
     */
    private String uid;
    private String name;
    private String lat;
    private String lng;
    private String distance;
    private String catebigid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCatebigid() {
        return catebigid;
    }

    public void setCatebigid(String catebigid) {
        this.catebigid = catebigid;
    }
}
