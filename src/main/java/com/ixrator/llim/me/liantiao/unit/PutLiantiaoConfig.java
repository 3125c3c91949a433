/*
 * Limits and fee settings for withdrawing chains, all kept as text and set by fastjson. scale
 * turns a chain count into money, so 10 chains at a scale of 0.5 are worth 5. rate, min_price and
 * max_price set the handling fee, and max_withdraw caps the chains in one request.
 */
package com.ixrator.llim.me.liantiao.unit;

/**
 * 链条提现配置 site_withdraw_chain
 */
public class PutLiantiaoConfig {
    private String max_withdraw;//单笔最多提现根数
    private String scale;//一根链条折合的金额
    private String rate;//手续费百分比
    private String min_price;//最低手续费
    private String max_price;//最高手续费

    public String getMax_withdraw() {
        return max_withdraw;
    }

    public void setMax_withdraw(String max_withdraw) {
        this.max_withdraw = max_withdraw;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }
}
