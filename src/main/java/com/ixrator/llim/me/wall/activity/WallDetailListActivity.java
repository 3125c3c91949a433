/*
 * Shows the wallet transaction history as a paged list with pull-to-refresh and load-more. The
 * field page holds the next page to request. Refresh resets it to 1 and empties the adapter before
 * fetching, while load-more fetches the current page. handData appends each response and advances
 * page only when a full page arrives, so a short page also turns load-more off.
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
import com.ixrator.llim.me.wall.adapter.WallDetailAdapter;
import com.ixrator.llim.me.wall.unit.WallDetailInfo;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WallDetailListActivity extends BaseActivity {
	private SmartRefreshLayout notice_refresh;
	private WallDetailAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Incremented only in handData after a full page; reset to 1 by pull-to-refresh.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_notice);
	}
	@Override
	protected void find() {
		DefaultTopView dv=new DefaultTopView(findViewById(R.id.common_top));
		dv.initLeftTop("返回", "钱包明细");
		dv.top_left_ll.setOnClickListener(finishlistener);

		recyclerView=findViewById(R.id.list_lv);
		notice_refresh = findViewById(R.id.notice_refresh);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void setListener() {
		notice_refresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// The reset has to come before httpGetList, which reads page when it builds the
				// request; clearing first keeps the refreshed first page from being appended after
				// the old rows.
				page=1;
				adapter.clear();
				adapter.notifyDataSetChanged();
				httpGetList();
			}
		});
		notice_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				httpGetList();
			}
		});
	}

	@Override
	protected void initData() {
		// The refresh listener calls adapter.clear(), so the adapter must exist before any refresh
		// can fire.
		adapter = new WallDetailAdapter(this);
		adapter.setDataList(new ArrayList<>());
		recyclerView.setAdapter(adapter);
		// Only the first load shows the dialog; refresh and load-more rely on the layout's own
		// indicators, though every callback still calls dismissDialog.
		showDialog();
		httpGetList();
	}

	protected void httpGetList() {
		HashMap<String,Object> map = new HashMap<>();
		map.put("page",page);
		UIApplication.getInstance().getClient().post(this, "Center/getAccountBalanceList", map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handData(result);
				// Both finish calls run on every outcome because the same request serves refresh
				// and load-more, and only one of those indicators is active at a time.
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
			public void onFailure(String message) {
				dismissDialog();
				showToast(message);
				notice_refresh.finishRefresh(true);
				notice_refresh.finishLoadMore(true);
			}
		});
	}

	/**
	 * With a length of 10, a list of 10 entries enables load-more and moves page from 1 to 2,
	 * while a list of 7 disables it and leaves page unchanged.
	 */
	private void handData(HttpResult result) {
		WallDetailInfo wallDetailInfo = JSON.parseObject(result.getData(), WallDetailInfo.class);
		adapter.addAll(wallDetailInfo.getList());
		adapter.notifyDataSetChanged();
		// a full page means more entries may follow
		if(wallDetailInfo.getList().size()==wallDetailInfo.getLength()) {
			notice_refresh.setEnableLoadMore(true);
			page++;
		} else {
			notice_refresh.setEnableLoadMore(false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View viewid) {

	}
}
