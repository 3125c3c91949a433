/*
 * Plain data holder for a map marker's shop details: each getter and setter only reads or writes
 * its field, with no checks or conversion, and every value except the image list is kept as a
 * String.
 */
package com.ixrator.llim.amap.unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:地图marker商铺信息
 */
public class ShopInfo {

    private String head_img;
    private String nick_name;
    private String name;
    private String des;
    private String ups;
    private String flows;
    private String edit_total;
    private String edit_count;
    private String is_ups;
    private String shopuid;
    /**
     * Starts as an empty list, so getShop_img returns a list until setShop_img replaces it; the
     * setter stores whatever it is given, null included.
     */
    private List<ShopImge> shop_img = new ArrayList<>();

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUps() {
        return ups;
    }

    public void setUps(String ups) {
        this.ups = ups;
    }

    public String getFlows() {
        return flows;
    }

    public void setFlows(String flows) {
        this.flows = flows;
    }

    public String getEdit_total() {
        return edit_total;
    }

    public void setEdit_total(String edit_total) {
        this.edit_total = edit_total;
    }

    public String getEdit_count() {
        return edit_count;
    }

    public void setEdit_count(String edit_count) {
        this.edit_count = edit_count;
    }

    public List<ShopImge> getShop_img() {
        return shop_img;
    }

    public void setShop_img(List<ShopImge> shop_img) {
        this.shop_img = shop_img;
    }

    public String getIs_ups() {
        return is_ups;
    }

    public void setIs_ups(String is_ups) {
        this.is_ups = is_ups;
    }

    public String getShopuid() {
        return shopuid;
    }

    public void setShopuid(String shopuid) {
        this.shopuid = shopuid;
    }

    /**
     * Non-static inner class with public fields and no accessors; as an inner class, each instance
     * is tied to an enclosing ShopInfo instance.
     */
    public class ShopImge {
        public String upload_url;
        public String view_url;
    }
}
