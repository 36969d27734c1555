/*
 * Shows one order's details in a linear list, for the order id given by the launching intent's
 * "intent_id" extra. onCreate sets the title, builds the list and loads the order through
 * ApiRequest.getOrder when the intent has extras. Without extras it shows an error and leaves. A
 * reply is parsed first as TransactionOrders and then as TransactionPayNow, whose failure message
 * is shown before leaving, and a network error shows a retry layout that calls loadLogistics
 * again.
 */
package com.torletec.b.app.business.activity.orders;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.adapter.order.OrderDetailAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.orders.TransactionOrders;
import com.torletec.b.app.entity.orders.TransactionPayNow;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

/**
 * 物流Activity
 */
public class LogisticsActivity extends BaseActivity {
    private TitleBar titleBar;
    private PullLoadMoreRecyclerView orderList;
    private OrderDetailAdapter ordersAdapter;

    /**
     * Read from the "intent_id" extra. It can be null if the bundle lacks that key, and it is
     * still sent as is.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        initTitleBar();

        initOrderList();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.activity_logistics));
    }

    private void initOrderList() {
        orderList = (PullLoadMoreRecyclerView) findViewById(R.id.pull_load_more_recycler_view);
        orderList.setIsAddSwipeRefresh(false);
        orderList.setShowScrollImg(false);
        orderList.setLinearLayout();
        ordersAdapter = new OrderDetailAdapter(this);
        orderList.setAdapter(ordersAdapter);

        Bundle bundle = getIntent().getExtras();
        // Only a missing bundle is treated as an error here. A present bundle always triggers the
        // request.
        if (bundle != null) {
            orderId = bundle.getString("intent_id");
            loadLogistics();
        } else {
            ToastUtil.showError(this);
            onBackPressed();
        }
    }

    /**
     * 加载物流信息
     */
    private void loadLogistics() {
        showLoading();
        ApiRequest.getOrder(orderId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        // Clears any retry layout left by an earlier failed attempt before the
                        // reply is handled.
                        orderList.hideEmptyLayout();
                        TransactionOrders orders = XmlUtils.
                                parseXml(result, TransactionOrders.class);
                        if (orders != null) {
                            ordersAdapter.setOrder(orders);
                        } else {
                            // Runs only when the reply did not parse as TransactionOrders.
                            TransactionPayNow payNow = XmlUtils.parseXml(result,
                                    TransactionPayNow.class);
                            if (payNow != null) {
                                // A TransactionPayNow that reports success changes nothing: the
                                // list stays empty and the activity stays open.
                                if (!payNow.isSuccess()) {
                                    ToastUtil.show(LogisticsActivity.this, payNow.getMessageApi());
                                    onBackPressed();
                                }
                            } else {
                                ToastUtil.showError(LogisticsActivity.this);
                                onBackPressed();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // Empty layout type 1 with a retry click, which shows the overlay again
                        // and re-sends the same orderId.
                        orderList.showEmptyLayout(1,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadLogistics();
                                    }
                                });
                    }
                });
    }
}
