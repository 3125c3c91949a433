/*
 * Holds one wallet ledger entry as plain fields with a getter and setter for each.
 * WallDetailAdapter reads msg, create_time, mark_type and change_balance from it to draw a row.
 */
package com.ixrator.llim.me.wall.unit;

import com.ixrator.llim.main.unit.Entity;

/**
 * 钱包明细实体类
 */
public class WallDetail extends Entity {
    private String id;//流水id
    /**
     * A primitive int reads 0 when never set, which the adapter renders without any sign.
     */
    private int mark_type;//流水类型  1增加  2减少
    /**
     * Kept as text and shown verbatim after the sign prefix; it is never parsed as a number.
     */
    private String change_balance;//发生额
    private String orders_no;//商户订单号
    private String msg;//流水备注
    /**
     * Boxed so it can stay null; the adapter treats it as seconds and unboxes it, so null fails
     * there.
     */
    private Long create_time;//创建时间
    private String change_chain;//发生链

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMark_type() {
        return mark_type;
    }

    public void setMark_type(int mark_type) {
        this.mark_type = mark_type;
    }

    public String getChange_balance() {
        return change_balance;
    }

    public void setChange_balance(String change_balance) {
        this.change_balance = change_balance;
    }

    public String getOrders_no() {
        return orders_no;
    }

    public void setOrders_no(String orders_no) {
        this.orders_no = orders_no;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getChange_chain() {
        return change_chain;
    }

    public void setChange_chain(String change_chain) {
        this.change_chain = change_chain;
    }
}
