/*
 * Holds wallet figures as float amounts and their freeze flags as int values, with no logic of its
 * own. PutWallActivity builds one from the account-info response and reads only the balance.
 */
package com.ixrator.llim.me.unit;

/**
 * 钱包
 *
 */
public class AccountInfo {
    //余额
    private float balance;
    //余额是否冻结
    private int balance_disable;
    //链积分
    private float chain;
    //链积分是否冻结
    private int chain_disable;
    //冻结的链积分
    private float freeze_chain;

    public float getChain() {
        return chain;
    }

    public void setChain(float chain) {
        this.chain = chain;
    }

    public float getFreeze_chain() {
        return freeze_chain;
    }

    public void setFreeze_chain(float freeze_chain) {
        this.freeze_chain = freeze_chain;
    }

    public int getBalance_disable() {
        return balance_disable;
    }

    public void setBalance_disable(int balance_disable) {
        this.balance_disable = balance_disable;
    }

    public int getChain_disable() {
        return chain_disable;
    }

    public void setChain_disable(int chain_disable) {
        this.chain_disable = chain_disable;
    }

    /**
     * PutWallActivity shows this with DecimalFormat("0.00"), so a float such as 12.5 appears as
     * "12.50"; float storage can make larger amounts lose cents before that formatting.
     */
    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
