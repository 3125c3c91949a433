/* Stand-in for the NIM UIKit's ChatRoomMsgAdapter (the UIKit is not served): the chat-room message list's adapter; this stand-in has no chat-room screen. */
package com.netease.nim.uikit.business.chatroom.adapter;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    private final Container container;

    public ChatRoomMsgAdapter(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }
}
