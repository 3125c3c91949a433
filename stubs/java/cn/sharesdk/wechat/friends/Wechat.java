/* Stand-in for ShareSDK's 微信好友 platform (not served by a public registry): its name, which a
 * ShareContentCustomizeCallback compares with Platform.getName(). */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
