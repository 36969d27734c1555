/*
 * Lets the user search products by keyword. Before a search it shows hot and recent keyword chips,
 * and after a search it shows a paged two-column result grid. onCreate builds the search bar, a
 * hidden result list and the keyword panel; the panel requests keywords through ApiRequest and
 * restores a saved show-hot flag from preferences. A search starts from the keyboard's search
 * action or from a tapped chip, and search() sets keyword and resets pageIndex to 1 before
 * loadSearchResults() sends them. Each reply is checked against the keyword and page it asked for,
 * and a reply carrying products advances pageIndex so the next load-more asks for the following
 * page.
 */
package com.torletec.b.app.business.activity.commodity;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.adapter.groupbuy.ProductAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.app.common.AppContext;
import com.torletec.b.app.entity.product.ArrayOfProduct;
import com.torletec.b.app.entity.product.SearchAccount;
import com.torletec.b.app.entity.product.SearchKeywordInfo;
import com.torletec.b.app.widget.FlowLayout;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 搜索Activity
 */
public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private EditText searchInput;

    private ScrollView hotScrollView;
    private LinearLayout recentContainer;
    private FlowLayout recentKeywordsFlow;
    private ImageView toggleHotButton;
    private TextView emptyHint;
    private FlowLayout hotKeywordsFlow;

    private PullLoadMoreRecyclerView resultList;
    private ProductAdapter resultAdapter;

    /**
     * Trimmed text of the current search. Only search() sets it, and each reply compares its own
     * captured copy against it.
     */
    private String keyword;
    /**
     * Page to request next. It starts at 1, search() resets it to 1, and it grows by one only when
     * a reply for the current request carries a product list; page 1 replies also reset the result
     * view.
     */
    private int pageIndex = 1;
    /**
     * Holds the value read from preferences at start. The toggle afterwards works from the
     * button's selected state, not from this field.
     */
    private boolean showHot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);

        initSearchBar();
        initResultList();
        initKeywordViews();
    }

    private void initSearchBar() {
        backButton = (TextView) findViewById(R.id.back_button);
        searchInput = (EditText) findViewById(R.id.search_input);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other actions return false, so their
                // default handling still runs.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });

        backButton.setOnClickListener(this);
    }

    private void initKeywordViews() {
        hotScrollView = (ScrollView) findViewById(R.id.search_hot_scroll_view);
        recentContainer = (LinearLayout) findViewById(R.id.search_recent_container);
        recentKeywordsFlow = (FlowLayout) findViewById(R.id.search_recent_keywords_flow);

        toggleHotButton = (ImageView) findViewById(R.id.toggle_hot_button);
        emptyHint = (TextView) findViewById(R.id.search_empty_hint);
        hotKeywordsFlow = (FlowLayout) findViewById(R.id.search_hot_keywords_flow);
        toggleHotButton.setOnClickListener(this);

        // The keyword request goes out before the saved flag is read. Its reply only fills the
        // flows whenever it arrives, while setHotVisible decides which of the hot flow and the
        // hint is visible.
        loadHotKeywords();

        SharedPreferences preferences = AppContext.getPreferences("SEARCH_PREFERENCES_TAG");
        // Defaults to true when nothing has been saved yet, so hot keywords show on the first
        // launch.
        showHot = preferences.getBoolean("SEARCH_IS_SHOW_HOT", true);
        toggleHotButton.setSelected(showHot);
        setHotVisible(showHot);
    }

    private void initResultList() {
        resultList = (PullLoadMoreRecyclerView) findViewById(R.id.pull_load_more_recycler_view);
        // No pull-to-refresh: onRefresh below is empty, and only onLoadMore fetches pages.
        resultList.setIsAddSwipeRefresh(false);
        // Two columns. The decoration below treats span index 0 as the left column and any other
        // span as the right.
        resultList.setStaggeredGridLayout(2);
        resultAdapter = new ProductAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Values 0 and 1 get a 10dp top gap. The left column gets 10dp left and 5dp right
                // and the right column the reverse, so two neighbouring cells share 5 + 5 = 10dp,
                // matching the 10dp outer edges.
                final int position = parent.getChildAdapterPosition(view);
                if (position < 2) {
                    outRect.top = DensityUtil.dp2px(SearchGoodsActivity.this, 10);
                }
                if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0) {
                    outRect.left = DensityUtil.dp2px(SearchGoodsActivity.this, 10);
                    outRect.right = DensityUtil.dp2px(SearchGoodsActivity.this, 5);
                } else {
                    outRect.left = DensityUtil.dp2px(SearchGoodsActivity.this, 5);
                    outRect.right = DensityUtil.dp2px(SearchGoodsActivity.this, 10);
                }
            }
        });
        resultList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests pageIndex, which the last reply with products has already advanced past
                // the page it showed.
                loadSearchResults();
            }
        });
        // Stays hidden until the first reply or error for the current search shows it in place of
        // the keyword panel.
        resultList.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the hot flow with one chip per keyword, while a null list leaves the existing chips
     * untouched. Every chip gets the id search_keyword, so onClick sends hot and recent chips
     * alike to the branch that searches their text.
     */
    private void populateHotKeywords(List<SearchKeywordInfo> keywords) {
        if (keywords != null) {
            hotKeywordsFlow.removeAllViews();
            for (SearchKeywordInfo keyword : keywords) {
                TextView keywordButton = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.item_flow_keyword_layout, hotKeywordsFlow, false);
                keywordButton.setText(keyword.getKeyword());
                keywordButton.setId(R.id.search_keyword);
                keywordButton.setOnClickListener(this);
                hotKeywordsFlow.addView(keywordButton);
            }
        }
    }

    /**
     * Works like populateHotKeywords, except that a null list hides the whole recent section. An
     * empty list clears the flow but keeps the section visible.
     */
    private void populateRecentKeywords(List<SearchKeywordInfo> keywords) {
        if (keywords != null) {
            recentKeywordsFlow.removeAllViews();
            for (SearchKeywordInfo keyword : keywords) {
                TextView keywordButton = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.item_flow_keyword_layout, recentKeywordsFlow, false);
                keywordButton.setText(keyword.getKeyword());
                keywordButton.setId(R.id.search_keyword);
                keywordButton.setOnClickListener(this);
                recentKeywordsFlow.addView(keywordButton);
            }
        } else {
            recentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // While results show, back clears the input and returns to the keyword panel
                // instead of leaving. keyword, pageIndex and the adapter's items stay as they are
                // until the next page 1 reply clears them.
                if (resultList.getVisibility() == View.VISIBLE) {
                    hotScrollView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    searchInput.setText("");
                } else {
                    onBackPressed();
                }
                break;
            case R.id.toggle_hot_button:
                // Flips the selected state and the hot flow's visibility together. The new state
                // is then saved, so the next launch restores it.
                if (toggleHotButton.isSelected()) {
                    setHotVisible(false);
                    toggleHotButton.setSelected(false);
                } else {
                    setHotVisible(true);
                    toggleHotButton.setSelected(true);
                }
                saveShowHot(toggleHotButton.isSelected());
                break;
            case R.id.search_keyword:
                // A chip's text is copied into the input, so search() trims and checks it the same
                // way as typed text.
                String keyword = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    searchInput.setText(keyword);
                    search();
                }
                break;
        }
    }

    /**
     * Shows either the hot flow or the empty hint, and never both at once.
     */
    private void setHotVisible(boolean visible) {
        if (visible) {
            hotKeywordsFlow.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
        } else {
            hotKeywordsFlow.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes to the same preferences file and key that initKeywordViews reads. apply() saves in
     * the background and does not report failure.
     */
    private void saveShowHot(boolean showHot) {
        SharedPreferences.Editor editor = AppContext.getPreferences("SEARCH_PREFERENCES_TAG").edit();
        editor.putBoolean("SEARCH_IS_SHOW_HOT", showHot);
        editor.apply();
    }

    /**
     * 搜索商品
     */
    private void search() {
        // The input is trimmed, so whitespace-only text counts as empty: it shows a toast and
        // sends no request. For example, "  tea " becomes keyword "tea" at page 1.
        hideKeyboard();
        String text = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.home_search_empty_hint, Toast.LENGTH_SHORT).show();
        } else {
            pageIndex = 1;
            keyword = text;
            loadSearchResults();
        }
    }

    /**
     * 加载搜索热词
     */
    private void loadHotKeywords() {
        // One reply carries both the hot and the recent list. If it does not parse to a
        // SearchAccount, both flows stay as they were. Only a success listener is passed here.
        ApiRequest.getHotKeywords(new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                SearchAccount account = XmlUtils.parseXml(result,
                        SearchAccount.class);
                if (account != null) {
                    populateHotKeywords(account.getHotKeywordList());
                    populateRecentKeywords(account.getRecentlyKeywordList());
                }
                Log.d("httpGetSearchHot", "onResponse: " + result);
            }
        });
    }

    /**
     * 加载搜索结果
     */
    private void loadSearchResults() {
        // Only page 1 shows the loading overlay. Later pages rely on the list's load-more state,
        // which both callbacks end with setPullLoadMoreCompleted.
        if (pageIndex == 1) {
            showLoading();
        }
        // A reply to an earlier keyword's search or page, answered after a new search started, is
        // dropped.
        final String requestedKeyword = keyword;
        final int requestedPage = pageIndex;
        ApiRequest.searchProducts(keyword, pageIndex, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Runs before the staleness check, so the load-more state ends even when this
                // reply is dropped.
                resultList.setPullLoadMoreCompleted();
                if (!requestedKeyword.equals(keyword) || requestedPage != pageIndex) {
                    return;
                }
                ArrayOfProduct arrayOfProduct = XmlUtils.parseXml(result,
                        ArrayOfProduct.class);
                // For a current reply with a product list, the products are appended; on page 1
                // the adapter is first cleared and the result panel swapped in. For example, the
                // first "tea" reply with products leaves pageIndex at 2, so load-more asks for
                // page 2. A page 2 reply without a list leaves pageIndex at 2, and the next
                // load-more asks for page 2 again.
                if (arrayOfProduct != null) {
                    if (arrayOfProduct.getProductList() != null) {
                        if (pageIndex == 1) {
                            dismissLoading();
                            resultList.hideEmptyLayout();
                            resultList.scrollToTop();
                            resultAdapter.clear();
                            hotScrollView.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                        }
                        pageIndex++;
                        resultAdapter.addProducts(arrayOfProduct.getProductList());
                    } else if (pageIndex == 1) {
                        dismissLoading();
                        hotScrollView.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        resultList.scrollToTop();
                        resultAdapter.clear();
                        resultList.showEmptyLayout(2);
                    }
                } else if (pageIndex == 1) {
                    dismissLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultList.setPullLoadMoreCompleted();
                if (!requestedKeyword.equals(keyword) || requestedPage != pageIndex) {
                    return;
                }
                // Any current error makes the result list visible, even for later pages. Only page
                // 1 replaces it with empty layout type 1, whose click reruns loadSearchResults for
                // the same keyword; pageIndex is still 1 because it advances only on success.
                resultList.setVisibility(View.VISIBLE);
                hotScrollView.setVisibility(View.GONE);
                if (pageIndex == 1) {
                    dismissLoading();
                    resultList.showEmptyLayout(1,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadSearchResults();
                                }
                            });
                }
            }
        });
    }

}
