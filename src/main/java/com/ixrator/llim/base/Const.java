package com.ixrator.llim.base;

/**
 * 常量。服务器地址来自系统属性 llim.base_url（默认本机），H5 页面都挂在它下面。
 */
public class Const {
    // 接口地址，以 "/" 结尾
    public static final String BASE_URL = System.getProperty("llim.base_url", "http://127.0.0.1:8080/");
    // H5 页面地址
    public static final String H5_URL = BASE_URL + "h5/";
    // 联盟号协议
    public static final String UNIONNUM_AGREE_URL = H5_URL + "unionnum/agreement";
    // 联盟号详情，后接联盟号 id
    public static final String UNIONNUM_INFO_URL = H5_URL + "unionnum/info/";
    // 联盟号订单
    public static final String UNIONNUM_ORDER_URL = H5_URL + "unionnum/order";
    // 微信开放平台 appid
    public static final String WECHATAPPID = System.getProperty("llim.wechat_appid", "");
    // 未登录时请求用的 safeKey
    public static final String SAFEKEY = System.getProperty("llim.safe_key", "llim");
}
