package com.ixrator.llim.chat.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.chat.activity.NoticeActivity;
import com.ixrator.llim.chat.activity.PlatformBulletinActivity;
import com.ixrator.llim.chat.activity.ServiceMessageActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The current account's recent sessions, newest first: name, last message, time and unread count.
 * A tap opens the session, or for the system accounts below their message screen with the session
 * id as "id" (those screens clear its unread count).
 */
public class RecentContactsFragment extends BaseFragment {

    // The system accounts whose sessions open the message screens instead of a chat.
    public static final String NOTICE_ACCOUNT = "sys_notice";
    public static final String BULLETIN_ACCOUNT = "sys_bulletin";
    public static final String SERVICE_ACCOUNT = "sys_service";

    private ListView recent_lv;
    private final List<RecentContact> recents = new ArrayList<>();
    private RecentAdapter adapter;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> list) {
            showRecents(list);
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.recent_contacts;
    }

    @Override
    protected void find() {
        recent_lv = (ListView) view.findViewById(R.id.recent_lv);
        recent_lv.setEmptyView(view.findViewById(R.id.recent_empty_tv));
    }

    @Override
    protected void initData() {
        adapter = new RecentAdapter();
        recent_lv.setAdapter(adapter);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
    }

    @Override
    public void setListener() {
        recent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(recents.get(position));
            }
        });
    }

    @Override
    public void reFresh() {
        showRecents(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
    }

    @Override
    public void onResume() {
        super.onResume();
        reFresh();
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    private void showRecents(List<RecentContact> list) {
        recents.clear();
        recents.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void open(RecentContact recent) {
        String contactId = recent.getContactId();
        if (NOTICE_ACCOUNT.equals(contactId)) {
            jump(NoticeActivity.class, "id", contactId);
        } else if (BULLETIN_ACCOUNT.equals(contactId)) {
            jump(PlatformBulletinActivity.class, "id", contactId);
        } else if (SERVICE_ACCOUNT.equals(contactId)) {
            jump(ServiceMessageActivity.class, "id", contactId);
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            NimUIKit.startTeamSession(getActivity(), contactId);
        } else {
            NimUIKit.startP2PSession(getActivity(), contactId);
        }
    }

    private String name(RecentContact recent) {
        String contactId = recent.getContactId();
        if (NOTICE_ACCOUNT.equals(contactId)) {
            return "通知";
        } else if (BULLETIN_ACCOUNT.equals(contactId)) {
            return "平台公告";
        } else if (SERVICE_ACCOUNT.equals(contactId)) {
            return "服务消息";
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contactId);
            return team == null ? contactId : team.getName();
        }
        return UserInfoHelper.getUserDisplayName(contactId);
    }

    private class RecentAdapter extends BaseAdapter {

        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            return recents.size();
        }

        @Override
        public Object getItem(int position) {
            return recents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_contacts_item, parent, false);
            }
            RecentContact recent = recents.get(position);
            ((TextView) convertView.findViewById(R.id.recent_name_tv)).setText(name(recent));
            ((TextView) convertView.findViewById(R.id.recent_content_tv))
                    .setText(recent.getMsgType() == MsgTypeEnum.file ? "[文件]" : recent.getContent());
            ((TextView) convertView.findViewById(R.id.recent_time_tv)).setText(format.format(new Date(recent.getTime())));
            TextView unread = (TextView) convertView.findViewById(R.id.recent_unread_tv);
            unread.setText(String.valueOf(recent.getUnreadCount()));
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
