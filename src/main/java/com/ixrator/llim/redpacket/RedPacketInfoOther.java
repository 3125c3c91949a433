/*
 * Details of a red packet the user received: the sender's avatar and name, the note, the amount
 * and a state code. Compared with RedPacketInfoMy it lacks the packet count and the claimant
 * fields, and state is its only int. Because it is Serializable, it can be put into an Intent or
 * Bundle.
 */
package com.ixrator.llim.redpacket;

import java.io.Serializable;

/**
 * 收到的红包详情（Red/receiveViewPersionRed）
 */
public class RedPacketInfoOther implements Serializable {
    //发红包人头像
    private String pay_head_img;
    //发红包人昵称
    private String pay_nick_name;
    //留言
    private String remark;
    //红包金额
    private String pay_price;
    //1 待领取，2 已领取，3 超过24小时
    private int state;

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

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    /**
     * 0 stands for a missing state, outside the listed codes 1 to 3.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
