/*
 * Shows the user's chain withdrawal records as a paged list with pull-to-refresh and load-more.
 * page holds the next page to request and is raised after each successful response, before
 * handData runs. handData uses page==2 to tell that the first page just arrived and replaces the
 * rows, while later pages are appended. Load-more is switched off once a page comes back shorter
 * than the reported page length, and a refresh switches it back on.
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
import com.ixrator.llim.me.liantiao.adapter.PutLiantiaoAdapter;
import com.ixrator.llim.me.liantiao.unit.PutLiantiao;
import com.ixrator.llim.me.liantiao.unit.PutLiantiaoInfo;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PutLiantiaoListActivity extends BaseActivity {
    private RecyclerView recy_list;
    private PutLiantiaoAdapter adapter;
    private List<PutLiantiao> data;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page number to request; after a successful response it is one past the page just shown.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_putliantiaolist);
    }

    @Override
    protected void find() {
        DefaultTopView dtv = new DefaultTopView(findViewById(R.id.common_top));
        dtv.initLeftTop("返回","提现记录");
        dtv.top_left_ll.setOnClickListener(finishlistener);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        recy_list = findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next success raise page to 2, which tells handData to
                // clear the old rows.
                page =1;
                httpGeList();
                // Re-enabled here because a short last page may have switched load-more off
                // earlier.
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                httpGeList();
            }
        });
    }

    @Override
    protected void initData() {
        data = new ArrayList<>();
        adapter = new PutLiantiaoAdapter(this, R.layout.item_putliantiao, data);
        recy_list.setAdapter(adapter);
        // The blocking dialog is only shown for the first load; refresh and load-more rely on the
        // layout's own indicators.
        showDialog();
        httpGeList();
    }

    @Override
    public void onClick(View v) {

    }

    private void httpGeList(){

        HashMap<String, Object> params = new HashMap<>();
        params.put("page",page);
        UIApplication.getInstance().getClient().post(this, "Withdraw/getChainWithdrawList", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Raised before handData, so handData sees 2 after the first page, 3 after the
                // second, and so on.
                page++;
                handData(result);
                // Both finish calls run on every response, since the same request serves refresh
                // and load-more.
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
        PutLiantiaoInfo putLiantiaoInfo = JSON.parseObject(result.getData(), PutLiantiaoInfo.class);
        // A missing, empty or short page is treated as the last one, e.g. length 10 with 7 items
        // turns load-more off.
        if (putLiantiaoInfo.getList()==null ||putLiantiaoInfo.getList().size()<=0||putLiantiaoInfo.getList().size()<putLiantiaoInfo.getLength() ){
            smartRefreshLayout.setEnableLoadMore(false);
        }

        // Only the first page replaces the list, so a refresh drops stale rows while load-more
        // appends.
        if (page==2){
            data.clear();
        }
        if (putLiantiaoInfo.getList()!=null) {
            data.addAll(putLiantiaoInfo.getList());
        }
        adapter.notifyDataSetChanged();
    }
}
