/* Stand-in for the NIM SDK's MsgServiceObserve (the IM cloud can't be had here): observers of the signed-in account's sent messages and recent sessions, called on the main thread. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        NimCloud.observeMessages(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimCloud.observeRecentContacts(observer, register);
    }
}
