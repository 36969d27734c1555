/*
 * Wraps a RecyclerView in swipe-to-refresh and adds a load-more footer, an empty-state text and a
 * scroll-to-top button, all taken from one inflated layout. Two flags decide when load-more may
 * start: refreshing is set by a pull or by setRefreshing, and loadingMore is set when the end of
 * the list is reached. setPullLoadMoreCompleted clears both flags. So callers must call it after
 * every onRefresh or onLoadMore, or the next load-more never starts. The scroll listener keeps
 * running offsets that drive the scroll-to-top button and the scroll callback.
 */
package com.torletec.b.app.widget.recylcer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.b.app.R;

/**
 * RecyclerView with pull to refresh, load more at the end, an empty/error overlay and a
 * scroll-to-top button. Inner views: res/layout/view_pull_load_more.xml.
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

    /**
     * Callers answer each of these calls with setPullLoadMoreCompleted once their data has
     * arrived.
     */
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface RecyclerOnScrollCallBack {
        /**
         * scrollWidth / scrollHeight are the accumulated dx / dy; titleY is the vertical scroll
         * offset in px (the same as scrollHeight, 0 at the top).
         */
        void onScrolled(int dx, int dy, int scrollWidth, int scrollHeight, int titleY);
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View footerView;
    private TextView emptyView;
    private ImageView scrollTopImage;

    private PullLoadMoreListener pullLoadMoreListener;
    private RecyclerOnScrollCallBack scrollCallBack;
    /**
     * While true, load-more is refused, so a refresh and a page load never run at the same time.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean showScrollImg = true;
    /**
     * Running sums of scroll deltas, set back to 0 whenever the list cannot scroll back any
     * further in that direction.
     */
    private int scrollWidth;
    private int scrollHeight;

    public PullLoadMoreRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view puts the inflated children inside this FrameLayout, and the
        // lookups below require every id to exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_pull_load_more, this, true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.plmrv_swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.plmrv_recycler_view);
        footerView = findViewById(R.id.plmrv_footer);
        emptyView = (TextView) findViewById(R.id.plmrv_empty);
        scrollTopImage = (ImageView) findViewById(R.id.plmrv_scroll_top);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener the pull is cancelled at once, so the spinner does not keep
                // turning.
                if (pullLoadMoreListener == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                refreshing = true;
                pullLoadMoreListener.onRefresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Resetting at the start clears any drift in the sum: after scrolling down 500 and
                // back up 500 the list cannot scroll up, so the value becomes exactly 0.
                scrollWidth = rv.canScrollHorizontally(-1) ? scrollWidth + dx : 0;
                scrollHeight = rv.canScrollVertically(-1) ? scrollHeight + dy : 0;
                updateScrollImg();
                if (scrollCallBack != null) {
                    scrollCallBack.onScrolled(dx, dy, scrollWidth, scrollHeight, scrollHeight);
                }
                // Only downward scrolls can reach the end; scrolls up or sideways never start a
                // load.
                if (dy > 0) {
                    tryLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // A drag at the very end moves nothing, so a failed load can be retried this way,
                // and a list shorter than the screen, which never scrolls, loads its next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tryLoadMore();
                }
            }
        });

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // Semi-transparent black circle behind the arrow image.
        circle.setColor(0x99000000);
        scrollTopImage.setBackground(circle);
        scrollTopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void tryLoadMore() {
        // A load is refused while one is pending or a refresh is running, and when no listener is
        // set or the last item is not on screen.
        if (pullLoadMoreListener == null || loadingMore || refreshing || !isAtEnd()) {
            return;
        }
        loadingMore = true;
        // The footer shows before the listener runs, and only setPullLoadMoreCompleted hides it
        // again.
        footerView.setVisibility(VISIBLE);
        // Posted, so the listener may change the adapter outside the scroll/layout pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable runs, so a setPullLoadMoreCompleted called in
                // between cancels the onLoadMore call.
                if (loadingMore && pullLoadMoreListener != null) {
                    pullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private boolean isAtEnd() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // An empty or missing adapter never counts as the end, so an empty list does not ask for
        // more pages.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            last = -1;
            // Each span reports its own last visible item, and the largest one counts: with 20
            // items and spans reporting 17 and 19, last is 19, which reaches index 19, so the end
            // is reached.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            // Other layout managers are treated as at the end when the list cannot scroll further
            // down.
            return !recyclerView.canScrollVertically(1);
        }
        return last >= adapter.getItemCount() - 1;
    }

    private void updateScrollImg() {
        // The button shows only after more than one view height of scrolling: a view 1000 px tall
        // shows it at scrollHeight 1001. Before the first layout the height is 0, which keeps it
        // hidden.
        boolean show = showScrollImg && getHeight() > 0 && scrollHeight > getHeight();
        scrollTopImage.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        pullLoadMoreListener = listener;
    }

    public void setOnScrollCallBack(RecyclerOnScrollCallBack callBack) {
        scrollCallBack = callBack;
    }

    /**
     * Ends both the refresh spinner and the load-more footer, and re-arms load-more.
     */
    public void setPullLoadMoreCompleted() {
        // Clears both gates and hides both indicators, whichever of the two loads was running.
        refreshing = false;
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(GONE);
    }

    /**
     * Shows or hides the spinner only; onRefresh is not called.
     */
    public void setRefreshing(boolean refreshing) {
        // Setting true also blocks load-more until it is set false or setPullLoadMoreCompleted
        // runs.
        this.refreshing = refreshing;
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * false turns pull-to-refresh off (default on).
     */
    public void setIsAddSwipeRefresh(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * false never shows the scroll-to-top button (default on; shown after one screen of scroll).
     */
    public void setShowScrollImg(boolean show) {
        showScrollImg = show;
        updateScrollImg();
    }

    public void scrollToTop() {
        // The offsets are reset here rather than left to the scroll listener, so the button hides
        // straight away.
        recyclerView.scrollToPosition(0);
        scrollWidth = 0;
        scrollHeight = 0;
        updateScrollImg();
    }

    public void showEmptyLayout(int type) {
        showEmptyLayout(type, null);
    }

    /**
     * Covers the list with the text of type 1 to 8 (1 network error, 2 no search results, 3 no
     * replenishment goods, 4 empty cart, 5 no favorites, 6 no addresses, 7 no coupons, 8 no
     * orders). A retry listener makes the whole layout tappable.
     */
    public void showEmptyLayout(int type, OnClickListener retry) {
        emptyView.setText(emptyText(type));
        // A null listener clears any earlier retry, and the clickable flag is set from the same
        // test.
        emptyView.setOnClickListener(retry);
        emptyView.setClickable(retry != null);
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyLayout() {
        emptyView.setOnClickListener(null);
        emptyView.setClickable(false);
        emptyView.setVisibility(GONE);
    }

    /**
     * Any type outside 1 to 8, including 0 and negatives, falls back to the default text.
     */
    private static int emptyText(int type) {
        switch (type) {
            case 1:
                return R.string.widget_empty_network;
            case 2:
                return R.string.widget_empty_search;
            case 3:
                return R.string.widget_empty_replenish;
            case 4:
                return R.string.widget_empty_cart;
            case 5:
                return R.string.widget_empty_favorite;
            case 6:
                return R.string.widget_empty_address;
            case 7:
                return R.string.widget_empty_coupon;
            case 8:
                return R.string.widget_empty_order;
            default:
                return R.string.widget_empty_default;
        }
    }
}
