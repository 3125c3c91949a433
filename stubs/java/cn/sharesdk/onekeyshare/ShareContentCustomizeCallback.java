/* Stand-in for ShareSDK's OnekeyShare (not served by a public registry): lets the caller change the
 * parameters for one platform before they are shared there. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
