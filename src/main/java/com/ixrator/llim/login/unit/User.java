/*
 * Serializable data holder for a user, made of String identity and profile fields plus several int
 * codes. Because it is Serializable, it can be passed whole in an Intent. ContactAddListActivity
 * parses one from a phone search response and reads its status and uid.
 */
package com.ixrator.llim.login.unit;

import java.io.Serializable;

/**
 * 用户，登录后以 JSON 保存在 "user"，也用于好友信息。
 */
public class User implements Serializable {
    /**
     * After a phone search, this is passed as the "id" extra to UserInfoActivity.
     */
    private String uid;
    private String phone;
    private String head_img;
    private String nick_name;
    private String email;
    private String sign_name;
    private String user_key;
    private String wzb_user_auth;
    private String yx_token;// 云信登录 token，服务器为每个用户签发
    /**
     * Like the other int fields, it stays 0 when the parsed JSON lacks the key, so an absent value
     * cannot be told apart from a real 0.
     */
    private int sex;// 0 女 1 男
    private int level;// 会员等级，1 为会员
    /**
     * ContactAddListActivity treats a value of 1 from the phone search as "no user found".
     */
    private int status;// 好友状态
    private int type;// 用户类型
    private int is_agent;// 1 为代理商

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSign_name() {
        return sign_name;
    }

    public void setSign_name(String sign_name) {
        this.sign_name = sign_name;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getWzb_user_auth() {
        return wzb_user_auth;
    }

    public void setWzb_user_auth(String wzb_user_auth) {
        this.wzb_user_auth = wzb_user_auth;
    }

    public String getYx_token() {
        return yx_token;
    }

    public void setYx_token(String yx_token) {
        this.yx_token = yx_token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_agent() {
        return is_agent;
    }

    public void setIs_agent(int is_agent) {
        this.is_agent = is_agent;
    }
}
