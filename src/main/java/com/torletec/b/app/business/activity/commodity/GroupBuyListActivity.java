/*
 * Shows one group buy and its items in a two-column staggered grid. The ID from the "GroupBuyId"
 * extra drives a single getGroupBuy request. The parsed OperationGroupBuy goes whole to
 * GroupBuyListAdapter, its name becomes the title, and it is kept so that share can build its
 * payload from it. A response that fails to parse, or has no item list, closes the page with a
 * load-failed toast, while a network error shows a retry layout. There is no paging, and the title
 * bar offers share and cart buttons.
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
import com.torletec.b.app.business.adapter.groupbuy.GroupBuyListAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.wechat.WeChatShareHelper;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.product.OperationGroupBuy;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

public class GroupBuyListActivity extends BaseActivity {

    private TitleBar titleBar;

    private PullLoadMoreRecyclerView recyclerView;

    private GroupBuyListAdapter groupBuyAdapter;

    /**
     * Read from the "GroupBuyId" extra and reused by every retry of loadGroupBuy.
     */
    private String groupBuyId;

    /**
     * Null until a response parses; share checks it before building the share content.
     */
    private OperationGroupBuy groupBuy;

    // 初始化Title栏
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightBtnDrawable01(R.drawable.selector_btn_share_black);
        titleBar.setRightBtnDrawable02(R.drawable.selector_btn_cart_black);
        titleBar.setFirstHideBar();
        titleBar.setRightBtn01Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        // The cart button opens the cart only for a logged-in user and sends everyone else to
        // login.
        titleBar.setRightBtn02Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GroupBuyListActivity.this, ShoppingCartActivity.class));
                } else {
                    startActivity(new Intent(GroupBuyListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void initList() {
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setIsAddSwipeRefresh(false);
        recyclerView.setStaggeredGridLayout(2);
        groupBuyAdapter = new GroupBuyListAdapter(this);
        recyclerView.setAdapter(groupBuyAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Same spacing rule as the product board: for view type 2, parity of position
                // minus one picks which side gets 10dp, so adapter position 1 gets 10dp left and
                // 5dp right.
                if (groupBuyAdapter.getItemViewType(position) == 2) {
                    position = position - 1;
                    if (position % 2 == 0) {
                        outRect.left = DensityUtil.dp2px(GroupBuyListActivity.this, 10);
                        outRect.right = DensityUtil.dp2px(GroupBuyListActivity.this, 5);
                    } else {
                        outRect.left = DensityUtil.dp2px(GroupBuyListActivity.this, 5);
                        outRect.right = DensityUtil.dp2px(GroupBuyListActivity.this, 10);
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

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupBuyId = bundle.getString("GroupBuyId");

            // Load-more is never wired up here, so this single request supplies the whole list.
            loadGroupBuy();
        } else {
            ToastUtil.showLoadFailed(this);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_list);
        this.initTitleBar();
        this.initList();
    }

    @Override
    protected void onDestroy() {
        // Taking the adapter off recycles the rows, which stops the header's countdown.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    private void loadGroupBuy() {
        showLoading();

        ApiRequest.getGroupBuy(this.groupBuyId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                // Clears any retry layout left by an earlier failed attempt.
                recyclerView.hideEmptyLayout();

                // Assigned before the checks, so a result without items is still stored while the
                // page closes.
                groupBuy = XmlUtils.parseXml(response, OperationGroupBuy.class);
                if (groupBuy != null) {
                    // A missing item list is handled exactly like a failed parse.
                    if (groupBuy.getGroupBuyItems() != null) {
                        groupBuyAdapter.setGroupBuy(groupBuy);
                        titleBar.setTitle(groupBuy.getName());
                    } else {
                        ToastUtil.showLoadFailed(GroupBuyListActivity.this);
                        GroupBuyListActivity.this.finish();
                    }
                } else {
                    ToastUtil.showLoadFailed(GroupBuyListActivity.this);
                    GroupBuyListActivity.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // The retry runs the same request with the same ID.
                recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadGroupBuy();
                    }
                });
            }
        });
    }


    /**
     * share to friends
     */
    public void share() {
        //产品未初始化
        if (groupBuy == null) {
            ToastUtil.showToast(this, R.string.share_error_unknown);
            return;
        }

        //获取小程序path
        String path = "pages/GroupBuy/GroupBuy?groupBuyID=" + groupBuy.getGroupBuyID();

        //组装分享内容
        String Title = groupBuy.getName();
        String Desc = groupBuy.getDescription();
        String Pic = groupBuy.getSharePic();

        //传递入口
        WeChatShareHelper.getInstance().share(this, "http://www.shop.example", path, Title, Desc, Pic);
    }
}
