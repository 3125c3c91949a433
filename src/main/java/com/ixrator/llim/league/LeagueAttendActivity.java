/*
 * Lets the user search leagues from the alliance/page endpoint, add one through a row's child
 * view, or open its detail page, and tells the caller afterwards whether anything changed. Listing
 * follows the same cycle as LeagueActivity: togetData or a gesture sets page, httpGeList posts it,
 * and handData rebuilds or extends leagueAttendInfos, the list shared with the adapter. A row with
 * an empty flowid counts as not yet added. httpAttend fills that field from the server reply,
 * which both redraws the row and blocks a second add. Each successful change sets isAttendLeague,
 * which both exits turn into a LEAGUETO_CODE result.
 */
package com.ixrator.llim.league;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.WebViewNoTitleActivity;
import com.ixrator.llim.league.adapter.LeagueAttenAdapter;
import com.ixrator.llim.league.unit.LeagueAttendInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LeagueAttendActivity extends BaseActivity {

    private EditText league_attend_edit;
    private TextView league_attend_search;
    private ImageView iv_back;
    private RecyclerView league_attend_recycler;
    private List<LeagueAttendInfo> leagueAttendInfos;
    private SmartRefreshLayout league_attend_refresh;
    /**
     * 1-based page sent with each request; page 1 replaces the list, while higher pages append to
     * it.
     */
    private int page = 1;
    private View league_attend_empty;
    private LeagueAttenAdapter leagueAdapter;
    /**
     * Becomes true after the first successful add or follow change and is never reset. Both exit paths check it to
     * decide whether to report LEAGUETO_CODE.
     */
    private boolean isAttendLeague = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_league_attend);
        // Starts the first load of page 1, with the blocking dialog, as soon as the screen is
        // created.
        togetData();
    }

    @Override
    protected void find() {
        league_attend_edit = (EditText) findViewById(R.id.league_attend_edit);
        league_attend_search = (TextView) findViewById(R.id.league_attend_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        league_attend_recycler = (RecyclerView) findViewById(R.id.league_attend_recycler);
        league_attend_refresh = (SmartRefreshLayout) findViewById(R.id.league_attend_refresh);
        league_attend_empty = findViewById(R.id.league_attend_empty);
    }

    @Override
    public void setListener() {
        league_attend_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        leagueAttendInfos = new ArrayList<>();
        league_attend_recycler.setLayoutManager(new LinearLayoutManager(this));
        leagueAdapter = new LeagueAttenAdapter(leagueAttendInfos);
        league_attend_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 第一项添加上边距 spacing_layout_margin
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) getResources().getDimension(R.dimen.spacing_layout_margin);
                }
            }
        });
        league_attend_recycler.setAdapter(leagueAdapter);
        // Neither gesture is switched on or off explicitly here; a pull only resets the page, and
        // handData alone sets load-more from the page size.
        league_attend_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                httpGeList();
            }
        });
        league_attend_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; a failed request lowers it again so the same page is
                // asked for next time.
                page++;
                httpGeList();
            }
        });
        initAdapterClick();
    }

    private void showEmpty() {
        league_attend_recycler.setVisibility(View.GONE);
        league_attend_empty.setVisibility(View.VISIBLE);
    }

    private void dismissEmpty() {
        league_attend_recycler.setVisibility(View.VISIBLE);
        league_attend_empty.setVisibility(View.GONE);
    }

    private void initAdapterClick() {
        leagueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes the list the adapter was built on, so positions line up with
                // leagueAttendInfos.
                LeagueAttendInfo info = leagueAttendInfos.get(position);
                Bundle bundle = new Bundle();
                String url = null;
                try {
                    // Builds the same detail URL as LeagueActivity, with the user key UTF-8
                    // encoded and the auth value appended; if encoding fails, no url is put in the
                    // bundle.
                    url = Const.UNIONNUM_INFO_URL + info.getId() + "?userkey=" + URLEncoder.encode(Tool.getUserKey(), "utf-8") +
                            "&wzbuserauth=" + Tool.getWzbUserAuth();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url != null) {
                    bundle.putString("url", url);
                }
                bundle.putString("id", info.getId());
                // A non-empty flowid marks the league as already added, giving is_attend 1; a null
                // or empty flowid gives 0.
                if (info.getFlowid() != null && !"".equals(info.getFlowid())) {
                    bundle.putInt("is_attend", 1);
                } else {
                    bundle.putInt("is_attend", 0);
                }
                // Uses LeagueActivity's request code so onActivityResult below recognises a change
                // made on the detail page.
                jumpForResult(WebViewNoTitleActivity.class, LeagueActivity.LEAGUETO_CODE, bundle);
            }
        });
        leagueAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LeagueAttendInfo info = leagueAttendInfos.get(position);
                // Only rows without a flowid send an add request; taps on the child view of an
                // added row do nothing.
                if (info.getFlowid() == null || "".equals(info.getFlowid())) {
                    httpAttend(info);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // setResult runs before finish so the caller's onActivityResult sees
                // LEAGUETO_CODE; with no change, no result is set.
                if (isAttendLeague) {
                    setResult(LeagueActivity.LEAGUETO_CODE);
                }
                finish();
                break;
            case R.id.league_attend_search:
                // Search reloads from page 1 using the current text of league_attend_edit.
                togetData();
                break;
        }
    }

    private void togetData() {
        showDialog();
        page = 1;
        httpGeList();
    }

    /**
     * Sends page, a page size of 20 and the trimmed keyword; the keyword is read on every call, so
     * paging uses whatever the box holds at that moment.
     */
    private void httpGeList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("length", 20);
        params.put("kw", league_attend_edit.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this, "alliance/page", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
                // Finishes both refresh and load-more because one callback serves the first load,
                // pulls and paging.
                league_attend_refresh.finishRefresh(true);
                league_attend_refresh.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                league_attend_refresh.finishRefresh(false);
                league_attend_refresh.finishLoadMore(false);
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
                if (page > 1) {
                    page--;
                }
                league_attend_refresh.finishRefresh(false);
                league_attend_refresh.finishLoadMore(false);
            }
        });
    }

    /**
     * Rebuilds on page 1 and appends otherwise. A response of exactly 20 rows keeps load-more on,
     * while anything shorter (say 13) or empty switches it off as the final page. Data that fails
     * to parse as a JSON array adds nothing and also disables load-more, which leaves page 1
     * empty.
     */
    private void handData(HttpResult result) {
        if (page == 1) {
            leagueAttendInfos.clear();
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            league_attend_refresh.setEnableLoadMore(false);
        } else {
            int size = jsonArray.length();
            if (size == 0 || size < 20) {
                league_attend_refresh.setEnableLoadMore(false);
            } else {
                league_attend_refresh.setEnableLoadMore(true);
            }
            for (int i = 0; i < size; i++) {
                // fastjson maps each element's text onto a LeagueAttendInfo.
                LeagueAttendInfo leagueAttendInfo = JSON.parseObject(jsonArray.optString(i), LeagueAttendInfo.class);
                leagueAttendInfos.add(leagueAttendInfo);
            }
        }
        leagueAdapter.notifyDataSetChanged();
        // Checks the accumulated list, so the empty view shows only when no rows exist at all.
        if (leagueAttendInfos.size() == 0) {
            showEmpty();
        } else {
            dismissEmpty();
        }
    }

    /**
     * Adds the given league by posting its id to allianceflow/flow, with the dialog shown until
     * the reply arrives.
     */
    private void httpAttend(final LeagueAttendInfo info) {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("allianceid", info.getId());
        UIApplication.getInstance().getClient().post(this, "allianceflow/flow", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                showToast("添加成功");
                // Recorded so that either exit reports LEAGUETO_CODE to the caller.
                isAttendLeague = true;
                // Storing the returned data as flowid makes the row count as added, so the child
                // click then ignores it and the detail page gets is_attend 1.
                info.setFlowid(result.getData());
                // The whole list is redrawn because the changed row's position is not passed in
                // here.
                leagueAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpResult result) {
                // On failure flowid stays empty, so tapping the row again retries the add.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A follow or unfollow on the detail page reloads page 1 and, like an add, makes the exit
        // report LEAGUETO_CODE so LeagueActivity reloads too.
        if (requestCode == LeagueActivity.LEAGUETO_CODE && LeagueActivity.LEAGUETO_CODE == resultCode) {
            isAttendLeague = true;
            page = 1;
            httpGeList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the iv_back path so the system back key reports the same result; setResult has
        // to come before super.onBackPressed, which finishes the activity.
        if (isAttendLeague) {
            setResult(LeagueActivity.LEAGUETO_CODE);
        }
        super.onBackPressed();
    }
}
