/*
 * Hosts the recent-contacts list as a child fragment inside the frag_chatlist layout. The
 * top-right icon opens MenuActivity with an upward entry animation. When the fragment becomes
 * visible, the status bar text is switched to dark.
 */
package com.ixrator.llim.chat.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.StatusBarUtil;
import com.ixrator.llim.chat.activity.MenuActivity;

//会话列表
public class ChatListFragment extends BaseFragment {
    private ImageView top_right_iv;
    private RecentContactsFragment fragment;

    @Override
    protected void find() {
        top_right_iv = (ImageView) view.findViewById(R.id.top_right_iv);
    }

    @Override
    public void setListener() {
        top_right_iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The child fragment manager ties RecentContactsFragment to this fragment's lifecycle; it
        // is placed in fragment_container each time initData runs.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        fragment = new RecentContactsFragment();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached, so getActivity() is checked before
        // the status bar is changed.
        if(getActivity()!=null && isVisibleToUser) {
            StatusBarUtil.toStatusBarTextDark(getActivity());
        }
    }


    @Override
    public void reFresh() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.top_right_iv) {
            Intent menu = new Intent(getActivity(), MenuActivity.class);
            getActivity().startActivity(menu);
            // up_in animates MenuActivity in, and 0 means the current screen has no exit
            // animation.
            getActivity().overridePendingTransition(R.anim.up_in, 0);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_chatlist;
    }


}
