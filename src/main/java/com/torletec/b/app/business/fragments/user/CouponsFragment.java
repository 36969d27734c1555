/*
 * Shows the user's coupons of one type as a paged pull-to-refresh list. The type comes from the
 * "type_coupons" argument. pageIndex is shared by pull-down, load-more and the retry button; it
 * starts at 1 and moves forward by one for each page that returns coupons. The first page is
 * requested as soon as the view is built.
 */
package com.torletec.b.app.business.fragments.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.adapter.account.CouponAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.ArrayOfAccountCoupon;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.fragment.LazyFragment;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

/**
 * 优惠券列表界面
 */
public class CouponsFragment extends LazyFragment {
    private PullLoadMoreRecyclerView recyclerView;
    private CouponAdapter adapter;
    private int pageIndex;
    /**
     * Coupon category sent with each request; 0 if no arguments were set.
     */
    private int couponType;

    public static CouponsFragment newInstance(int type) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type_coupons", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_coupons);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null)
            couponType = bundle.getInt("type_coupons");
        pageIndex = 1;
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_list);
        recyclerView.setShowScrollImg(false);
        recyclerView.setLinearLayout();
        adapter = new CouponAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-down resets paging so the reply's first page replaces the current coupons.
                pageIndex = 1;
                loadCoupons();
            }

            @Override
            public void onLoadMore() {
                loadCoupons();
            }
        });
        // Every item gets a 10 dp bottom gap. A 10 dp top gap is added only when parent.getChildAdapterPosition(view)
        // returns 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = DensityUtil.dp2px(getContext(), 10.0F);
                outRect.bottom = DensityUtil.dp2px(getContext(), 10.0F);
            }
        });
        // First request, for page 1, made after the adapter and listeners are in place so the
        // reply has somewhere to go.
        loadCoupons();
    }

    private void loadCoupons() {
        ApiRequest.getCoupons(couponType, pageIndex, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                recyclerView.hideEmptyLayout();
                recyclerView.setPullLoadMoreCompleted();
                ArrayOfAccountCoupon couponList = XmlUtils.parseXml(s,
                        ArrayOfAccountCoupon.class);
                // A reply that fails to parse changes nothing else: rows and pageIndex stay as
                // they were.
                if (couponList != null) {
                    recyclerView.hideEmptyLayout();
                    if (couponList.getCouponList() != null && couponList.getCouponList().size() > 0) {
                        if (pageIndex == 1)
                            adapter.clearCoupons();
                        adapter.addCoupons(couponList.getCouponList());
                        // Example: pages 1 and 2 both return coupons, so the next load-more asks
                        // for page 3; if page 3 is empty, pageIndex stays at 3.
                        pageIndex++;
                    } else {
                        // An empty first page clears coupons from an earlier load and shows the
                        // empty layout.
                        if (pageIndex == 1) {
                            adapter.clearCoupons();
                            recyclerView.showEmptyLayout(7);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                recyclerView.setPullLoadMoreCompleted();
                // Errors on later pages only end the loading indicator. The retry click calls
                // loadCoupons directly, and pageIndex is still 1 there because it only advances on
                // success.
                if (pageIndex == 1) {
                    recyclerView.showEmptyLayout(1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCoupons();
                        }
                    });
                }
            }
        });
    }
}
