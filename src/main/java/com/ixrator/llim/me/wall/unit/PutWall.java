/*
 * One wallet withdrawal record as parsed by fastjson, and the base of PutLiantiao, which adds a
 * chain count. Amounts and names are text, status is an int code, and create_time is a boxed Long
 * in seconds.
 */
package com.ixrator.llim.me.wall.unit;

/**
 * 钱包提现记录
 */
public class PutWall {
    private String withdraw_money;//提现金额
    private String enc_true_name;//姓名
    private String bank_name;//银行名称
    private String bank_card;//支付宝账号
    /**
     * A record without status in the JSON reads as 0, which is the awaiting-review code.
     */
    private int status;//0 等待审核 1 提现成功 2 提现失败
    private String fail_remark;//失败原因
    /**
     * Boxed, so it stays null when absent; check for null before multiplying by 1000, e.g. 30
     * becomes 30000 ms.
     */
    private Long create_time;//创建时间（秒）

    public String getWithdraw_money() {
        return withdraw_money;
    }

    public void setWithdraw_money(String withdraw_money) {
        this.withdraw_money = withdraw_money;
    }

    public String getEnc_true_name() {
        return enc_true_name;
    }

    public void setEnc_true_name(String enc_true_name) {
        this.enc_true_name = enc_true_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFail_remark() {
        return fail_remark;
    }

    public void setFail_remark(String fail_remark) {
        this.fail_remark = fail_remark;
    }

    /**
     * Returns the boxed Long; assigning a null result to a primitive long throws
     * NullPointerException.
     */
    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }
}
