package com.ixrator.llim.base;

/**
 * 接口返回：{code, message, data}，code 为 0 表示成功，data 为 JSON 文本。
 */
public class HttpResult {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
