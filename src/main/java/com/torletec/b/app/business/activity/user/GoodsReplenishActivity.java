/*
 * Lists out-of-stock registrations page by page, with an optional keyword search. The page field
 * holds the next page to fetch: refresh and search reset it to 1, and each response that contains
 * items increments it, so load-more continues after the last page that arrived. Every request
 * shares the keyword field, which stays null until the first search. When a page-1 response
 * arrives, the adapter is cleared and the list scrolls to the top. The title bar button opens the
 * shopping cart.
 */
package com.torletec.b.app.business.activity.user;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.commodity.ShoppingCartActivity;
import com.torletec.b.app.business.adapter.account.ReplenishAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.ArrayOfReplenish;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

// 缺货登记
public class GoodsReplenishActivity extends BaseActivity {

    private EditText searchEdit;
    private PullLoadMoreRecyclerView recyclerView;

    private ReplenishAdapter adapter;
    /**
     * Null until the first search. After a search it holds the trimmed input, which may be empty.
     * Refresh and load-more reuse whatever value is stored.
     */
    private String keyword;
    /**
     * The next page to request, starting at 1. It only increases when a response actually contains
     * items.
     */
    private int page = 1;

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_replenish);
        initTitleBar();
        initRecyclerView();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setRightBtnDrawable01(R.mipmap.header_shoppingcart_icon);
        titleBar.setTitle(getResources().getString(R.string.header_title_goods_replenish));
        titleBar.setRightBtn01Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(GoodsReplenishActivity.this, ShoppingCartActivity.class));
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLinearLayout();
        adapter = new ReplenishAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 but keeps the current keyword.
                page = 1;
                loadReplenish();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the current page value, which already points one past the
                // last page received.
                loadReplenish();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets 10dp of top space, which separates it from the content
                // above the list.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dp2px(GoodsReplenishActivity.this, 10f);
                }
            }
        });
        initSearch();
        loadReplenish();
    }

    private void initSearch() {
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed here. Other actions return false
                // so the system handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        hideKeyboard();
        // Surrounding spaces are dropped, so "  milk " is sent as "milk".
        keyword = searchEdit.getText().toString().trim();
        page = 1;
        loadReplenish();
    }

    /*************************************************************************************
     * 获取缺货登记列表请求
     *************************************************************************************/
    private void loadReplenish() {
        ApiRequest.getReplenishs(keyword, page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.hideEmptyLayout();
                ArrayOfReplenish accountReplenishList = XmlUtils.parseXml(response,
                        ArrayOfReplenish.class);
                if (accountReplenishList != null) {
                    if (accountReplenishList.getReplenishList() != null) {
                        // Page 1 replaces the list, while later pages append to it. For example,
                        // after a refresh, page becomes 2 once the first items arrive, and the
                        // next load-more asks for page 2.
                        if (page == 1) {
                            recyclerView.scrollToTop();
                            adapter.clearItems();
                        }
                        page++;
                        adapter.addItems(accountReplenishList.getReplenishList());
                    } else if (page == 1) {
                        recyclerView.scrollToTop();
                        adapter.clearItems();
                        recyclerView.showEmptyLayout(3);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setPullLoadMoreCompleted();
                // A failure on a later page only stops the indicator and keeps the loaded items.
                // Only a failure on page 1 shows the retry view.
                if (page == 1) {
                    recyclerView.showEmptyLayout(1, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            loadReplenish();
                        }
                    });
                }
            }
        });
    }
}
