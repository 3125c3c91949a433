/*
 * Shows a paged list of industries fetched from the "shopcate/page" endpoint and hands the one the
 * user taps back to the caller as the "industry" extra with RESULT_OK. initData builds the adapter
 * over the shared data list and fires the first request. Pull-to-refresh resets page to 1 and
 * refetches, while load-more fetches whatever page the counter points at. Every successful
 * response advances page and goes through handData, which replaces the list for the first page,
 * appends for later pages, and turns load-more on only when a full page came back.
 */
package com.ixrator.llim.me.unionnum.activity;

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
import com.ixrator.llim.me.agent.unit.Industry;
import com.ixrator.llim.me.unionnum.adapter.IndustryMchAdapter;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndustryListMchActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recy_list;

    private IndustryMchAdapter adapter;
    private List<Industry> data;

    /**
     * 1-based number of the page the next request asks for; it only moves forward after a
     * successful response, so a failed request is retried for the same page.
     */
    private int page = 1;
    /**
     * Rows asked for per request; handData also uses it to decide whether another page can exist.
     */
    private int length = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_industry_mch);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "选择所属行业");
        topView.top_left_ll.setOnClickListener(finishlistener);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Load-more stays off until a response proves that a full first page exists.
        smartRefreshLayout.setEnableLoadMore(false);
        recy_list = findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                httpGeList();
                // Load-more is switched off for the refresh; handData switches it back on if the
                // refreshed first page turns out to be full.
                smartRefreshLayout.setEnableLoadMore(false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // page already names the next page, because the previous successful response
                // incremented it.
                httpGeList();
            }
        });
    }

    @Override
    protected void initData() {
        data = new ArrayList<>();
        adapter = new IndustryMchAdapter(R.layout.item_industry_mch, data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent= new Intent();
                // The adapter is backed by this same list, so position points at the row that
                // was tapped.
                intent.putExtra("industry", data.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        recy_list.setAdapter(adapter);
        // First load, sent with page still at 1.
        httpGeList();
    }

    private void httpGeList() {
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("page", page);
        parmas.put("length", length);
        UIApplication.getInstance().getClient().post(this, "shopcate/page", parmas, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Incremented before handData runs, so handData sees page == 2 right after page 1
                // has arrived.
                page = page + 1;
                handData(result);
                // The same callback serves the first load, refresh and load-more, so both
                // indicators are finished here whichever gesture started the request.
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

    protected void handData(HttpResult result) {
        dismissDialog();

        List<Industry> alist = JSON.parseArray(result.getData(), Industry.class);
        // With length 30, a response of 30 rows keeps load-more on, while 12 rows, an empty list
        // or a null parse result turns it off because no further page is expected.
        if (null == alist || alist.size() <= 0 || alist.size() < length) {
            smartRefreshLayout.setEnableLoadMore(false);
        } else {
            smartRefreshLayout.setEnableLoadMore(true);
        }
        // page has already been incremented, so page == 2 means this response is page 1 (first
        // load or refresh); only then are the old rows dropped, and later pages append.
        if (page == 2) {
            data.clear();
        }
        if (alist != null) {
            data.addAll(alist);
        }
        // A full rebind covers both the cleared-and-refilled case and the appended case.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }
}
