/*
 * Shows a searchable, paged list of merchant shops fetched from agentshop/page with status "1",
 * along with the total count the server reports. Search, pull-to-refresh and load-more share one
 * page counter: each request sends the current page, success increments it, and handData then
 * either replaces the list (first page) or appends to it. Load-more is turned off when a page
 * comes back shorter than the page size and turned on again by a search or a refresh. Touches
 * outside a focused EditText clear its focus and hide the soft keyboard.
 */
package com.ixrator.llim.me.agent.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.agent.adapter.AgentOpenAlreadyAdapter;
import com.ixrator.llim.me.agent.unit.AgentOpen;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgentOpenAlreadyActivity extends BaseActivity {

    private EditText et_search;
    private TextView tv_mch_count;
    private RecyclerView recy_list;
    private List<AgentOpen> data;
    private AgentOpenAlreadyAdapter adapter;
    /**
     * page is the next page to request, starting at 1; length is the page size sent to the server
     * and also the threshold for detecting the last page.
     */
    private int page = 1, length = 30;
    private SmartRefreshLayout smartRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_agent_open_already);
    }

    @Override
    protected void find() {
        DefaultTopView tv_top = new DefaultTopView(findViewById(R.id.common_top));
        tv_top.initLeftTop("返回", "已开通商户");
        tv_top.top_left_ll.setOnClickListener(this.finishlistener);
        tv_mch_count= (TextView) findViewById(R.id.tv_mch_count);
        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        et_search= (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search action restarts at page 1 with the typed keyword and re-enables
                // load-more, which an earlier short page may have turned off.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    showDialog();
                    page=1;
                    smartRefreshLayout.setEnableLoadMore(true);
                    httpGeList();
                    return true;
                }
                return false;
            }
        });
        recy_list= (RecyclerView) findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and re-enables load-more, and it keeps any keyword
                // still in the search box.
                page=1;
                httpGeList();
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
    protected void initData() {
        data=new ArrayList<>();
        adapter=new AgentOpenAlreadyAdapter(R.layout.item_agent_open_already,data);
        recy_list.setAdapter(adapter);

        // The first load runs with page 1 and an empty keyword unless the box already holds text.
        httpGeList();
    }
    private void httpGeList() {
        HashMap<String,Object>map=new HashMap<>();
        map.put("page",page);
        map.put("length",length);
        map.put("status","1");
        map.put("kw",et_search.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this,"agentshop/page",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Incremented before handData runs, so after the first page handData sees page 2
                // and knows to replace the old list.
                page++;
                handData(result);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                // On failure page is not incremented, so the next load-more asks for the same page
                // again.
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFailure(String message) {
                dismissDialog();
                showToast(message);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }


    /**
     * The result's data object holds a "data" array of shops and a "count" string that is shown as
     * the total.
     */
    protected void handData(HttpResult bean) {
        this.dismissDialog();
        JSONObject jsonObject = JSON.parseObject(bean.getData());
        String json = jsonObject.getString("data");
        String count=jsonObject.getString("count");
        List<AgentOpen> d = JSON.parseArray(json, AgentOpen.class);
        tv_mch_count.setText(count);
        if (d != null && d.size() > 0) {
            // A page shorter than length is the last one; with length 30, a page of 12 turns
            // load-more off, and an empty or missing array does the same.
            if(d.size()<length){
                smartRefreshLayout.setEnableLoadMore(false);
            }
        }else{
            smartRefreshLayout.setEnableLoadMore(false);
        }
        // page equal to 2 means page 1 was just loaded, so results left over from a previous
        // search or refresh are dropped instead of being added to.
        if(page==2){
            data.clear();
        }
        if (d != null) {
            data.addAll(d);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the event is always passed on, so the tap still reaches
        // its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHideInput(View v, MotionEvent ev) {
        // Returns true only when an EditText has focus and the touch falls outside its on-screen
        // bounds from getLocationInWindow; it also clears the focus in that case, so the box stops
        // holding the cursor.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        return false;
    }
    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
