/*
 * Wallet withdrawal settings held as text: the per-request ceiling and the fee percentage. Parse
 * both before comparing an amount with max_withdraw or computing the fee.
 */
package com.ixrator.llim.me.wall.unit;

/**
 * 钱包提现配置 site_withdraw
 */
public class PutWallConfig {
    private String max_withdraw;//单笔最高限额
    private String rate;//手续费百分比

    public String getMax_withdraw() {
        return max_withdraw;
    }

    public void setMax_withdraw(String max_withdraw) {
        this.max_withdraw = max_withdraw;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
