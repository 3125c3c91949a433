/*
 * Shows a paged, searchable list of service messages fetched by posting the page number and search
 * text to "System/getServiceList". Pull-to-refresh, load-more, the search button and initData all
 * go through httpGeList and share the page counter. On success page is advanced first, then
 * handData replaces the list when the first page was just loaded and appends otherwise. handData
 * also turns load-more off when no more rows are expected. A touch outside a focused EditText
 * clears its focus and hides the soft keyboard.
 */
package com.ixrator.llim.chat.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.chat.adapter.ServiceMessageAdapter;
import com.ixrator.llim.chat.unit.ServiceMessage;
import com.ixrator.llim.chat.unit.ServiceMessageList;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceMessageActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private Button btn_search;
    private EditText et_search;
    private RecyclerView recy_list;
    private ServiceMessageAdapter adapter;
    private List<ServiceMessage> data;

    /**
     * Next page to request: starts at 1, is reset to 1 by refresh and search, and is incremented
     * after each successful response, before handData reads it.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_service_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void find() {
        DefaultTopView top_view = new DefaultTopView(findViewById(R.id.common_top));
        top_view.initLeftTop("返回","服务消息");
        top_view.top_left_ll.setOnClickListener(finishlistener);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        btn_search = (Button) findViewById(R.id.btn_search);
        et_search = (EditText) findViewById(R.id.et_search);
        recy_list = (RecyclerView) findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        btn_search.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting page makes the next success see page 2 and clear the list; load-more
                // is re-enabled because handData may have turned it off at the end of the last
                // result set.
                page = 1;
                httpGeList();
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current page, which the last successful response already advanced.
                httpGeList();
            }

        });
    }

    @Override
    protected void initData() {
        //清空该联系人 红点数
        NIMClient.getService(MsgService.class).clearUnreadCount(getIntent().getStringExtra("id"), SessionTypeEnum.P2P);
        // This same list is handed to the adapter, so handData changes it in place and only needs
        // to call notifyDataSetChanged.
        data = new ArrayList<>();
        adapter = new ServiceMessageAdapter(R.layout.item_service_message, data);
        recy_list.setAdapter(adapter);
        httpGeList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            showDialog();
            // A new search starts again at page 1 so its results replace the shown rows; the
            // search text itself is read from et_search inside httpGeList.
            page = 1;
            smartRefreshLayout.setEnableLoadMore(true);
            httpGeList();
        }
    }

    private void httpGeList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("search", et_search.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this, "System/getServiceList", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult hr) {
                dismissDialog();
                // Advanced before handData, so after a request for page 1 handData sees page 2 and
                // clears the old rows.
                page++;
                handData(hr);
                // Both finish calls are made because the callback does not know whether refresh,
                // load-more, search or initData sent the request.
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult hr) {
                dismissDialog();
                showToast(hr.getMessage());
                // page is not advanced on failure, so the next attempt asks for the same page
                // again.
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFailure(String errMsg) {
                dismissDialog();
                showToast(errMsg);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }


    protected void handData(HttpResult hr) {
        dismissDialog();
        ServiceMessageList datalist = JSON.parseObject(hr.getData(), ServiceMessageList.class);
        // Load-more is turned off when the list is missing, empty, or shorter than the reported
        // length; e.g. length 10 with 7 items returned means no further page, while 10 items keeps
        // it on.
        if (datalist.getList() == null || datalist.getList().size() <= 0) {
            smartRefreshLayout.setEnableLoadMore(false);
        } else if (datalist.getList().size() < datalist.getLength()) {
            smartRefreshLayout.setEnableLoadMore(false);
        }

        // page is 2 only right after page 1 was loaded (first load, refresh or search), so old
        // rows are replaced instead of appended.
        if (page == 2) {
            data.clear();
        }
        // An empty or missing list still reaches this point after load-more is turned off, so null
        // must be skipped here.
        if (datalist.getList() != null) {
            data.addAll(datalist.getList());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is passed on to super in every case, so the
        // touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText is handled; no focus or any other focused view returns false.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The field's rectangle comes from its window location plus its size; a touch strictly
            // inside it keeps focus and the keyboard.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                // Focus is cleared before returning true, so once the keyboard is hidden the field
                // no longer holds focus.
                v.clearFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(View v) {
        // If the input manager is null nothing is hidden; otherwise v's window token picks the
        // window whose keyboard is closed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
