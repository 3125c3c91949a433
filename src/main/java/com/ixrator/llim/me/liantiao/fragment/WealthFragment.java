/*
 * Shows the wealth ranking as a paged list with pull-to-refresh and load-more, 30 entries per
 * request. page holds the page the next request asks for. It starts at 1, is reset to 1 on
 * refresh, and is incremented only after a successful response, so a failed request retries the
 * same page. The list handed to WealthAdapter in initData is changed in place and the adapter is
 * notified, so that list object must not be replaced.
 */
package com.ixrator.llim.me.liantiao.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.liantiao.adapter.WealthAdapter;
import com.ixrator.llim.me.liantiao.unit.Wealth;
import com.ixrator.llim.me.liantiao.unit.WealthInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WealthFragment extends BaseFragment{
	
	private ListView list_lv;
	private SmartRefreshLayout smartRefreshLayout;
	private WealthAdapter wealthAdapter;
	private List<Wealth> list;
	
	private int page = 1;
	private int pageCount = 30;
	
	@Override
	protected void find() {
		list_lv = (ListView)view.findViewById(R.id.list_lv);
		smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
	}

	@Override
	public void setListener() {
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				page = 1;
				httpGeList();
				// Re-enables load-more, since a short or empty page may have turned it off.
				smartRefreshLayout.setEnableLoadMore(true);
			}
		});
		smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				httpGeList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initData() {
		list = new ArrayList<>();
		wealthAdapter = new WealthAdapter(getActivity(),list);
		list_lv.setAdapter(wealthAdapter);

		httpGeList();
	}

	@Override
	public void reFresh() {
		
	}

	@Override
	protected int setContentView() {
		return R.layout.frag_wealth;
	}

	private void httpGeList() {
		showDialog();
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("page", page);
		mapParams.put("length", pageCount);
		UIApplication.getInstance().getClient().post(getActivity(), "Center/getWealthList", mapParams, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				// Incremented before handDataLogin, which reads page == 2 as "the first page just
				// arrived".
				page++;
				dismissDialog();
				handDataLogin(result);

				// Both finish calls are made whichever gesture started the request; finishing the
				// idle one has no visible effect.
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

	protected void handDataLogin(HttpResult result) {
		dismissDialog();

		WealthInfo wealthInfo = JSON.parseObject(result.getData(), WealthInfo.class);
		if(wealthInfo.getList()!=null&&wealthInfo.getList().size()>0){
			// A short page, e.g. 12 of 30, means there is nothing more to load; an empty or null
			// list disables load-more too.
			if(wealthInfo.getList().size()<pageCount){
				smartRefreshLayout.setEnableLoadMore(false);
			}

		}else{
			smartRefreshLayout.setEnableLoadMore(false);
		}
		// After the first page, old rows are cleared before adding, so a refresh replaces the list
		// instead of appending to it.
		if(page==2){
			list.clear();
		}

		if(wealthInfo.getList()!=null){
			list.addAll(wealthInfo.getList());
		}
		wealthAdapter.notifyDataSetChanged();
	}
}
