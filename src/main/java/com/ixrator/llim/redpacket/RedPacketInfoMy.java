/*
 * Details of a red packet the user sent, filled by fastjson. It holds the sender's avatar and
 * name, the note, a state code, the total amount and the packet count, plus the avatar, name, time
 * and amount of whoever claimed it. Amounts and times are text, while state and red_num are ints.
 * Because it is Serializable, the object can be passed whole in an Intent or Bundle.
 */
package com.ixrator.llim.redpacket;

import java.io.Serializable;

/**
 * 发出的红包详情（Red/sendViewPersonRed）
 */
public class RedPacketInfoMy implements Serializable {
    //发红包人头像
    private String pay_head_img;
    //发红包人昵称
    private String pay_nick_name;
    //留言
    private String remark;
    //1 待领取，2 已领取，3 超过24小时
    private int state;
    //红包金额
    private String pay_price;
    //红包个数
    private int red_num;
    //领取人头像
    private String head_img;
    //领取人昵称
    private String nick_name;
    //领取时间（秒）
    private String update_time;
    //领取金额
    private String price;

    public String getPay_head_img() {
        return pay_head_img;
    }

    public void setPay_head_img(String pay_head_img) {
        this.pay_head_img = pay_head_img;
    }

    public String getPay_nick_name() {
        return pay_nick_name;
    }

    public void setPay_nick_name(String pay_nick_name) {
        this.pay_nick_name = pay_nick_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns 0 when the JSON had no state, which matches none of the listed codes 1 to 3.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The total put into the packet, as opposed to getPrice, which is the amount one claimant
     * received.
     */
    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    /**
     * Backed by an int, so a response without red_num reads as 0 rather than null.
     */
    public int getRed_num() {
        return red_num;
    }

    public void setRed_num(int red_num) {
        this.red_num = red_num;
    }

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

    /**
     * Claim time in seconds as text; parse it and multiply by 1000 to build a Date.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
