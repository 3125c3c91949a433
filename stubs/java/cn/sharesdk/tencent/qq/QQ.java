/* Stand-in for ShareSDK's QQ platform (not served by a public registry): its name, which a
 * ShareContentCustomizeCallback compares with Platform.getName(). */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
