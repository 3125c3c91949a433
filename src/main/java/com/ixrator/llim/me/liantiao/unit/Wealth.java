/*
 * One entry of the wealth ranking: a user's nickname, avatar and total chain count. total_chain is
 * text, so sorting or summing needs a numeric parse first.
 */
package com.ixrator.llim.me.liantiao.unit;

/**
 * 财富榜
 */
public class Wealth {
    private String nick_name;
    private String head_img;
    private String total_chain;//链条总数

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

    public String getTotal_chain() {
        return total_chain;
    }

    public void setTotal_chain(String total_chain) {
        this.total_chain = total_chain;
    }
}
