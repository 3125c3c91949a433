/* Stand-in for ShareSDK's 新浪微博 platform (not served by a public registry): its name, which a
 * ShareContentCustomizeCallback compares with Platform.getName(). */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
