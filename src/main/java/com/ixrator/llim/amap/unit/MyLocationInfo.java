package com.ixrator.llim.amap.unit;

import com.amap.api.services.core.LatLonPoint;

/**
 * Description:选择位置列表的一项（地图中心或附近的地点）
 */
public class MyLocationInfo {

    /**
     * id 0 is the map centre itself (slef true); nearby places are numbered from 1.
     */
    private int id;
    private String title;
    private String address;
    private String adName;
    private LatLonPoint latLonPoint;
    private boolean select;
    private boolean slef;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSlef() {
        return slef;
    }

    public void setSlef(boolean slef) {
        this.slef = slef;
    }
}
