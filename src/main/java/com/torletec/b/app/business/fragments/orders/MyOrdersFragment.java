/*
 * Shows one category of orders as a pull-to-refresh, load-more list and runs per-order actions
 * (cancel, delete, confirm receipt, pay) that each end by reloading the list on success. The order
 * type arrives as the "type" argument. pageIndex is shared by every list load: refresh() resets it
 * to 1 and each non-empty page moves it forward, so onLoadMore just asks for the page it points
 * to. Each action parses the XML reply into TransactionOrders before deciding what to show. Paying
 * is a two-step chain: fetch the order to learn its pay type, then request payment and hand the
 * reply to PaymentHelper.
 */
package com.torletec.b.app.business.fragments.orders;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.adapter.order.OrderListAdapter;
import com.torletec.b.app.business.helper.PaymentHelper;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.orders.ArrayOfTransactionOrders;
import com.torletec.b.app.entity.orders.TransactionOrders;
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.fragment.LazyFragment;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

/**
 * 订单列表界面
 */
public class MyOrdersFragment extends LazyFragment {
    private PullLoadMoreRecyclerView recyclerView;
    private OrderListAdapter adapter;
    /**
     * Order category sent to the server as a string; stays 0 if no arguments were set.
     */
    private int orderType;
    /**
     * Next page to request, counting from 1. Example: after pages 1 and 2 both returned rows it is
     * 3; refresh() puts it back to 1.
     */
    private int pageIndex;

