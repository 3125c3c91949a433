/*
 * Shows a paged, searchable list of leagues fetched from the allianceflow/alliance endpoint, and
 * opens a league's detail web page when a row is tapped. Each load goes through httpGeList, whose
 * callback hands the response to handData. handData rebuilds or extends leagueInfos, the list the
 * adapter shares, and switches between the list and the empty view. The page field is the shared
 * cursor: refresh, search and a returned LEAGUETO_CODE result reset it to 1, load-more raises it,
 * and a failed request lowers it again. The add button and the detail page both report back
 * through LEAGUETO_CODE, which triggers a reload of page 1.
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
import com.ixrator.llim.league.adapter.LeagueAdapter;
import com.ixrator.llim.league.unit.LeagueInfo;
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

public class LeagueActivity extends BaseActivity {

    /**
     * Used both as the request code for screens opened from here and as the result code they send
     * back; onActivityResult reloads only when both equal it.
     */
    public static final int LEAGUETO_CODE = 1063;
    private EditText league_edit;
    private TextView league_search;
    private TextView top_center_tv;
    private ImageView league_top_add;
    private ImageView iv_back;
    private LeagueAdapter leagueAdapter;
    private RecyclerView league_recycler;
    private List<LeagueInfo> leagueInfos;
    private View league_search_layout;
    private View league_empty;
    private SmartRefreshLayout league_refresh;
    /**
     * 1-based page number sent with every list request; a value of 1 means the list is replaced
     * rather than appended to.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_league);
    }

    @Override
    protected void find() {
        league_edit = (EditText) findViewById(R.id.league_edit);
        league_search = (TextView) findViewById(R.id.league_search);
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        league_top_add = (ImageView) findViewById(R.id.league_top_add);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        league_recycler = (RecyclerView) findViewById(R.id.league_recycler);
        league_search_layout = findViewById(R.id.league_search_layout);
        league_empty = findViewById(R.id.league_empty);
        league_refresh = (SmartRefreshLayout) findViewById(R.id.league_refresh);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        league_search.setOnClickListener(this);
        league_top_add.setOnClickListener(this);
        top_center_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        leagueInfos = new ArrayList<>();
        league_recycler.setLayoutManager(new LinearLayoutManager(this));
        leagueAdapter = new LeagueAdapter(leagueInfos);
        // Rows at any other position keep their default offsets, so the gap appears once above the
        // list and not between rows.
        league_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 第一项添加上边距 spacing_layout_margin
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) getResources().getDimension(R.dimen.spacing_layout_margin);
                }
            }
        });
        league_recycler.setAdapter(leagueAdapter);
        league_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                httpGeList();
                // Re-enabled after a pull so a list that had run out can page again; handData
                // turns it back off if the new first page holds fewer than 20 rows.
                league_refresh.setEnableLoadMore(true);
            }
        });
        league_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request so httpGeList sends the next page; the failure
                // callbacks undo this.
                page++;
                httpGeList();
            }
        });
        // The first load shows the blocking dialog and switches both pull gestures off;
        // pull-to-refresh stays off until the search button enables it, while handData sets
        // load-more from the size of each response.
        showDialog();
        page = 1;
        httpGeList();
        league_refresh.setEnableLoadMore(false);
        league_refresh.setEnableRefresh(false);
        leagueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes leagueInfos directly, which lines up because the adapter
                // was built on this same list object.
                LeagueInfo info = leagueInfos.get(position);
                Bundle bundle = new Bundle();
                String url = null;
                // The user key is URL-encoded as UTF-8 and the auth value is appended unchanged;
                // if encoding throws, the bundle carries no url entry and only the id and flag are
                // passed.
                try {
                    url = Const.UNIONNUM_INFO_URL + info.getId() + "?userkey=" + URLEncoder.encode(Tool.getUserKey(), "utf-8") +
                            "&wzbuserauth=" + Tool.getWzbUserAuth();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url != null) {
                    bundle.putString("url", url);
                }
                bundle.putString("id", info.getId());
                // Always 1 here, whereas LeagueAttendActivity derives this flag from the row's
                // flowid.
                bundle.putInt("is_attend", 1);
                jumpForResult(WebViewNoTitleActivity.class, LeagueActivity.LEAGUETO_CODE, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.league_search:
                // A search enables both gestures, resets to page 1 and reloads with the current
                // text of league_edit.
                league_refresh.setEnableLoadMore(true);
                league_refresh.setEnableRefresh(true);
                showDialog();
                page = 1;
                httpGeList();
                break;
            case R.id.league_top_add:
                // Opened for a result so that a change there, reported as LEAGUETO_CODE, reloads
                // this list.
                jumpForResult(LeagueAttendActivity.class, LEAGUETO_CODE);
                break;
        }
    }

    private void showEmpty() {
        league_recycler.setVisibility(View.GONE);
        league_empty.setVisibility(View.VISIBLE);
    }

    private void dismissEmpty() {
        league_recycler.setVisibility(View.VISIBLE);
        league_empty.setVisibility(View.GONE);
    }

    /**
     * Posts page, a fixed page size of 20 and the trimmed search text; the keyword is read on
     * every call, so a load-more after editing the box without searching pages through the new
     * keyword.
     */
    private void httpGeList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("length", 20);
        params.put("kw", league_edit.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this, "allianceflow/alliance", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
                // Both finish calls run on every response because the same callback serves the
                // first load, refresh and load-more.
                league_refresh.finishRefresh(true);
                league_refresh.finishLoadMore(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                league_refresh.finishRefresh(false);
                league_refresh.finishLoadMore(false);
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
                if (page > 1) {
                    page--;
                }
                league_refresh.finishRefresh(false);
                league_refresh.finishLoadMore(false);
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append to it. Load-more stays on only when a full
     * page arrives: 20 rows enable it, while 7 rows or none disable it, treating a short page as
     * the last one. If the data is not a JSON array, nothing is added and load-more is turned off,
     * so a bad page 1 leaves an empty list.
     */
    private void handData(HttpResult result) {
        if (page == 1) {
            leagueInfos.clear();
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            league_refresh.setEnableLoadMore(false);
        } else {
            int size = jsonArray.length();
            if (size == 0 || size < 20) {
                league_refresh.setEnableLoadMore(false);
            } else {
                league_refresh.setEnableLoadMore(true);
            }
            for (int i = 0; i < size; i++) {
                // Each element is read back as text and mapped onto LeagueInfo by fastjson.
                LeagueInfo leagueInfo = JSON.parseObject(jsonArray.optString(i), LeagueInfo.class);
                leagueInfos.add(leagueInfo);
            }
        }
        leagueAdapter.notifyDataSetChanged();
        // The empty view depends on the whole accumulated list, so a short or empty later page
        // never hides rows already shown.
        if (leagueInfos.size() == 0) {
            showEmpty();
        } else {
            dismissEmpty();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code leaves the list as it is.
        if (requestCode == LEAGUETO_CODE && LEAGUETO_CODE == resultCode) {
            page = 1;
            httpGeList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
