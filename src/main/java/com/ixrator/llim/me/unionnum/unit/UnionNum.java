/*
 * Holds one record of string fields: name, brief text, head image, certification status and
 * failure reason, payment flag and fee, front and back card images, and three times. It is a plain
 * getter/setter holder with no logic or checks. Every field is a String, including the times, the
 * fee and the payment flag, so any caller that compares or does arithmetic on them must parse the
 * text itself.
 */
package com.ixrator.llim.me.unionnum.unit;

public class UnionNum {
    private String name;
    private String brief;
    private String headimg;
    /**
     * Each image field has a separate _original field beside it; setting one never changes the
     * other, so a caller that updates an image must set both itself.
     */
    private String headimg_original;
    //认证状态
    private String certified;
    //审核失败原因
    private String refuedmsg;
    //是否支付报名费用
    private String ispay;
    /**
     * The front and back card images follow the same pattern as the head image: a value field and
     * an _original field, stored independently.
     */
    private String realcard_front;
    private String realcard_back;
    private String realcard_front_original;
    private String realcard_back_original;
    //提交时间
    private String post_time;
    //认证时间
    private String certified_time;
    //更新时间
    private String update_time;
    //报名费
    private String paymoney;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg_original() {
        return headimg_original;
    }

    public void setHeadimg_original(String headimg_original) {
        this.headimg_original = headimg_original;
    }

    public String getCertified() {
        return certified;
    }

    /**
     * Any string is accepted, including null; no status values are checked here.
     */
    public void setCertified(String certified) {
        this.certified = certified;
    }

    public String getRefuedmsg() {
        return refuedmsg;
    }

    public void setRefuedmsg(String refuedmsg) {
        this.refuedmsg = refuedmsg;
    }

    public String getIspay() {
        return ispay;
    }

    /**
     * Kept as text rather than a boolean, so a caller must test it with string equality, not with
     * a truth test.
     */
    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getRealcard_front() {
        return realcard_front;
    }

    public void setRealcard_front(String realcard_front) {
        this.realcard_front = realcard_front;
    }

    public String getRealcard_back() {
        return realcard_back;
    }

    public void setRealcard_back(String realcard_back) {
        this.realcard_back = realcard_back;
    }

    public String getRealcard_front_original() {
        return realcard_front_original;
    }

    public void setRealcard_front_original(String realcard_front_original) {
        this.realcard_front_original = realcard_front_original;
    }

    public String getRealcard_back_original() {
        return realcard_back_original;
    }

    public void setRealcard_back_original(String realcard_back_original) {
        this.realcard_back_original = realcard_back_original;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getCertified_time() {
        return certified_time;
    }

    public void setCertified_time(String certified_time) {
        this.certified_time = certified_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getPaymoney() {
        return paymoney;
    }

    /**
     * Stored exactly as received; it is never parsed, so its number format is whatever the caller
     * passes in.
     */
    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }
}