    /**
     * The type is stored under "type", the key initViews reads back, so building through this
     * factory is what makes the argument present.
     */
    public static MyOrdersFragment newInstance(int type) {
        MyOrdersFragment fragment = new MyOrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_my_orders);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null)
            orderType = bundle.getInt("type");

        pageIndex = 1;
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_list);
        recyclerView.setShowScrollImg(false);
        recyclerView.setLinearLayout();
        adapter = new OrderListAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        // Pull-down resets to page 1; reaching the end requests pageIndex as it stands, which
        // already points past the last page that returned rows.
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Example: a refresh accepted at 10 000 ms blocks a resume at 11 000 ms (gap 1000) but not
        // one at 11 600 ms (gap 1600).
        long now = DateUtils.currentTimeMillis();
        // 距上次刷新超过1.5秒才重新加载
        if (now - lastLoadTime > 1500) {
            lastLoadTime = now;
            refresh();
        }
    }

    /**
     * Time of the last resume-triggered refresh, in the units DateUtils.currentTimeMillis returns;
     * only onResumeLazy reads and writes it, so refreshes from pull-down or from order actions do
     * not move it.
     */
    private long lastLoadTime;

    /**
     * Resetting paging first makes the next successful reply replace the list instead of appending
     * to it.
     */
    private void refresh() {
        pageIndex = 1;
        loadOrders();
    }

    private void loadOrders() {
        // The reply is XML text; both listeners end the pull or load-more indicator before
        // handling the result.
        ApiRequest.getOrders(String.valueOf(orderType), pageIndex, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                recyclerView.hideEmptyLayout();
                recyclerView.setPullLoadMoreCompleted();
                // A reply that does not parse shows an error and keeps the rows and pageIndex.
                ArrayOfTransactionOrders ordersListData = XmlUtils.parseXml(s, ArrayOfTransactionOrders.class);
                if (ordersListData == null) {
                    ToastUtil.showError(getContext());
                } else if (ordersListData.getOrdersList() != null && ordersListData.getOrdersList().size() > 0) {
                    // Clearing only here, after rows have arrived, keeps the old list on screen
                    // until the new first page is ready.
                    if (pageIndex == 1)
                        adapter.clear();
                    adapter.addOrders(ordersListData.getOrdersList());
                    // Advanced only for a non-empty page, so after an empty later page the next
                    // load-more asks for that same page again.
                    pageIndex++;
                } else {
                    // An empty page past the first leaves the list unchanged; only an empty first
                    // page clears rows and shows the empty layout.
                    if (pageIndex == 1) {
                        recyclerView.showEmptyLayout(8);
                        adapter.clear();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                recyclerView.setPullLoadMoreCompleted();
                // A failed later page keeps the rows and pageIndex; a failed first page shows an
                // error layout whose click retries through refresh().
                if (pageIndex == 1) {
                    recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Success reloads from page 1 so the list shows the new state. A null parse result shows an
     * error.
     */
    public void cancelOrder(String orderId) {
        ApiRequest.cancelOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                TransactionOrders ordersData = XmlUtils.parseXml(s, TransactionOrders.class);
                if (ordersData != null) {
                    // A reply that parses but is not a success shows the server's own text from
                    // getMessageApi rather than a fixed tip.
                    if (ordersData.isSuccess()) {
                        ToastUtil.showToast(getContext(), R.string.tips_order_canceled);
                        refresh();
                    } else {
                        ToastUtil.showToast(getContext(), ordersData.getMessageApi());
                    }
                } else {
                    ToastUtil.showError(getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showNetworkError(getContext());
            }
        });
    }

    /**
     * Handles the reply like cancelOrder: parsed success shows the deleted tip and reloads page 1,
     * parsed failure shows the server message, an unparsable reply a generic error and a network
     * failure a network-error toast.
     */
    public void deleteOrder(String orderId) {
        ApiRequest.deleteOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                TransactionOrders ordersData = XmlUtils.parseXml(s, TransactionOrders.class);
                if (ordersData != null) {
                    if (ordersData.isSuccess()) {
                        ToastUtil.showToast(getContext(), R.string.tips_order_deleted);
                        refresh();
                    } else {
                        ToastUtil.showToast(getContext(), ordersData.getMessageApi());
                    }
                } else {
                    ToastUtil.showError(getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showNetworkError(getContext());
            }
        });
    }

    /**
     * Asks the server to mark the order received, with the same outcome handling as deleteOrder
     * and the confirmed tip on success.
     */
    public void confirmReceipt(String orderId) {
        ApiRequest.receiveOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                TransactionOrders ordersData = XmlUtils.parseXml(s, TransactionOrders.class);
                if (ordersData != null) {
                    if (ordersData.isSuccess()) {
                        ToastUtil.showToast(getContext(), R.string.tips_order_confirmed);
                        refresh();
                    } else {
                        ToastUtil.showToast(getContext(), ordersData.getMessageApi());
                    }
                } else {
                    ToastUtil.showError(getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showNetworkError(getContext());
            }
        });
    }

    /**
     * The cast requires the host activity to be a BaseActivity. The loading indicator shown here
     * stays up across both requests and is dismissed by whichever branch ends the chain, here or
     * in launchPayment.
     */
    public void payOrder(final String orderId) {
        final BaseActivity context = (BaseActivity) getContext();
        context.showLoading();
        ApiRequest.getOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                TransactionOrders ordersData = XmlUtils.parseXml(s, TransactionOrders.class);
                // Only the pay type is taken from the fetched order; the indicator is left showing
                // while launchPayment's request runs.
                if (ordersData != null)
                    launchPayment(orderId, ordersData.getPayType());
                else {
                    context.dismissLoading();
                    ToastUtil.showToast(getContext(), R.string.tips_paying_failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                context.dismissLoading();
                ToastUtil.showNetworkError(getContext());
            }
        });
    }

    /**
     * The raw payment reply and payType go together to PaymentHelper.handlePayResult; its success
     * callback reloads the list from page 1 and its failure callback shows the paying-failed tip.
     */
    private void launchPayment(String orderId, final int payType) {
        final BaseActivity activity = (BaseActivity) getContext();
        ApiRequest.payOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                activity.dismissLoading();
                PaymentHelper.handlePayResult(getContext(), s, payType, new PaymentHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        refresh();
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showToast(getContext(), R.string.tips_paying_failed);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.dismissLoading();
                ToastUtil.showNetworkError(getContext());
            }
        });
    }
}
