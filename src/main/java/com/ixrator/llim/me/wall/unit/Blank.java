/*
 * A bank entry with its display name and code, both strings that fastjson fills through the
 * accessors.
 */
package com.ixrator.llim.me.wall.unit;

/**
 * 银行
 */
public class Blank {
    private String bank_name;//银行名称
    private String bank_code;//银行编码

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }
}
