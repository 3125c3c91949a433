/*
 * Plain data holder for one merchant row, filled by fastjson from the server's JSON and extended
 * by MchInfo with review and payment fields. Every property is a String, including coordinates,
 * amounts and the timestamp, so any arithmetic or comparison needs an explicit parse by the
 * caller. Because it is Serializable, it and its subclass can also be put whole into an Intent or
 * Bundle.
 */
package com.ixrator.llim.me.agent.unit;

import java.io.Serializable;

/**
 * 代理商开通的商户（agentshop/page 的一行）。时间 post_time 为秒，各字段都按文本读取。
 */
public class AgentOpen implements Serializable {
    /**
     * Each getter/setter pair below defines a property that fastjson reads and writes by name, so
     * renaming a pair can break the mapping of its JSON key.
     */
    private String id;
    private String name;
    private String phone;
    /**
     * Latitude and longitude arrive as text and need Double.parseDouble before any numeric use.
     */
    private String lat;
    private String lng;
    private String address;
    private String cateid;
    private String catename;
    /**
     * min and max are text, and comparing them as strings puts "9" after "10", so parse them
     * before comparing.
     */
    private String min;
    private String max;
    private String brokerage;
    private String headimg;
    private String businessimg;
    private String headimgurl;
    private String businessimgurl;
    /**
     * Seconds since the epoch, stored as text. The result screens parse it with Long.parseLong,
     * multiply it by 1000, and treat a null value or one shorter than two characters as missing.
     */
    private String post_time;
    /**
     * MchResultingAgentActivity prints this after its failure label when status is 2.
     */
    private String refudes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getBusinessimg() {
        return businessimg;
    }

    public void setBusinessimg(String businessimg) {
        this.businessimg = businessimg;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getBusinessimgurl() {
        return businessimgurl;
    }

    public void setBusinessimgurl(String businessimgurl) {
        this.businessimgurl = businessimgurl;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getRefudes() {
        return refudes;
    }

    public void setRefudes(String refudes) {
        this.refudes = refudes;
    }
}
