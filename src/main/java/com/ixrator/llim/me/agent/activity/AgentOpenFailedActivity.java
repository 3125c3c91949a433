/*
 * Shows a searchable, paged list of agent shop records fetched from "agentshop/page" with status
 * "2", and lets the user delete a record or open it for editing. find wires the views and the
 * search key, setListener wires pull-to-refresh and load-more, and initData builds the adapter
 * over the shared data list and requests the first page. Every fetch goes through httpGeList,
 * whose success path bumps page and then calls handData, which replaces the list on a first-page
 * response and appends otherwise. dispatchTouchEvent hides the soft keyboard when a touch lands
 * outside the focused search field.
 */
package com.ixrator.llim.me.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.agent.adapter.AgentOpenFailedAdapter;
import com.ixrator.llim.me.agent.unit.AgentOpen;
import com.ixrator.llim.view.DefaultTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开通失败
 */
public class AgentOpenFailedActivity extends BaseActivity {
    private RecyclerView recy_list;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText et_search;

    /**
     * Number of the next page to request, starting at 1; it advances only on a successful
     * response, so after a first-page success it reads 2.
     */
    private int page = 1;
    /**
     * Page size sent with each request, and also the count handData compares against to decide
     * that the last page was reached.
     */
    private int length = 30;

    /**
     * Backing list shared with the adapter by reference; it is only cleared and appended to, so
     * the adapter keeps seeing the same instance.
     */
    private List<AgentOpen> data;
    private AgentOpenFailedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_agent_open_failed);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "开通失败");
        topView.top_left_ll.setOnClickListener(finishlistener);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts at page 1 and re-enables load-more, which an earlier short
                // page may have turned off, before fetching with the current text; returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showDialog();
                    page = 1;
                    smartRefreshLayout.setEnableLoadMore(true);
                    httpGeList();
                    return true;
                }
                return false;
            }
        });
        recy_list = (RecyclerView) findViewById(R.id.recy_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recy_list.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so its response arrives in handData with page
                // reading 2 and replaces the rows instead of appending.
                page = 1;
                httpGeList();
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends the stored page unchanged, so its rows are appended after the
                // current ones.
                httpGeList();
            }
        });
    }

    @Override
    protected void initData() {
        // initData sets the adapter on recy_list, which find assigns, so find must have run first.
        data = new ArrayList<>();
        adapter = new AgentOpenFailedAdapter(R.layout.item_agent_open_failed, data);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_cancel:
                        // The dialog captures position at tap time, and deleteMch uses that same
                        // index both to pick the record sent and to remove the local row.
                        new AlertDialog.Builder(AgentOpenFailedActivity.this).setTitle("删除商户").setMessage("确定删除该商户吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteMch(position, data.get(position));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

                        break;
                    case R.id.rl_modify:
                        jump(AgentOpenActivity.class, "agentOpen", data.get(position));
                        break;
                }
            }
        });
        recy_list.setAdapter(adapter);

        httpGeList();
    }

    /**
     * Deletes the record on the server by its id. Only on success is the row at position removed
     * and the whole list redrawn; on failure the list is left untouched and the message is
     * toasted.
     */
    private void deleteMch(final int position, AgentOpen agentOpen) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", agentOpen.getId());
        UIApplication.getInstance().getClient().post(this, "agentshop/del", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                data.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Fetches the stored page with status "2" and the trimmed search text as kw. On failure page
     * stays where it was, so a later load-more retries the same page, and both indicators close as
     * failed.
     */
    private void httpGeList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("length", length);
        map.put("status", "2");
        map.put("kw", et_search.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this, "agentshop/page", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // page must be bumped before handData runs, because handData treats page == 2 as
                // the sign that this response answered a page-1 request.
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
        // The response data is an object whose "data" field holds the array of records.
        JSONObject jsonObject = JSON.parseObject(result.getData());
        List<AgentOpen> list = JSON.parseArray(jsonObject.getString("data"), AgentOpen.class);
        // A page shorter than length ends paging: 12 records against a length of 30 turn load-more
        // off, as does a null or empty result. Only a search or a refresh turns it back on.
        if (list == null || list.size() <= 0 || list.size() < length) {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        // Example: refresh sets page to 1 and success bumps it to 2, so the old rows are cleared
        // first. A load-more response arrives with page at 3 or more and is appended.
        if (page == 2) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside it, and
     * clears that view's focus in that case. The bounds are compared in window coordinates with
     * strict inequalities, so for a field at left 40 and width 200 the right edge is 240, and a
     * touch at x = 240 counts as outside.
     */
    private boolean isHideInput(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                view.clearFocus();
                // 使EditText触发一次失去焦点事件
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(View view) {
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null)
            systemService.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture hides the keyboard at most once. The event is
        // always passed on to super, so the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
