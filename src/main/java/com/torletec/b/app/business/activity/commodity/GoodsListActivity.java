/*
 * Shows a board of products in a two-column staggered grid with paging. The OperationBoard arrives
 * serialized in the Intent under "BoardKeyword". Its keyword and the page counter drive each
 * getBoard request, and each successfully parsed page is appended to ProductBoardAdapter and
 * advances the counter. Pulling to load more requests the next page. The title-bar button opens
 * the cart, or login when no user is logged in.
 */
package com.torletec.b.app.business.activity.commodity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.b.app.business.adapter.groupbuy.ProductBoardAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.product.ArrayOfProduct;
import com.torletec.b.app.entity.product.OperationBoard;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

public class GoodsListActivity extends BaseActivity {

    private TitleBar titleBar;

    private PullLoadMoreRecyclerView recyclerView;

    private ProductBoardAdapter productAdapter;

    private OperationBoard board;

    /**
     * Page numbering starts at 1 and advances only after a page parses with a non-null list, so a
     * failed page is requested again on the next load-more.
     */
    private int page = 1;

    // 初始化Title栏
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightBtnDrawable01(R.drawable.selector_btn_cart_black);
        titleBar.setFirstHideBar();
        titleBar.setRightBtn01Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsListActivity.this, ShoppingCartActivity.class));
                } else {
                    startActivity(new Intent(GoodsListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void initList() {
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setIsAddSwipeRefresh(false);
        recyclerView.setStaggeredGridLayout(2);
        productAdapter = new ProductBoardAdapter(GoodsListActivity.this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // View type 2 gets horizontal spacing by parity of position minus one. For
                // example, adapter position 1 becomes 0 and gets 10dp left and 5dp right, while
                // position 2 becomes 1 and gets 5dp left and 10dp right.
                if (productAdapter.getItemViewType(position) == 2) {
                    position = position - 1;
                    if (position % 2 == 0) {
                        outRect.left = DensityUtil.dp2px(GoodsListActivity.this, 10);
                        outRect.right = DensityUtil.dp2px(GoodsListActivity.this, 5);
                    } else {
                        outRect.left = DensityUtil.dp2px(GoodsListActivity.this, 5);
                        outRect.right = DensityUtil.dp2px(GoodsListActivity.this, 10);
                    }
                }
            }
        });

        recyclerView.setOnScrollCallBack(new PullLoadMoreRecyclerView.RecyclerOnScrollCallBack() {
            @Override
            public void onScrolled(int dx, int dy, int scrollWidth, int scrollHeight, int titleY) {
                titleBar.setTitleAlpha(titleY);
            }
        });

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            // Left empty because swipe refresh is turned off at the start of initList.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadProducts();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing board, like missing extras, ends the page, since every request needs its
            // keyword.
            board = (OperationBoard) bundle.getSerializable("BoardKeyword");
            if (board != null) {
                titleBar.setTitle(board.getName());
                productAdapter.setBoard(board);
                loadProducts();
            } else {
                exitWithError();
            }
        } else {
            exitWithError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        this.initTitleBar();
        this.initList();
    }

    private void loadProducts() {
        // The full-screen loader appears only for the first page; later pages rely on the list's
        // load-more indicator.
        if (this.page == 1) {
            showLoading();
        }

        ApiRequest.getBoard(this.board.getKeyword(), this.page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                // Completing the pull in both callbacks lets the load-more indicator reset and
                // accept the next pull.
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.hideEmptyLayout();

                ArrayOfProduct products = XmlUtils.parseXml(response, ArrayOfProduct.class);
                if (products != null && products.getProductList() != null) {
                    page++;
                    productAdapter.appendProducts(products.getProductList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                recyclerView.setPullLoadMoreCompleted();
                // Errors on later pages keep the items already shown; only a failed first page
                // shows the retry layout.
                if (GoodsListActivity.this.page == 1) {
                    recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProducts();
                        }
                    });
                }
            }
        });
    }

    /**
     * Calls finish directly, unlike the detail screens, which use onBackPressed.
     */
    private void exitWithError() {
        ToastUtil.showLoadFailed(this);

        this.finish();
    }
}
