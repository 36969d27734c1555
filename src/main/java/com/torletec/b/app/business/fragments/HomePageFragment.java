/*
 * Shows the home page as a two-column staggered product grid with pull-to-refresh and load-more.
 * The first page comes from getMainPage and later pages from getProducts, with pageIndex as the
 * shared cursor. A refresh resets it to 1, and each parsed response advances it. refresh throttles
 * repeated pulls, and when the first page fails loadHomePage shows an empty layout that retries on
 * tap. The search icon opens the goods search screen through onClick.
 */
package com.torletec.b.app.business.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.SearchGoodsActivity;
import com.torletec.b.app.business.adapter.HomePageAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.MainPageInfo;
import com.torletec.b.app.entity.product.ArrayOfProduct;
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.fragment.LazyFragment;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

public class HomePageFragment extends LazyFragment implements View.OnClickListener {

    private PullLoadMoreRecyclerView productList;
    private HomePageAdapter adapter;
    private ImageView searchButton;
    /**
     * Page cursor. A value of 1 makes the next main-page response replace the list, and load-more
     * sends the current value to getProducts.
     */
    private int pageIndex;
    /**
     * Time of the last accepted refresh, from DateUtils.currentTimeMillis; it starts at 0, so the
     * first refresh passes the 1.5 s check.
     */
    private long lastRefreshTime;

    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_page);
        initViews();
    }

    private void initViews() {
        pageIndex = 1;
        searchButton = (ImageView) findViewById(R.id.image_view_fragment_home_search);
        productList = (PullLoadMoreRecyclerView) findViewById(R.id.pull_load_more_recycler_view);
        // The spinner is shown at once because loadHomePage is called at the end of this method.
        productList.setRefreshing(true);
        // Two columns, which is why the decoration below only checks span index 0 against the
        // other column.
        productList.setStaggeredGridLayout(2);
        adapter = new HomePageAdapter(getContext(), this);
        productList.setAdapter(adapter);
        productList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMoreProducts();
            }
        });
        productList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);

                // Items of view type 4 get asymmetric margins depending on their column
                if (adapter.getItemViewType(position) == 4) {
                    // The left column gets 10 dp on the left and 5 dp on the right, the right
                    // column the reverse. Outer edges get 10 dp and the gap between columns is
                    // 5 + 5 = 10 dp.
                    if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                        outRect.left = DensityUtil.dp2px(getContext(), 10);
                        outRect.right = DensityUtil.dp2px(getContext(), 5);
                    } else {
                        outRect.left = DensityUtil.dp2px(getContext(), 5);
                        outRect.right = DensityUtil.dp2px(getContext(), 10);
                    }
                }

            }
        });
        loadHomePage();
        searchButton.setOnClickListener(this);
    }

    public void refresh() {
        super.onResumeLazy();
        long currentTime = DateUtils.currentTimeMillis();
        // Ignore refresh requests within 1.5 s of the last one
        if (currentTime - lastRefreshTime > 1500) {
            lastRefreshTime = currentTime;
            // Resetting to 1 makes the next main-page response clear the adapter before the new
            // data is set.
            pageIndex = 1;
            loadHomePage();
        } else {
            // An ignored refresh still ends the pull, or its spinner would never stop.
            productList.setRefreshing(false);
        }

    }

    @Override
    public void onDestroyView() {
        // Recycles the rows, which stops their group-buy countdowns.
        if (productList != null) {
            productList.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.image_view_fragment_home_search:
                startActivity(new Intent(getContext(), SearchGoodsActivity.class));
                break;
        }

    }

    private void loadHomePage() {
        ApiRequest.getMainPage(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The pull or load state ends on every response, parsed or not, so the spinner
                // always stops.
                productList.setPullLoadMoreCompleted();
                // Removes an empty layout left by an earlier failed first load.
                productList.hideEmptyLayout();
                MainPageInfo mainPageInfo = XmlUtils.parseXml(response, MainPageInfo.class);

                if (mainPageInfo != null) {
                    // On the first page the old rows are cleared before the new data is set, so a
                    // refresh replaces the list instead of adding to it. The increment then takes
                    // pageIndex from 1 to 2, so the first load-more asks for page 2.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }

                    pageIndex++;
                    adapter.setMainPageInfo(mainPageInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                productList.setPullLoadMoreCompleted();
                // The empty layout, whose tap retries through refresh, is shown only when the
                // first page fails; any later failure just stops the spinner and keeps the
                // existing rows.
                if (pageIndex == 1) {
                    productList.showEmptyLayout(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    private void loadMoreProducts() {
        // Requests the page at the cursor. For example, after the main page loads pageIndex is 2,
        // so this asks for page 2, and a parsed reply with products moves the cursor to 3.
        ApiRequest.getProducts(pageIndex, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                productList.setPullLoadMoreCompleted();
                ArrayOfProduct arrayOfProduct = XmlUtils.parseXml(response, ArrayOfProduct.class);
                if (arrayOfProduct != null && arrayOfProduct.getProductList() != null) {
                    // A response that fails to parse, or has no products, leaves pageIndex unchanged, so the next
                    // load-more asks for the same page again.
                    pageIndex++;
                    adapter.appendProducts(arrayOfProduct);
                }
                Log.d("httpGetProductApi", "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure leaves pageIndex unchanged, so the next load-more retries the same
                // page.
                productList.setPullLoadMoreCompleted();
                Log.d("httpGetProductApi", "onError: " + error);
            }
        });
    }
}
