/*
 * Shows a paged list of asset exchange orders filtered by a status string that newInstance stores
 * in the arguments under "tag". initData installs an adapter with an empty list, shows a progress
 * dialog and posts the current page and status to "Center/getPromotionList". Every callback
 * dismisses the dialog: failures toast the message, and success hands the response to handData.
 * handData parses the data, appends the rows to the adapter and decides whether page moves on.
 */
package com.ixrator.llim.me.unionnum.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.unionnum.adapter.AssetExchangeOrderAdapter;
import com.ixrator.llim.me.unionnum.entity.AssetExchangeOrder;
import com.ixrator.llim.me.unionnum.entity.AssetExchangeOrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetExchangeOrderFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private String tag;
    /**
     * 1-based page number sent with each request; only handData changes it, and only after a full
     * page.
     */
    private int page = 1;
    private AssetExchangeOrderAdapter assetExchangeOrderAdapter;

    public static AssetExchangeOrderFragment newInstance(String tag) {
        AssetExchangeOrderFragment fragment = new AssetExchangeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_unionnum_asset_exchange_order;
    }

    @Override
    protected void find() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        assetExchangeOrderAdapter = new AssetExchangeOrderAdapter(getActivity());
        // Starts from an empty list so later results can be appended with addAll instead of
        // replacing the data.
        assetExchangeOrderAdapter.setDataList(new ArrayList<AssetExchangeOrder>());
        recyclerView.setAdapter(assetExchangeOrderAdapter);
        // The dialog opened here is closed in every callback of the request, whether it succeeds
        // or fails.
        showDialog();
        getAssetExchangeOrder();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tag = getArguments().getString("tag");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void reFresh() {

    }

    protected void getAssetExchangeOrder() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        // The tab's status ("0" all, "1" pending, "2" done). Read from the arguments here, because
        // this first runs from initData, before onActivityCreated sets tag.
        map.put("status", getArguments().getString("tag"));
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getPromotionList", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });

    }

    private void handData(HttpResult result) {
        // The response data must be JSON for AssetExchangeOrderInfo; getList() is used unchecked
        // below, so a response with no list would fail there.
        AssetExchangeOrderInfo assetExchangeOrderInfo = JSON.parseObject(result.getData(), AssetExchangeOrderInfo.class);

        // Rows are appended, so calling the request again adds rows under those already shown
        // rather than replacing them.
        assetExchangeOrderAdapter.addAll(assetExchangeOrderInfo.getList());
        assetExchangeOrderAdapter.notifyDataSetChanged();
        // Example: with getLength() 10, receiving 10 rows moves page from 1 to 2. Receiving 7
        // leaves page at 1, so a repeated request asks for the same page again.
        if (assetExchangeOrderInfo.getList().size() == assetExchangeOrderInfo.getLength()) {
            page++;
        }
    }
}
