/*
 * Chain-withdrawal record that reuses every field of PutWall, including its status codes and its
 * create_time in seconds, and adds only the chain count as text.
 */
package com.ixrator.llim.me.liantiao.unit;

import com.ixrator.llim.me.wall.unit.PutWall;

/**
 * 链条提现记录：钱包提现记录（PutWall）的字段，withdraw_money 为折合金额，另加提现链条数
 */
public class PutLiantiao extends PutWall {
    private String withdraw_chain;//提现链条数

    public String getWithdraw_chain() {
        return withdraw_chain;
    }

    public void setWithdraw_chain(String withdraw_chain) {
        this.withdraw_chain = withdraw_chain;
    }
}
