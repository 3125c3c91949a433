/* Stand-in for the NIM SDK's FriendService (the IM cloud can't be had here): keeps the signed-in account's fields (e.g. the alias) for another account, which makes it a contact. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.Map;

public class FriendService {

    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        return new InvocationFuture<>(NimCloud.updateFriendFields(account, fields), null);
    }
}
