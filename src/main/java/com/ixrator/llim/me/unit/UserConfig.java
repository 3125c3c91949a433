/*
 * Holds the user's settings as int flags plus two string fields, with no logic of its own.
 * PutWallActivity parses it from the user-settings response, reads is_two to decide whether a
 * payment password exists, and copies level into the cached User. It is then passed on as a JSON
 * string extra to RealNameActivity.
 */
package com.ixrator.llim.me.unit;

/**
 * 用户配置
 *
 */
public class UserConfig {
    //是否认证
    private int is_auth;
    //是否设置支付密码，0 未设置
    private int is_two;
    //是否是代理商
    private int is_agent;
    //是否是收款码
    private int is_receipt;
    //是否可提现余额
    private int is_withdraw_balance;
    //是否可提现链积分
    private int is_withdraw_chain;
    //级别
    private int level;
    /**
     * Unlike the other settings, these two are strings, so callers compare them as text.
     */
    private String chain_num;
    private String one_yes;
    //注册来源
    private int type;

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    /**
     * PutWallActivity treats exactly 0 as "no payment password" and any other value as set.
     */
    public int getIs_two() {
        return is_two;
    }

    public void setIs_two(int is_two) {
        this.is_two = is_two;
    }

    /**
     * PutWallActivity copies this into the locally saved User after every settings fetch.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getChain_num() {
        return chain_num;
    }

    public void setChain_num(String chain_num) {
        this.chain_num = chain_num;
    }

    public String getOne_yes() {
        return one_yes;
    }

    public void setOne_yes(String one_yes) {
        this.one_yes = one_yes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_receipt() {
        return is_receipt;
    }

    public void setIs_receipt(int is_receipt) {
        this.is_receipt = is_receipt;
    }

    public int getIs_withdraw_balance() {
        return is_withdraw_balance;
    }

    public void setIs_withdraw_balance(int is_withdraw_balance) {
        this.is_withdraw_balance = is_withdraw_balance;
    }

    public int getIs_withdraw_chain() {
        return is_withdraw_chain;
    }

    public void setIs_withdraw_chain(int is_withdraw_chain) {
        this.is_withdraw_chain = is_withdraw_chain;
    }

    public int getIs_agent() {
        return is_agent;
    }

    public void setIs_agent(int is_agent) {
        this.is_agent = is_agent;
    }
}
