/*
 * Shows platform announcements as a searchable list, one page at a time, from
 * "System/getNoticeList". httpGeList sends the current page and search text. On success it
 * advances page before handData merges the response into data, the list the adapter shares.
 * Refresh and search both reset to page 1 and re-enable load-more. handData turns load-more off
 * when a page comes back short. Tapping an item opens the detail screen for that announcement. A
 * touch outside the focused search box clears its focus and hides the keyboard.
 */
package com.ixrator.llim.chat.activity;

import android.content.Context;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.chat.adapter.PlatformBulletinAdapter;
import com.ixrator.llim.chat.unit.PlatformBulletin;
import com.ixrator.llim.chat.unit.PlatformBulletinList;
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

/**
 * 平台消息
 */
public class PlatformBulletinActivity extends BaseActivity {
    private int page = 1;                        //当前页数
    private SmartRefreshLayout smartRefreshLayout;
    private Button btn_search;
    private EditText et_search;
    private RecyclerView recy_list;
    private PlatformBulletinAdapter adapter;
    /**
     * The same list object backs the adapter; handData changes it in place and then notifies the
     * adapter.
     */
    private List<PlatformBulletin> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_platform_bulletin);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "平台公告");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        btn_search = findViewById(R.id.btn_search);
        et_search = findViewById(R.id.et_search);
        recy_list = findViewById(R.id.recy_list);
        recy_list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        btn_search.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Load-more is re-enabled because handData may have turned it off at the end of
                // the list. The old items are not cleared here; handData clears them when the
                // first page arrives.
                page = 1;
                httpGeList();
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

        NIMClient.getService(MsgService.class).clearUnreadCount(getIntent().getStringExtra("id"), SessionTypeEnum.P2P);
        data = new ArrayList<>();

        adapter =new PlatformBulletinAdapter(R.layout.item_platform_bulletin,data);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped bulletin under the "platformBulletin" key that
                // PlatformBulletinDetailActivity reads in initData.
                jump(PlatformBulletinDetailActivity.class,"platformBulletin",data.get(position));
            }
        });
        recy_list.setAdapter(adapter);
        httpGeList();
    }

    @Override
    public void onClick(View v) {
        // A search starts again from page 1 with the current text. et_search is read on every
        // request, so later load-more pages keep the same filter.
        if(v.getId() == R.id.btn_search){
            showDialog();
            page = 1;
            smartRefreshLayout.setEnableLoadMore(true);
            httpGeList();
        }
    }
    private void httpGeList(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("search",et_search.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this,"System/getNoticeList",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult data) {
                dismissDialog();
                // page moves forward before handData runs, so handData sees page == 2 exactly when
                // the response is for page 1.
                page++;
                handData(data);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                // Failures report false to both indicators and leave page unchanged, so the next
                // attempt asks for the same page again.
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFailure(String e) {
                dismissDialog();
                showToast(e);
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 处理数据
     *
     * @param data
     */
    protected void handData(HttpResult data) {
        dismissDialog();
        PlatformBulletinList platformBulletinList = JSON.parseObject(data.getData(),PlatformBulletinList.class);

        // Load-more is turned off when the list is missing, empty, or shorter than the response's
        // length value. Example: length 10 with 7 items returned means this was the last page.
        if(platformBulletinList.getList()==null||platformBulletinList.getList().size()<=0||(platformBulletinList.getList().size() < platformBulletinList.getLength()) ) {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        // A page-1 response (page now 2, see httpGeList) replaces the old items. This is how
        // refresh and search drop stale results.
        if(page == 2){
            this.data.clear();
        }
        if(platformBulletinList.getList() != null){
            this.data.addAll(platformBulletinList.getList());
        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The event is always passed on afterwards, so the tap still
        // reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                View view = getCurrentFocus();
                if (isHideInput(view, event)) {
                    hideSoftInput(view);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isHideInput(View view, MotionEvent event) {
        // Returns true, and clears focus, only when the focused view is an EditText and the touch
        // lands outside it. Example: a box at left 20, top 100, 300 wide and 50 high; a touch at
        // (10, 120) is left of 20, so the keyboard hides.
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                view.clearFocus();
                return true;
            }
        }
        // Focus on anything other than an EditText never hides the keyboard.
        return false;
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
