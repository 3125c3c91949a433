/*
 * Shows a searchable, paged list of agent shop records fetched from "agentshop/page" with status
 * "0", and lets the user delete a record or open it for editing. find wires the views and the
 * search key, setListener wires pull-to-refresh and load-more, and initData builds the adapter
 * over the shared data list and loads the first page. Each fetch goes through httpGeList: a
 * successful response bumps page and then reaches handData, which replaces the rows for a
 * first-page response and appends for later ones. Touches outside the focused search field hide
 * the soft keyboard through dispatchTouchEvent.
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
import com.ixrator.llim.me.agent.adapter.AgentOpenIngAdapter;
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
 * 正在审核
 */
public class AgentOpenIngActivity extends BaseActivity {
    private RecyclerView recy_list;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText et_search;

    /**
     * Page to request next, starting at 1; a failed request leaves it unchanged, and each success
     * adds one.
     */
    private int page = 1;
    /**
     * Page size sent to the server and the threshold below which handData treats a response as the
     * final page.
     */
    private int length = 30;

    /**
     * Shared by reference with the adapter and only cleared or appended to, so the adapter always
     * renders this same list.
     */
    private List<AgentOpen> data;
    private AgentOpenIngAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_agent_open_ing);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "正在审核");
        topView.top_left_ll.setOnClickListener(finishlistener);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching resets to page 1 and reopens load-more, which a previous short page
                // may have closed, then fetches with the typed text; true consumes the key.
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
                // Starting again at page 1 means the response reaches handData with page at 2, so
                // the current rows are replaced rather than extended.
                page = 1;
                httpGeList();
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the stored page, so the new rows land after the existing ones.
                httpGeList();
            }
        });
    }

    @Override
    protected void initData() {
        // recy_list is assigned in find, so find has to run before initData.
        data = new ArrayList<>();
        adapter = new AgentOpenIngAdapter(R.layout.item_agent_open_ing, data);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_cancel:
                        // position is captured when the row is tapped; deleteMch uses it both to
                        // choose the record sent and to remove the local row.
                        new AlertDialog.Builder(AgentOpenIngActivity.this).setTitle("删除商户").setMessage("确定删除该商户吗？")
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
     * Sends the record's id for deletion. The local row at position is removed and the list
     * redrawn only after the server reports success; a failure toasts its message and keeps the
     * row.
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
     * Requests the stored page with status "0" and the trimmed search text as kw. A failure keeps
     * page as it was, so the next load-more asks for the same page again, and both refresh and
     * load-more close as failed.
     */
    private void httpGeList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("length", length);
        map.put("status", "0");
        map.put("kw", et_search.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this, "agentshop/page", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // The increment has to come before handData, since handData reads page == 2 as
                // meaning this response answered page 1.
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
        // The response data is an object wrapping the record array in its "data" field.
        JSONObject jsonObject = JSON.parseObject(result.getData());
        List<AgentOpen> list = JSON.parseArray(jsonObject.getString("data"), AgentOpen.class);
        // Fewer than length records means no more pages: 12 records against 30 switch load-more
        // off, as does a null or empty result. Only a search or a refresh re-enables it.
        if (list == null || list.size() <= 0 || list.size() < length) {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        // Example: a refresh sets page to 1 and success bumps it to 2, so the list is cleared
        // before the new rows go in. Load-more responses arrive with page at 3 or more and are
        // appended.
        if (page == 2) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside it, in which case
     * its focus is also cleared. The check uses window coordinates and strict comparisons, so a
     * field starting at x 40 with width 200 ends at 240, and a touch at exactly 240 counts as
     * outside.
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
        // Only the down event is checked, so one gesture hides the keyboard at most once. super
        // always receives the event, so the touched view still handles it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
