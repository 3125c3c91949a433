/* Stand-in for the NIM UIKit's user info provider (the UIKit is not served): the profile of a cloud account. */
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);
}
