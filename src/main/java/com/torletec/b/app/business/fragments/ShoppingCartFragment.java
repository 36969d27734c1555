/*
 * Shows the shopping cart as a pull-to-refresh list, with a bottom bar holding select-all, total
 * price, submit, clear and delete controls. refreshCart fetches the cart and fills the adapter; it
 * runs on each lazy resume, on pull-down, after a successful delete or clear, and after a
 * group-buy spec choice. Delete and clear first ask for confirmation in a CommonDialog, then call
 * the API and fetch the cart again on success. Selection lives in the adapter, which gives back
 * the selected ids as one string for delete and submit. The adapter is given this fragment, whose
 * public setters update the bottom bar.
 */
package com.torletec.b.app.business.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.orders.SubmitOrdersActivity;
import com.torletec.b.app.business.adapter.ShoppingCartAdapter;
import com.torletec.b.app.business.popup.GroupBuySpecsPopup;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.app.common.CommonDialog;
import com.torletec.b.app.entity.cart.ArrayOfTransactionCart;
import com.torletec.b.app.entity.cart.TransactionCart;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.util.NumberFormatUtils;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.fragment.LazyFragment;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

public class ShoppingCartFragment extends LazyFragment implements View.OnClickListener {

    private PullLoadMoreRecyclerView recyclerView;
    private ShoppingCartAdapter adapter;

    private ImageView deleteButton;
    private TextView selectAllView, totalPriceView, submitButton, clearButton;
    private RelativeLayout bottomBar;

    public ShoppingCartFragment() {
    }

    /**
     * The flag is stored in the arguments bundle, where initViews reads it to show or hide the
     * return icon.
     */
    public static ShoppingCartFragment newInstance(boolean isShowReturn) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowReturn", isShowReturn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.shopping_cart_fragment_layout);

