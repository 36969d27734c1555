/*
 * Lists the member's delivery addresses in a pull-to-refresh list and opens AddressUpdateActivity
 * to add one. The boolean "intent_address" extra is handed to AddressAdapter as fromOrder.
 * loadAddresses fetches the whole list in one request and runs on every onResume, so returning
 * from the add or edit screen shows fresh data; the same call serves pull-to-refresh and the retry
 * click of the error layout.
 */
package com.torletec.b.app.business.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.adapter.account.AddressAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.ArrayOfAccountAddress;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

/**
 * 收货地址管理
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private PullLoadMoreRecyclerView recyclerView;
    private AddressAdapter adapter;
    private TextView addButton;

    /**
     * Stays false when the screen is opened without extras.
     */
    private boolean fromOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(getResources().getString(R.string.address_manage));
    }

    private void initViews() {
        //读取传入的标记，交给适配器
        Bundle b = getIntent().getExtras();
        if (b != null) {
            fromOrder = b.getBoolean("intent_address", false);
        }

        addButton = (TextView) findViewById(R.id.addButton);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        recyclerView.setLinearLayout();
        recyclerView.setShowScrollImg(false);
        // The adapter receives fromOrder at construction, so the flag is fixed for the life of
        // this screen.
        adapter = new AddressAdapter(this, fromOrder);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                loadAddresses();
            }

            @Override
            public void onLoadMore() {
                // The whole list arrives in one request, so load-more just ends the spinner.
                recyclerView.setPullLoadMoreCompleted();
            }
        });

        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addButton:
                startActivity(new Intent(this, AddressUpdateActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, since onResume follows onCreate.
        loadAddresses();
    }

    //加载地址数据
    public void loadAddresses() {
        ApiRequest.getAddresses(new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Ends the pull spinner before parsing, so it stops even when parsing yields
                // nothing.
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.hideEmptyLayout();
                ArrayOfAccountAddress arrayOfAccountAddress = XmlUtils.parseXml(res, ArrayOfAccountAddress.class);
                // A response that does not parse leaves the current list as it is.
                if (arrayOfAccountAddress != null) {
                    if (arrayOfAccountAddress.getAddressList() != null) {
                        adapter.setAddresses(arrayOfAccountAddress.getAddressList());
                    }
                    else {
                        // A parsed reply without an address list empties the adapter before the
                        // empty layout is shown.
                        adapter.clearAddresses();
                        recyclerView.showEmptyLayout(6);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                recyclerView.setPullLoadMoreCompleted();
                // Clicking the error layout repeats the same request.
                recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAddresses();
                    }
                });
            }
        });
    }
}
