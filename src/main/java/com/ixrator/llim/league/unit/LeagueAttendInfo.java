package com.ixrator.llim.league.unit;

/**
 * 联盟号（alliance/page 的一行）。flowid 为当前用户的关注记录，未关注时为空。
 */
public class LeagueAttendInfo {
    private String id;
    private String flowid;
    private String name;
    private String headimg;
    private String brief;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlowid() {
        return flowid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
