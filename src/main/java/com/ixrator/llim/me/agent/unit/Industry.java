/*
 * Holds one industry row from the server: its id, its name and three percentage values, all as
 * text that fastjson fills through the accessors.
 */
package com.ixrator.llim.me.agent.unit;

import java.io.Serializable;

/**
 * 所属行业（shopcate/page 的一行）：代理商分佣比例范围 min~max，商户默认比例 normal，单位为%。
 */
public class Industry implements Serializable {
    private String id;
    private String catename;
    /**
     * Because min, max and normal are strings, they must be parsed before checking that a chosen
     * percentage lies between min and max.
     */
    private String min;
    private String max;
    private String normal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }
}
