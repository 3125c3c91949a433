/*
 * Holds a single token string from the server response, set by fastjson.
 */
package com.ixrator.llim.me.safe.unit;

/**
 * 实人认证的 token，交给 RPSDK.start
 */
public class RealToken {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
