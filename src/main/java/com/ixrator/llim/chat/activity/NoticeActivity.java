/*
 * Lists the user's notices from the "news/list/myNews" endpoint, one page at a time.
 * Pull-to-refresh empties the adapter and starts again at page 1, and load-more appends the next
 * page. httpGetNotices holds the shared request: every callback dismisses the loading dialog and
 * stops both refresh indicators. Only a successful parse in handData moves page forward. Each
 * resume clears the NIM unread count for the session ID passed in the "id" extra.
 */
package com.ixrator.llim.chat.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.chat.adapter.NoticeAdapter;
import com.ixrator.llim.chat.unit.Notice;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeActivity extends BaseActivity {
    /**
     * The page to request next, not the last page shown.
     */
    private int page = 1;                        //当前页数
    private RecyclerView recyclerView;
    private NoticeAdapter noticeAdapter;
    private SmartRefreshLayout notice_refresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_notice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so unread counts that build up while paused
        // are cleared again.
        NIMClient.getService(MsgService.class).clearUnreadCount(getIntent().getStringExtra("id"), SessionTypeEnum.P2P);
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "通知");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);

        recyclerView = findViewById(R.id.list_lv);
        notice_refresh = findViewById(R.id.notice_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        notice_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page and emptying the adapter before the request makes page 1 replace
                // the list instead of being appended to it.
                page = 1;
                noticeAdapter.clear();
                noticeAdapter.notifyDataSetChanged();
                httpGetNotices();

            }
        });

        notice_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for whatever page handData last moved to, so each successful load-more
                // moves one page forward.
                httpGetNotices();
            }
        });
    }

    @Override
    protected void initData() {

        noticeAdapter = new NoticeAdapter(this);

        noticeAdapter.setDataList(new ArrayList<>());
        recyclerView.setAdapter(noticeAdapter);

        // The loading dialog is shown only for the first load; each callback dismisses it anyway.
        showDialog();
        httpGetNotices();
    }

    @Override
    public void onClick(View v) {

    }

    protected void httpGetNotices() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        // Both indicators are finished in every callback, whichever gesture started the request.
        // Failures also report true, so they end as if they succeeded.
        UIApplication.getInstance().getClient().post(this,"news/list/myNews",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult data) {
                dismissDialog();
                handData(data);
                notice_refresh.finishRefresh(true);
                notice_refresh.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                notice_refresh.finishRefresh(true);
                notice_refresh.finishLoadMore(true);
            }

            @Override
            public void onFailure(String e) {
                dismissDialog();
                showToast(e);
                notice_refresh.finishRefresh(true);
                notice_refresh.finishLoadMore(true);
            }
        });
    }

    private void handData(HttpResult data) {
        // Parses the "list" array from the response's data JSON into Notice objects and appends
        // them. page moves forward only here, so a failed request retries the same page. Example:
        // first load asks for page 1 and page becomes 2; load-more then asks for 2 and leaves 3.
        noticeAdapter.addAll(JSON.parseArray(JSON.parseObject(data.getData()).getString("list"), Notice.class));
        page++;
    }
}
