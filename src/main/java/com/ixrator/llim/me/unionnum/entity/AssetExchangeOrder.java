/*
 * One asset-exchange order row built by fastjson. It extends Entity with the user's nickname,
 * phone and avatar, the chain count as text, an int outcome code and a time in epoch seconds.
 */
package com.ixrator.llim.me.unionnum.entity;

import com.ixrator.llim.main.unit.Entity;

/**
 * 资产兑换订单的一行：create_time 为秒；type 1 已发放 chain_num 根链条，0 非个人代理，2 帐号禁用。
 */
public class AssetExchangeOrder extends Entity {
    private String nick_name;
    private String phone;
    private String head_img;
    private String chain_num;
    /**
     * If the JSON has no type, it reads as 0, the "not a personal agent" code.
     */
    private int type;
    /**
     * Seconds; multiply by 1000 for a Date, e.g. 120 becomes 120000 ms.
     */
    private long create_time;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getChain_num() {
        return chain_num;
    }

    public void setChain_num(String chain_num) {
        this.chain_num = chain_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
