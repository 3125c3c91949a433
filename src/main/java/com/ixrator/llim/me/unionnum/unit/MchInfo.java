/*
 * Merchant detail that adds review status, payment flag, agent and fee to the AgentOpen fields.
 * The result screens read post_time, status and refudes from it after parsing the mchInfo JSON
 * extra.
 */
package com.ixrator.llim.me.unionnum.unit;

import com.ixrator.llim.me.agent.unit.AgentOpen;

/**
 * 商户信息（shop/detail）。status 0审核中 1通过 2失败；ispay 1已支付开通费；agentid 为代理商开通时的代理商，自己申请为"0"；price 为开通费；其余字段与代理商开通的商户（AgentOpen）相同。
 */
public class MchInfo extends AgentOpen {
    private String agentid;
    /**
     * Being an int, a response without status reads as 0, which the result screens show as still
     * under review.
     */
    private int status;
    private String ispay;
    private String price;

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
