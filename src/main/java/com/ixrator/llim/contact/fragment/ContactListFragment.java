/*
 * The contacts tab. initData embeds the UIKit ContactsFragment in fragment_container, and the
 * tab's own two entries above that list open the group list or the league screen through onClick.
 * Whenever the tab becomes visible while attached to an activity, setUserVisibleHint switches the
 * status bar to dark text.
 */
package com.ixrator.llim.contact.fragment;

import android.view.View;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.StatusBarUtil;
import com.ixrator.llim.contact.activity.MyTeamListActivity;
import com.ixrator.llim.league.LeagueActivity;
import com.netease.nim.uikit.business.contact.ContactsFragment;

//通讯录：群聊、联盟号入口 + 云信通讯录（点联系人走 UIApplication 注册的 ContactEventListener）
public class ContactListFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.frag_contactlist;
    }

    @Override
    protected void find() {
    }

    @Override
    protected void initData() {
        // Uses the child fragment manager, so the embedded list is tied to this fragment's
        // lifecycle rather than to the activity's.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, new ContactsFragment()).commit();
    }

    @Override
    public void setListener() {
        view.findViewById(R.id.team_tv).setOnClickListener(this);
        view.findViewById(R.id.league_tv).setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can deliver the visibility hint before the fragment is attached;
        // getActivity() is then null, and the status bar is left alone.
        if (getActivity() != null && isVisibleToUser) {
            StatusBarUtil.toStatusBarTextDark(getActivity());
        }
    }

    @Override
    public void reFresh() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.team_tv) {
            // 131074 = ItemTypes.TEAMS.ADVANCED_TEAM, MyTeamListActivity 的默认类型
            MyTeamListActivity.start(getActivity(), 131074);
        } else if (v.getId() == R.id.league_tv) {
            // 关注的联盟号，任何用户类型都可进入
            jump(LeagueActivity.class);
        }
    }
}
