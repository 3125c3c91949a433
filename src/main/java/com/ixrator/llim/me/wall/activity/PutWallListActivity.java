/*
 * Shows the user's withdrawal records as a paged list that the user can refresh with a pull
 * gesture and extend with a load-more gesture. The initial load and both gestures call httpGeList,
 * which posts the current page to Withdraw/getWithdrawList. On success the page counter advances
 * and handData merges the rows into the list shared with the adapter. The page counter is the only
 * state carried between requests: a refresh resets it to 1, and handData reads it to tell a first
 * page, which replaces the rows, from a later one, which is appended.
 */
package com.ixrator.llim.me.wall.activity;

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
import com.ixrator.llim.me.wall.adapter.PutWallAdapter;
import com.ixrator.llim.me.wall.unit.PutWall;
import com.ixrator.llim.me.wall.unit.PutWallInfo;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PutWallListActivity extends BaseActivity{

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recy_list;
    private PutWallAdapter adapter;
    /**
     * Backing list handed to the adapter; it is changed in place and then announced with
     * notifyDataSetChanged, so it must not be reassigned after initData.
     */
    private List<PutWall> data;

    /**
     * Number of the next page to request. It only advances on success, so after a failed request
     * the next gesture asks for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_putwalllist);
    }

    @Override
    protected void find(){
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回","提现记录");
        topView.top_left_ll.setOnClickListener(finishlistener);
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);
        recy_list = (RecyclerView)findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void setListener(){
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                httpGeList();
                // Load-more is re-enabled before the response arrives; handData may switch it off
                // again if the fresh first page is short or empty.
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
    public void onClick(View v){
    }


    @Override
    protected void initData(){
        data = new ArrayList<>();
        adapter = new PutWallAdapter(this,R.layout.item_putwall,data);
        recy_list.setAdapter(adapter);

        showDialog();
        httpGeList();
    }

    private void httpGeList(){
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        UIApplication.getInstance().getClient().post(this, "Withdraw/getWithdrawList",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Advanced before handData runs, which is why handData treats page == 2 as the
                // first page: page 1 was requested, it succeeded, and the counter is now 2.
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
            public void onFailure(String errorValues) {
                dismissDialog();
                showToast(errorValues);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    protected void handData(HttpResult result){
        dismissDialog();
        PutWallInfo info = JSON.parseObject(result.getData(),PutWallInfo.class);
        if(info.getList() != null && info.getList().size() > 0){
            // Fewer rows than info.getLength() means there is no further page. For example, 7 rows
            // against a length of 10 disables load-more. A null or empty list disables it as well.
            if(info.getList().size() < info.getLength()){
                smartRefreshLayout.setEnableLoadMore(false);
            }
        }else{
            smartRefreshLayout.setEnableLoadMore(false);
        }
        // page has already advanced here, so 2 means the response was for page 1 (the initial load
        // or a refresh). The old rows are then cleared rather than appended to.
        if(page == 2){
            data.clear();
        }
        if(info.getList() != null){
            data.addAll(info.getList());
        }
        adapter.notifyDataSetChanged();
    }
}
