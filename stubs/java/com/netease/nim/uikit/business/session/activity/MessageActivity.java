/*
 * Stand-in for the NIM UIKit's P2P / team message screens (the UIKit is not served). Shows the
 * signed-in account's messages of one session (MsgAdapter rows, registered view holders for their
 * attachments) and adds each message the account sends while it is open; an input field with
 * "发送" sends text; one button per action of the session customization calls its onClick, and a
 * RESULT_OK result of a request code made by BaseAction.makeRequestCode goes back to that action
 * with the action's own code. Opening the screen clears the session's unread count. Views built
 * in code.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageActivity extends Activity implements ModuleProxy {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";

    private String sessionId;
    private SessionTypeEnum sessionType;
    private Container container;
    private MsgAdapter adapter;
    private List<BaseAction> actions = new ArrayList<>();
    private final Set<String> shown = new HashSet<>();
    private LinearLayout messageList;
    private ScrollView scrollView;
    private EditText input;

    private final Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.getSessionType() == sessionType && message.getSessionId().equals(sessionId)) {
                addMessage(message);
            }
        }
    };

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, sessionType.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = SessionTypeEnum.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        container = new Container(this, sessionId, sessionType, this);
        adapter = new MsgAdapter(container);
        SessionCustomization customization = sessionType == SessionTypeEnum.Team
                ? NimUIKit.getCommonTeamSessionCustomization() : NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null && customization.actions != null) {
            actions = customization.actions;
        }
        setContentView(buildViews());
        for (IMMessage message : NIMClient.getService(MsgService.class).queryMessageListBlock(sessionId, sessionType)) {
            addMessage(message);
        }
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, true);
    }

    private View buildViews() {
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(sessionTitle());
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#333333"));
        title.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        root.addView(title);

        scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout actionBar = new LinearLayout(this);
        for (final BaseAction action : actions) {
            Button button = new Button(this);
            button.setText(action.getTitleId());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindActions();
                    action.onClick();
                }
            });
            actionBar.addView(button);
        }
        root.addView(actionBar);

        LinearLayout inputBar = new LinearLayout(this);
        input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
                input.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    private String sessionTitle() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            return team == null ? sessionId : team.getName();
        }
        return UserInfoHelper.getUserDisplayName(sessionId);
    }

    private void addMessage(IMMessage message) {
        if (!shown.add(message.getUuid())) {
            return;
        }
        messageList.addView(adapter.createItemView(messageList, message));
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** Actions are shared by all screens of a session type: point them at this one. */
    private void bindActions() {
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setContainer(container);
            actions.get(i).setIndex(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindActions();
        // This stub only clears the unread count when the screen resumes; the UIKit's message
        // screen instead sets the chatting account on resume and resets it on pause.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (resultCode != RESULT_OK || index < 0 || index >= actions.size()) {
            return;
        }
        bindActions();
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code != 200) {
                    Toast.makeText(MessageActivity.this, "发送失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    /**
     * This does nothing here; in the UIKit the message screen scrolls its list to the bottom when
     * the input panel expands.
     */
    @Override
    public void onInputPanelExpand() {
    }

    /**
     * This does nothing because this stub has no collapsible input panel; the UIKit's message
     * screen collapses its input panel here.
     */
    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }
}
