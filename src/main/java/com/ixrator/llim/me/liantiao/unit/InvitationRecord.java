/*
 * One invitation entry built by fastjson: who was invited, how many chains were awarded, the
 * reward outcome code and the invitation time. It extends Entity, so it also carries whatever that
 * base type declares.
 */
package com.ixrator.llim.me.liantiao.unit;

import com.ixrator.llim.main.unit.Entity;

/**
 * 邀请记录
 */
public class InvitationRecord extends Entity {
    private String nick_name;
    private String head_img;
    private String phone;
    private String chain_num;//奖励链条数
    /**
     * Being an int, a record whose JSON lacks type reads as 0, the same value as "not a personal
     * agent".
     */
    private int type;//1 已奖励 0 不是个人代理 2 帐号禁用
    /**
     * Multiply by 1000 before building a Date, e.g. 60 becomes 60000 ms.
     */
    private long create_time;//邀请时间（秒）

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
