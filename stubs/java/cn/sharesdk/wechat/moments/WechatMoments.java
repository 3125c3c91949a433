/* Stand-in for ShareSDK's 微信朋友圈 platform (not served by a public registry): its name, which a
 * ShareContentCustomizeCallback compares with Platform.getName(). */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
