/*
 * Shows one product or group-buy item along with its purchase, favorite, chat and cart buttons.
 * The Intent supplies a product ID and a type string. loadProduct routes on the type to one of two
 * API requests, and both parse the XML into OperationGroupBuyItem and pass it to showProduct. On
 * the first successful load, the product status picks the adapter and the buy-button label. Later
 * loads, triggered after a favorite is added or removed with reloading set true, only replace the
 * stored product and refresh the favorite button. All bottom buttons require login, and buying a
 * group-buy item may show a purchase-rule popup, based on stored preferences, before the spec
 * picker.
 */
package com.torletec.b.app.business.activity.commodity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.user.ChatActivity;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.b.app.business.adapter.groupbuy.GoodsDetailAdapter;
import com.torletec.b.app.business.adapter.groupbuy.GroupBuyAdapter;
import com.torletec.b.app.business.popup.GroupBuySpecsPopup;
import com.torletec.b.app.business.popup.PurchaseRulePopup;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.wechat.WeChatShareHelper;
import com.torletec.app.common.AppContext;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.account.AccountFavorite;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    private PullLoadMoreRecyclerView recyclerView;

    /**
     * Chosen once in showProduct from the product status and kept for the activity's lifetime;
     * onDestroy detaches it.
     */
    private RecyclerView.Adapter adapter;

    private TextView chatButton;

    private TextView cartButton;

    private TextView favoriteButton;

    private TextView buyButton;

    private TextView cartBadge;

    private String productId;

    /**
     * Must be "goods_type" or "groups_type" for loadProduct to issue a request; any other value
     * ends the page.
     */
    private String productType;

    /**
     * Latest successfully parsed item; null until the first load succeeds, and checked by buy,
     * share and the favorite toggle before use.
     */
    private OperationGroupBuyItem product;

    /**
     * When true, showProduct keeps the existing adapter and button text and only swaps the product
     * reference and favorite state.
     */
    private boolean reloading;

    // 初始化顶部标题栏
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.goods_detail_title));
        titleBar.setRightBtnDrawable01(R.drawable.selector_btn_share_black);
        titleBar.setFirstHideBar();
        titleBar.setRightBtn01Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    // 初始化浮动按钮组
    private void initButtons() {
        buyButton = (TextView) findViewById(R.id.btn_buy);
        cartButton = (TextView) findViewById(R.id.btn_cart);
        cartBadge = (TextView) findViewById(R.id.badge_cart);
        chatButton = (TextView) findViewById(R.id.btn_chat);
        favoriteButton = (TextView) findViewById(R.id.btn_favorite);

        buyButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    // 初始化产品详情显示列表
    private void initRecyclerView() {
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setIsAddSwipeRefresh(false);
        recyclerView.setShowScrollImg(false);
        recyclerView.setLinearLayout();
        // The title bar's alpha follows the titleY value reported on each scroll.
        recyclerView.setOnScrollCallBack(new PullLoadMoreRecyclerView.RecyclerOnScrollCallBack() {
            @Override
            public void onScrolled(int dx, int dy, int scrollWidth, int scrollHeight, int titleY) {
                titleBar.setTitleAlpha(titleY);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productId = bundle.getString("product_id");
            productType = bundle.getString("product_type");

            // Marks this as the first load, so showProduct will build the adapter and set the buy
            // label.
            reloading = false;
            loadProduct();
        } else {
            // With no extras there is no ID to load; the empty message makes showErrorAndFinish
            // use the generic loading-failed string.
            showErrorAndFinish("");
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Order matters: initRecyclerView starts the load, and its callbacks use titleBar and
        // buyButton, so those are initialized first.
        this.initTitleBar();
        this.initButtons();
        this.initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // Taking the adapter off recycles the rows, which stops the header's countdown.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    private void loadProduct() {
        switch (productType) {
            case "goods_type":
                loadItem();
                break;
            case "groups_type":
                loadGroupBuyItem();
                break;
            default:
                showErrorAndFinish("");
                break;
        }
    }

    private void showProduct(OperationGroupBuyItem product) {
        if (product != null) {
            // A parsed item that reports failure shows the server's API message; a null parse
            // result is ignored, with no toast and no exit.
            if (product.isSuccess()) {
                this.product = product;

                if (!reloading) {
                    // Status 0 shows the group-buy layout with a join-group label, status 1 shows
                    // the goods layout with buy-now, and status -1 shows the group-buy layout with
                    // the button disabled and a not-enough label.
                    switch (this.product.getProductStatus()) {
                        case 0:
                            adapter = new GroupBuyAdapter(this, this.product);
                            buyButton.setText(getResources().getString(R.string.label_join_group));
                            break;
                        case 1:
                            adapter = new GoodsDetailAdapter(this, this.product);
                            buyButton.setText(getResources().getString(R.string.label_buy_now));
                            break;
                        case -1:
                            buyButton.setText(getResources().getString(R.string.label_not_enough));
                            buyButton.setEnabled(false);
                            adapter = new GroupBuyAdapter(this, this.product);
                            break;
                        default:
                            showErrorAndFinish("");
                            break;
                    }
                    recyclerView.setAdapter(adapter);
                    // The share hint is considered only on the first load, never on a favorite
                    // reload.
                    showShareTip();
                }
                // Runs on every successful load, so after a favorite change the reload sets the
                // button from the server's flag.
                favoriteButton.setSelected(this.product.isFavorited());
            } else {
                showErrorAndFinish(product.getApiMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every button here, chat and cart included, opens the login screen when no user is logged
        // in.
        if (UserManager.getInstance().isLoggedIn()) {
            switch (view.getId()) {
                case R.id.btn_buy:
                    buy();
                    break;
                case R.id.btn_favorite:
                    // The toggle goes by the last loaded flag; the button's selected state changes
                    // only after the follow-up reload returns.
                    if (product != null) {
                        if (!product.isFavorited()) {
                            addFavorite();
                        } else {
                            removeFavorite();
                        }
                    }
                    break;
                case R.id.btn_chat:

                    startActivity(new Intent(this, ChatActivity.class));
                    break;
                case R.id.btn_cart:
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                    break;
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void buy() {
        if (this.product != null) {
            switch (product.getProductStatus()) {
                case 0:
                    // Decides the rule popup. A rule version above the stored SHOW_BUY_VERSION
                    // (default -1, so any version from 0 up counts on first use) shows it.
                    // Otherwise it shows while IS_SHOW_BUY_TIP is still true (default true). For
                    // example, stored 3 and rule 4 shows the popup, while stored 4, rule 4 and
                    // flag false go straight to the spec picker. Neither preference is written
                    // here.
                    if (product.getCrRule() != null) {
                        SharedPreferences sp = AppContext.getPreferences("GOODS_DETAIL_PREFERENCES_TAG");
                        long showVersion = sp.getLong("SHOW_BUY_VERSION", -1);
                        long versionCode = product.getCrRule().getVersion();

                        if (versionCode > showVersion) {
                            showBuyTip();
                            return;
                        } else {
                            if (sp.getBoolean("IS_SHOW_BUY_TIP", true)) {
                                showBuyTip();
                                return;
                            }
                        }
                    }
                    // Reached for status 0 when there is no rule or the rule popup is not needed.
                    showSpecDialog();
                    break;
                case 1:
                    showSpecDialog();
                    break;
                // showProduct disables the buy button for status -1; if this is reached anyway,
                // only a toast appears.
                case -1:
                    ToastUtil.showLoadFailed(this);
                    break;
                default:
                    ToastUtil.showUnknownError(this);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume updates the badge after returning from the cart or the spec
        // picker.
        refreshCartCount();
    }

    private void showBuyTip() {
        PurchaseRulePopup buyPopup = new PurchaseRulePopup(this, product.getCrRule());
        buyPopup.showAt(this.findViewById(R.id.anchorPoint));
    }

    public void showSpecDialog() {
        // A chosen spec string is stored on the product and the cart badge is refreshed.
        GroupBuySpecsPopup popup = new GroupBuySpecsPopup(this, product, false, new GroupBuySpecsPopup.SpecsSelectListener() {
            @Override
            public void onSpecsSelected(String cartSpecs) {
                product.setCartSpecs(cartSpecs);
                refreshCartCount();
            }
        });
        popup.showAt(this.findViewById(R.id.anchorPoint));
    }

    // 显示操作提示
    private void showShareTip() {
        // 是否需要显示分享提示，默认为需要显示
        final SharedPreferences sp = AppContext.getPreferences("GOODS_DETAIL_PREFERENCES_TAG");
        // The key is absent until the tip is first dismissed, so the default true shows it on
        // first visit.
        boolean isShowShareTip = sp.getBoolean("IS_SHOW_SHARE_TIP", true);
        if (isShowShareTip) {
            final RelativeLayout shareTipLayout = (RelativeLayout) this.findViewById(R.id.share_tip_layout);
            shareTipLayout.setVisibility(View.VISIBLE);
            shareTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(shareTipLayout, "alpha", 1f, 0f);
                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shareTipLayout.setVisibility(View.GONE);
                        }
                    });
                    // Fades the tip out over 200 ms and sets it to GONE when the animation ends.
                    alphaAnimator.setDuration(200L).start();

                    // 更新仅显示一次的标记
                    sp.edit().putBoolean("IS_SHOW_SHARE_TIP", false).apply();
                }
            });
        }
    }

    // 显示错误信息，并退出页面
    private void showErrorAndFinish(String errorMessage) {
        // A null or empty message falls back to the loading_failed string.
        ToastUtil.showToast(this, TextUtils.isEmpty(errorMessage) ? getResources().getString(R.string.loading_failed) : errorMessage);
        onBackPressed();
    }


    /**
     * share to friends
     */
    public void share() {
        //产品未初始化
        if (product == null) {
            ToastUtil.showToast(this, R.string.share_error_unknown);
            return;
        }

        //根据产品状态，获取小程序path
        String path;
        // Status 1 shares by group-buy item ID; every other status, including 0 and -1, shares by
        // product ID.
        switch (product.getProductStatus()) {
            case 1://分享GroupBuyItemID
                path = "pages/GroupBuyItem/GroupBuyItem?groupBuyItemID=" + product.getGroupBuyItemID();
                break;
            default:
                path = "pages/GroupBuyItem/GroupBuyItem?productID=" + product.getProductID();
                break;
        }

        //组装分享内容
        String Title = product.getShareTitle();
        String Desc = product.getShareDescription();
        String Pic = product.getSharePic();

        //传递入口
        WeChatShareHelper.getInstance().share(this, "http://www.shop.example", path, Title, Desc, Pic);
    }

    // 根据编号获取商品信息
    private void loadItem() {
        showLoading();
        ApiRequest.getProduct(this.productId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears any retry layout left by an earlier failed attempt.
                recyclerView.hideEmptyLayout();
                dismissLoading();

                OperationGroupBuyItem goodsItem = XmlUtils.parseXml(response, OperationGroupBuyItem.class);
                showProduct(goodsItem);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // The retry calls loadProduct, which dispatches again by productType and keeps the
                // current reloading flag.
                recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProduct();
                    }
                });
            }
        });
    }

    // 根据编号获取团购信息
    private void loadGroupBuyItem() {
        showLoading();
        ApiRequest.getGroupBuyItem(this.productId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                recyclerView.hideEmptyLayout();
                dismissLoading();

                OperationGroupBuyItem groupBuyItem = XmlUtils.parseXml(response, OperationGroupBuyItem.class);
                showProduct(groupBuyItem);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProduct();
                    }
                });
            }
        });
    }

    // 添加收藏夹
    private void addFavorite() {
        // On success the whole item is reloaded with reloading set, rather than the favorite flag
        // being flipped locally.
        ApiRequest.addFavorite(product.getProductID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccountFavorite accountFavorite = XmlUtils.parseXml(response, AccountFavorite.class);
                if (accountFavorite != null) {
                    if (accountFavorite.isApi_IsSuccess()) {
                        reloading = true;
                        loadProduct();
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, accountFavorite.getApi_Message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 删除收藏夹
    private void removeFavorite() {
        // Removal is keyed by the favorite ID from the loaded product, not by the product ID.
        ApiRequest.deleteFavorite(product.getFavoriteID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccountFavorite accountFavorite = XmlUtils.parseXml(response, AccountFavorite.class);
                if (accountFavorite != null) {
                    if (accountFavorite.isApi_IsSuccess()) {
                        reloading = true;
                        loadProduct();
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, accountFavorite.getApi_Message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Delegates to the inherited overload with this screen's badge view.
     */
    private void refreshCartCount() {
        refreshCartCount(cartBadge);
    }
}
