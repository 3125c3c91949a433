/*
 * Shows a paged list of chain records fetched from "Center/getAccountChainList". initData installs
 * an empty adapter and requests page 1. Pull-to-refresh resets page to 1 and clears the adapter
 * before reloading, while load-more requests the current page. handData appends each response's
 * list and advances page only when the returned list size equals the reported length; otherwise it
 * turns load-more off. page is the cursor shared between the listeners and handData.
 */
package com.ixrator.llim.me.liantiao.activity;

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
import com.ixrator.llim.me.liantiao.adapter.LiantiaoAdapter;
import com.ixrator.llim.me.wall.unit.WallDetailInfo;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LianTiaoListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout notice_refresh;
    private LiantiaoAdapter adapter;
    /**
     * Next page to request; it starts at 1, is reset by refresh and is incremented only in
     * handData after a full page.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_notice layout, which supplies the list_lv and notice_refresh ids
        // used in find.
        loadView(R.layout.activity_notice);
    }
    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "链条明细");
        topView.top_left_ll.setOnClickListener(finishlistener);
        recyclerView = findViewById(R.id.list_lv);
        notice_refresh = findViewById(R.id.notice_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(LianTiaoListActivity.this));
    }
    @Override
    public void setListener() {
        notice_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Rows are cleared before the request is sent, so a failed refresh leaves the list
                // empty.
                adapter.clear();
                adapter.notifyDataSetChanged();
                httpGetList();
            }
        });
        notice_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is not changed here because handData already advanced it after the last
                // full page.
                httpGetList();
            }
        });
    }
    @Override
    protected void initData() {
        adapter = new LiantiaoAdapter(LianTiaoListActivity.this);
        adapter.setDataList(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The dialog is shown only for the first load, but every callback calls dismissDialog,
        // which also covers refresh and load-more requests.
        showDialog();
        httpGetList();
    }
    @Override
    public void onClick(View view) {

    }

    protected void httpGetList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        UIApplication.getInstance().getClient().post(this, "Center/getAccountChainList", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
                // Both finish calls are made whichever gesture started the request, so the active
                // indicator stops in every case.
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
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
                notice_refresh.finishRefresh(true);
                notice_refresh.finishLoadMore(true);
            }
        });
    }

    private void handData(HttpResult result) {
        WallDetailInfo wallDetailInfo = JSON.parseObject(result.getData(),WallDetailInfo.class);
        adapter.addAll(wallDetailInfo.getList());
        adapter.notifyDataSetChanged();
        // For example, with length 10, a reply of 10 items enables load-more and moves page from 1
        // to 2, while 7 items disables load-more and leaves page unchanged.
        if(wallDetailInfo.getList().size() == wallDetailInfo.getLength()){
            notice_refresh.setEnableLoadMore(true);
            page++;
        }else{
            notice_refresh.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }
}
