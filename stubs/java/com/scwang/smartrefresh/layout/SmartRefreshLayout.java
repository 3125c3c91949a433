/* Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): a vertical layout that wraps its
 * content (e.g. a RecyclerView) in XML. Pulling down while the content is at its top starts a refresh,
 * pulling up while it is at its end starts a load-more, and autoRefresh()/autoLoadMore() do the same
 * from code; each calls its listener at once, and the layout stays busy until finishRefresh /
 * finishLoadMore. While refreshing it shows its header (a ClassicsHeader unless one was set) above
 * the content. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private RefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    /** A pull this far (64dp) past the content's edge starts a refresh or a load-more. */
    private final float pullDistance;
    private float downY;
    private boolean pulled;
    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            if (!refreshing && refreshHeader != null) {
                refreshHeader.getView().setVisibility(GONE);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                refreshHeader = (RefreshHeader) getChildAt(i);
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        View view = header.getView();
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (refreshing) {
            header.onRefreshStart(this);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading || refreshListener == null) {
            return false;
        }
        refreshing = true;
        if (refreshHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        } else {
            removeCallbacks(hideHeader);
            refreshHeader.getView().setVisibility(VISIBLE);
            refreshHeader.onRefreshStart(this);
        }
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading || loadMoreListener == null) {
            return false;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                postDelayed(hideHeader, Math.max(0, refreshHeader.onRefreshFinish(this, success)));
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** Watches each gesture, including those that the content consumes, for a pull past its edge. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulled = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled) {
            View content = getContent();
            float dy = event.getY() - downY;
            if (content != null && (dy > 0 && content.canScrollVertically(-1) || dy < 0 && content.canScrollVertically(1))) {
                // the content still scrolls this way: the pull is measured from where it stops
                downY = event.getY();
            } else if (dy > pullDistance) {
                pulled = true;
                autoRefresh();
            } else if (dy < -pullDistance) {
                pulled = true;
                autoLoadMore();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Keeps receiving a gesture that no child takes, so that a pull on plain content works too. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader == null || child != refreshHeader.getView()) {
                return child;
            }
        }
        return null;
    }
}
