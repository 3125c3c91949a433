/*
 * Shows the current user's teams as a list and opens a team's chat session when a row is tapped.
 * initData builds a ContactDataAdapter over a ContactDataProvider for the item type passed through
 * start, and a TeamDataChangedObserver reloads that adapter whenever teams are updated or removed.
 * When the list is empty, a button in the empty view opens the contact selector, and
 * onActivityResult turns the chosen accounts into a new team and closes the screen. The observer
 * is registered at the end of initData and unregistered in onDestroy, so those two calls must stay
 * paired.
 */
package com.ixrator.llim.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixrator.llim.R;
import com.ixrator.llim.Team.TeamCreateHelper;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.session.SessionHelper;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.business.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class MyTeamListActivity extends BaseActivity {
    // constant
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";

    // data
    private ContactDataAdapter adapter;

    // ui
    private Button cTeam;
    private ListView lvContacts;
    /**
     * Item-type flags read from the launching intent; they go to the data provider and also pick
     * which team type the count query asks for.
     */
    private int itemType;

    /**
     * Ties the contact-selector result back to onActivityResult; any other request code is ignored
     * there.
     */
    private static final int REQUEST_CODE_ADVANCED = 2;

    /**
     * Puts personType in the extra that initData reads back as itemType.
     */
    public static final void start(Context context, int personType) {
        Intent intent = new Intent();
        intent.setClass(context, MyTeamListActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, personType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_myteamlist);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回","群聊");
        topView.top_left_ll.setOnClickListener(finishlistener);
        lvContacts = (ListView) findViewById(R.id.group_list);
        // The empty view is inflated detached and added to the list's parent by hand, because
        // setEmptyView only toggles visibility and does not attach it to the hierarchy.
        ViewGroup emptyView = (ViewGroup) View.inflate(this,R.layout.empty_layout,null);
        // The create button lives inside the empty view, so it can only be reached while the
        // adapter has no rows.
        cTeam = (Button) emptyView.findViewById(R.id.cteam_bt);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden; ListView switches it to visible whenever the adapter reports no items.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) lvContacts.getParent()).addView(emptyView);
        lvContacts.setEmptyView(emptyView);
    }

    @Override
    public void setListener() {
        lvContacts .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                // Only type 2 rows are ContactItem rows carrying a contact id; label rows and any
                // other type are ignored, which keeps the cast below valid.
                if (item.getItemType() == 2) {
                    SessionHelper.startTeamSession(MyTeamListActivity.this, ((ContactItem) item).getContact().getContactId());
                }
            }
        });
        cTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSelectActivity.Option option = TeamHelper.getCreateContactSelectOption(null, 50);
                // The chosen accounts come back to onActivityResult under REQUEST_CODE_ADVANCED.
                NimUIKit.startContactSelector(MyTeamListActivity.this, option, REQUEST_CODE_ADVANCED);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled selector returns a different result code, and other
        // request codes must fall through untouched.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADVANCED) {
            ArrayList<String> selected = data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
            LogUtil.w("selected###############"+selected.size());
            TeamCreateHelper.createAdvancedTeam(this, selected);
            // The screen closes right after team creation is started; overridePendingTransition
            // must follow finish to set the exit animation.
            finish();
            overridePendingTransition(0,R.anim.up_b_in);
        }
    }

    @Override
    protected void initData() {
        // 131074 is the value used when the launching intent has no such extra.
        itemType = getIntent().getIntExtra(EXTRA_DATA_ITEM_TYPES, 131074);

        ContactDataProvider provider;
        ContactGroupStrategy strategy;
        // Puts every contact row under a single group, so the list shows no alphabetic sections.
        strategy = new GroupStrategy();

        provider = new ContactDataProvider(itemType);
        adapter = new ContactDataAdapter(this, strategy, provider) {

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // No extra fixed rows are added ahead of the loaded data.
                return null;
            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {

            }

            @Override
            protected void onPreReady() {
            }
        };
        // Maps item type -1 to label rows and type 2 to contact rows, matching the type checked in
        // the click handler and in GroupStrategy.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);
        lvContacts.setAdapter(adapter);

        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        /**
         * 查询当前用户的群数量
         */
        NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(itemType == 131074 ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal);

        adapter.load(true);

        // Registered only after the adapter exists, because both observer callbacks call
        // adapter.load.
        registerTeamUpdateObserver(true);
    }

    /**
     * Any team update or removal triggers a full reload of the adapter instead of patching single
     * rows.
     */
    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> m) {
            adapter.load(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
            adapter.load(true);
        }
    };

    private void registerTeamUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
    }

    @Override
    protected void onDestroy() {
        registerTeamUpdateObserver(false);
        super.onDestroy();
    }

    private static class GroupStrategy extends ContactGroupStrategy {

        GroupStrategy() {
            // Declares the one group "?" at index 0 with an empty title.
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            // Items that are not type 2 get no group.
            if (item.getItemType() != 2) {
                return null;
            }
            return "?";
        }
    }

    /**
     * When isShow is false, the keyboard is hidden only if a view has focus. When isShow is true
     * and nothing has focus, the keyboard is force-toggled instead of being shown for a view.
     */
    protected void showKeyboard(boolean isShow) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
