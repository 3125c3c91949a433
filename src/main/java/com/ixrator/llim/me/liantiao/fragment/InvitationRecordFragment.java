/*
 * Shows the user's invitation records as a paged list with pull-to-refresh and load-more. initData
 * builds the adapter, shows the loading dialog and fetches page 1. httpGetList posts the current
 * page to Center/getPromotionList, and handData appends the parsed rows and decides whether
 * another page exists. The page field is shared by refresh, load-more and handData: refresh resets
 * it to 1, load-more sends it unchanged, and only a full page advances it.
 */
package com.ixrator.llim.me.liantiao.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.liantiao.adapter.InvitationRecordAdapter;
import com.ixrator.llim.me.liantiao.unit.InvitationRecordInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class InvitationRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private InvitationRecordAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private int page = 1;

    @Override
    protected void find() {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh starts over: it clears the rows and resets the page before fetching. It
                // also re-enables load-more, since handData may have turned it off after a short
                // page.
                page = 1;
                adapter.clear();
                adapter.notifyDataSetChanged();
                httpGetList();
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the page already advanced by the last full response, so there is no
                // increment here.
                httpGetList();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setContentView() {
        return R.layout.frag_invitationrecord;
    }

    @Override
    protected void initData() {
        adapter = new InvitationRecordAdapter(getActivity());
        adapter.setDataList(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setEnableLoadMore(true);
        // httpGetList's callbacks call dismissDialog on every outcome, which closes the dialog
        // shown here. Later refresh and load-more fetches call dismissDialog as well, though they
        // show no dialog themselves.
        showDialog();
        httpGetList();
    }

    @Override
    public void reFresh() {

    }

    protected void httpGetList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        // Each callback ends both the refresh and the load-more animation, because the same
        // request serves both gestures and the callback does not know which one started it.
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getPromotionList", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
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
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    private void handData(HttpResult result) {
        // result.getData() is parsed with fastjson into InvitationRecordInfo; its list supplies
        // the rows, and its length is compared with the row count below.
        InvitationRecordInfo invitationRecordInfo = JSON.parseObject(result.getData(), InvitationRecordInfo.class);
        adapter.addAll(invitationRecordInfo.getList());
        adapter.notifyDataSetChanged();
        // A page counts as full when its row count equals length. For example, length 10 with 10
        // rows moves page from 1 to 2, while 4 rows leave page unchanged and disable load-more,
        // ending the list.
        if(invitationRecordInfo.getList().size() == invitationRecordInfo.getLength()){
            page++;
        }else{
            smartRefreshLayout.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }
}
