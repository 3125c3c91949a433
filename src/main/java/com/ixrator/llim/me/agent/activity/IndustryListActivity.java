/*
 * Shows a paged list from "shopcate/page" and returns the tapped Industry to the screen that
 * opened it. find wires the title bar and the list with load-more switched off, setListener
 * connects refresh and load-more to httpGeList, and initData builds the adapter over the shared
 * data list and fetches page 1. Each successful response bumps page before handData, which
 * replaces the rows when page reads 2 and appends otherwise.
 */
package com.ixrator.llim.me.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.agent.adapter.IndustryAdapter;
import com.ixrator.llim.me.agent.unit.Industry;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择行业
 */
public class IndustryListActivity extends BaseActivity {
    private RecyclerView recy_list;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Next page to request, starting at 1; it advances only when a request succeeds.
     */
    private int page = 1;
    /**
     * Page size sent with each request, and the count handData compares against to decide whether
     * more pages may exist.
     */
    private int length = 30;

    private List<Industry> data;
    private IndustryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_industry);
    }


    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "选择所属行业");
        topView.top_left_ll.setOnClickListener(finishlistener);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Load-more starts off, and refresh turns it off again. handData turns it on after a full
        // page.
        smartRefreshLayout.setEnableLoadMore(false);
        recy_list = (RecyclerView) findViewById(R.id.recy_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recy_list.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // page is reset before the request, so its response reaches handData with page at
                // 2 and replaces the rows.
                page = 1;
                httpGeList();
                smartRefreshLayout.setEnableLoadMore(false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the stored page unchanged, so its rows are appended.
                httpGeList();
            }
        });
    }

    @Override
    protected void initData() {
        data = new ArrayList<>();
        adapter = new IndustryAdapter(R.layout.item_industry, data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen Industry goes back as the "industry" extra with RESULT_OK, and the
                // screen finishes, so only a caller that started it for a result receives it.
                Intent intent = new Intent();
                intent.putExtra("industry", data.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recy_list.setAdapter(adapter);

        httpGeList();
    }

    /**
     * Requests one page with no filter. A failure leaves page unchanged, so the next load-more
     * retries that same page.
     */
    private void httpGeList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("length", length);
        UIApplication.getInstance().getClient().post(this, "shopcate/page", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                page++;
                handData(result);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    protected void handData(HttpResult result) {
        dismissDialog();
        // Here the response data is the array itself, not an object with a "data" field.
        List<Industry> list = JSON.parseArray(result.getData(), Industry.class);
        // Load-more is set both ways on every response: 30 or more items keep paging open, while 7
        // items, none or a null parse close it.
        if (list == null || list.size() <= 0 || list.size() < length) {
            smartRefreshLayout.setEnableLoadMore(false);
        } else {
            smartRefreshLayout.setEnableLoadMore(true);
        }
        // page reads 2 only for a response to a page-1 request, because it is bumped before
        // handData, so a refresh replaces the old rows.
        if (page == 2) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

}