        initViews();
    }

    private void initViews() {
        // The view with id iv_back acts as the delete trigger: onClick opens the delete
        // confirmation for it.
        deleteButton = (ImageView) findViewById(R.id.iv_back);

        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.plrv_shopping_cart);
        // Starts the refresh indicator before the first fetch; both refreshCart callbacks end it.
        recyclerView.setRefreshing(true);
        recyclerView.setShowScrollImg(false);
        recyclerView.setLinearLayout();

        // The adapter receives this fragment; showGroupBuy, setAllSelected and setTotalPrice are
        // not called from within this class.
        adapter = new ShoppingCartAdapter(this, getContext());
        recyclerView.setAdapter(adapter);

        selectAllView = (TextView)findViewById(R.id.tv_select_all);
        totalPriceView = (TextView)findViewById(R.id.tv_total_price);
        submitButton = (TextView)findViewById(R.id.tv_submit);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        clearButton = (TextView)findViewById(R.id.tv_clear);

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshCart();
            }

            @Override
            public void onLoadMore() {
                // Load-more only ends the gesture; new data comes only from refreshCart.
                recyclerView.setPullLoadMoreCompleted();
            }
        });

        // Arguments are null when the fragment is built with the bare constructor, and then the
        // return icon keeps its layout visibility.
        if (getArguments() != null) {
            findViewById(R.id.tb_return_icon).setVisibility(
                    getArguments().getBoolean("isShowReturn", false) ? View.VISIBLE : View.GONE);
        }

        deleteButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        refreshCart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                CommonDialog dialog = CommonDialog.getInstance().create(getContext());
                // Read once when the dialog opens, so the confirm action deletes the selection as
                // it was at that moment.
                final String cartIds = adapter.getSelectedCartIds();
                if (TextUtils.isEmpty(cartIds)) {
                    // With nothing selected, the dialog only shows a tip; hideCancel leaves just
                    // the confirm button.
                    dialog.setMessage(getResources().getString(R.string.please_select_delete_tip)).hideCancel().show();
                } else {
                    dialog.setMessage(getResources().getString(R.string.please_confirm_delete)).setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCart(cartIds);
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.tv_select_all:
                // Flips the current state: a bar that is not selected makes every row checked,
                // then the bar is marked selected.
                boolean checked = !selectAllView.isSelected();
                adapter.setAllChecked(checked);
                selectAllView.setSelected(checked);
                break;
            case R.id.tv_submit:
                submitOrder();
                break;
            case R.id.tv_clear:
                CommonDialog commonDialog = CommonDialog.getInstance();
                // Clear needs no selection, so the confirmation is shown without checking the
                // adapter.
                commonDialog.create(getContext()).setMessage(getResources().getString(R.string.please_confirm_clear)).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCart();
                        commonDialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    /**
     * An empty selection only shows a toast; otherwise the selected ids go to SubmitOrdersActivity
     * under the "INTENT_CART_ID" extra.
     */
    private void submitOrder() {
        String cartIds = adapter.getSelectedCartIds();
        if (TextUtils.isEmpty(cartIds)) {
            ToastUtil.showToast(getContext(), R.string.please_select_one_goods);
        } else {
            Intent intent = new Intent(getContext(), SubmitOrdersActivity.class);
            intent.putExtra("INTENT_CART_ID", cartIds);
            startActivity(intent);
        }
    }

    /**
     * Builds a group-buy item from the cart line, including its cart id and specs, so the popup
     * can work on that line; once a spec is chosen, the cart is fetched again.
     */
    public void showGroupBuy(TransactionCart cart) {
        OperationGroupBuyItem item = new OperationGroupBuyItem();
        item.setShowPic(cart.getShowPic());
        item.setProductName(cart.getItemName());
        item.setPrice(cart.getPrice());
        item.setCartId(cart.getCartID());
        item.setGroupBuyItemID(cart.getItemID());
        item.setSpecs(cart.getSpecs());
        item.setProductStatus(99);

        GroupBuySpecsPopup specsPopup = new GroupBuySpecsPopup(
                getContext(), item,
                false, new GroupBuySpecsPopup.SpecsSelectListener() {
            @Override
            public void onSpecsSelected(String tag) {
                refreshCart();
            }
        });
        specsPopup.showAt(findViewById(R.id.ll_recheck_content));
    }

    public void setAllSelected(boolean all) {
        selectAllView.setSelected(all);
    }

    public void setTotalPrice(double price) {
        // Skipped when the fragment is detached, because getContext would then give no resources;
        // for example, a price of 12.5 is shown as the rmb_flag string followed by 12.5 formatted
        // by formatTwoDecimals.
        if (isAdded()) {
            totalPriceView.setText(getContext().getResources().getString(R.string.rmb_flag) + NumberFormatUtils.formatTwoDecimals(price));
        }
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     *
     * 刷新购物车
     *
     */
    private void refreshCart() {
        // On a parsed list, the adapter gets the lines; on a parsed response with no list, the
        // adapter and bottom bar are cleared and the empty layout is shown; on a parse failure,
        // only an error toast appears.
        ApiRequest.getCarts(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Ends the pull indicator and hides any earlier empty layout before the new result
                // is applied.
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.hideEmptyLayout();
                ArrayOfTransactionCart cartList = XmlUtils.parseXml(response, ArrayOfTransactionCart.class);
                if (cartList != null) {
                    if (cartList.getTransactionCartList() != null) {
                        adapter.setData(cartList.getTransactionCartList());
                    } else {
                        setBottomBarVisible(false);
                        adapter.clear();
                        recyclerView.showEmptyLayout(4);
                    }
                } else {
                    ToastUtil.showError(getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setPullLoadMoreCompleted();
                // On a network error, the empty layout is shown with a retry listener that calls
                // refreshCart again.
                recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshCart();
                    }
                });
            }
        });

        // Asks MainActivity to refresh its cart count right after the request is sent, not after
        // the response arrives; other host activities are skipped.
        BaseActivity mActivity = (BaseActivity) getContext();
        if (mActivity != null && mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).refreshCartCount();
        }
    }

    /**
     * cartIds is the id string from the adapter's current selection. Only a successful result
     * fetches the cart again; any other outcome shows a toast and leaves the list unchanged.
     */
    private void deleteCart(String cartIds) {
        ApiRequest.deleteCarts(cartIds, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is parsed as a TransactionCart only to read its success flag.
                TransactionCart data = XmlUtils.parseXml(response, TransactionCart.class);
                if (data != null) {
                    if (data.isApi_IsSuccess()) {
                        refreshCart();
                    } else {
                        ToastUtil.showError(getContext());
                    }
                } else {
                    ToastUtil.showError(getContext());
                }
                // The raw response is logged after every parsed outcome.
                Log.d("httpDeleteCart", "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showNetworkError(getContext());
            }
        });
    }

    /**
     * Same flow as deleteCart, but sends no ids, and a success refetches the now-empty cart.
     */
    private void clearCart() {
        ApiRequest.cleanCarts(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TransactionCart data = XmlUtils.parseXml(response, TransactionCart.class);
                if (data != null) {
                    if (data.isApi_IsSuccess()) {
                        refreshCart();
                    } else {
                        ToastUtil.showError(getContext());
                    }
                } else {
                    ToastUtil.showError(getContext());
                }
                Log.d("httpCleanCart", "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showNetworkError(getContext());
            }
        });
    }
}
