package com.ixrator.llim.base;

/**
 * 请求回调：code 为 0 走 onSuccess，其它 code 走 onFailure(HttpResult)，网络或解析错误走 onFailure(String)。
 */
public abstract class HttpCallBack {
    public abstract void onSuccess(HttpResult result);

    public abstract void onFailure(HttpResult result);

    public abstract void onFailure(String str);
}
