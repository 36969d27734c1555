/*
 * Lets the user pick one coupon from a list and reports the chosen coupon's member ID. The coupons
 * list and the selections list are parallel, so index i of one belongs to index i of the other.
 * setupContent builds one flag per coupon and pre-checks the coupon whose ID equals the given
 * selectedId. The adapter draws each row from both lists, and tapping a row makes it the only
 * checked one. Confirm looks up the checked index and passes that coupon's ID to the listener;
 * both confirm and close dismiss the popup.
 */
package com.torletec.b.app.business.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.b.app.entity.account.AccountCoupon;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券弹出窗
 */

public class CouponSelectPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView titleText;
    private TextView closeButton;
    private TextView confirmButton;
    private PullLoadMoreRecyclerView couponList;
    /**
     * The empty default is replaced by the constructor argument before any comparison happens.
     */
    private String selectedId = "";
    private List<AccountCoupon> coupons;
    /**
     * Holds one flag per coupon in the same order, so selections.get(i) describes coupons.get(i).
     */
    private List<CouponItem> selections;
    private CouponAdapter adapter;
    private CouponSelectListener listener;

    public CouponSelectPopup(Context context, List<AccountCoupon> list, String selectedId, CouponSelectListener listener) {
        super(context);
        this.selectedId = selectedId;
        this.listener = listener;
        coupons = new ArrayList<>();
        selections = new ArrayList<>();
        // The popup keeps its own list, so adding to or removing from the caller's list later does
        // not shift the indexes used here.
        coupons.addAll(list);
        // Must come after coupons and selectedId are set, because the flag-building loop reads
        // both.
        setupContent();
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.popup_select_coupon, null);
        // Taps on the top view reach the default branch of onClick and do nothing.
        contentView.findViewById(R.id.popup_select_coupon_top_view).setOnClickListener(this);
        backgroundView = contentView.findViewById(R.id.popup_select_coupon_bg_view);
        titleText = (TextView) contentView.findViewById(R.id.popup_select_coupon_title);
        confirmButton = (TextView) contentView.findViewById(R.id.popup_select_coupon_confirm);
        closeButton = (TextView) contentView.findViewById(R.id.popup_select_coupon_close);
        couponList = (PullLoadMoreRecyclerView) contentView.findViewById(R.id.pull_recycler_view);
        couponList.setIsAddSwipeRefresh(false);
        couponList.setShowScrollImg(false);
        couponList.setLinearLayout();
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void setupContent() {
        titleText.setText(context.getResources().getString(R.string.coupon_select));
        adapter = new CouponAdapter();
        // The item count comes from coupons while binding reads selections at the same position,
        // so the loop below must give every coupon a flag.
        couponList.setAdapter(adapter);

        for (int i = 0; i < coupons.size(); i++) {
            // Example: IDs ["a","b","c"] with selectedId "b" give the flags [false,true,false]. A
            // selectedId that matches no coupon leaves every flag false, and duplicate IDs flag
            // each match.
            if (coupons.get(i).getMemberCouponID().equals(selectedId)) {
                CouponItem couponItem = new CouponItem();
                couponItem.selected = true;
                selections.add(couponItem);
            } else {
                selections.add(new CouponItem());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_select_coupon_close:
                dismissWithAnimation();
                break;
            case R.id.popup_select_coupon_confirm:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    private void confirmSelection() {
        // -1 means nothing is checked. The loop keeps the last checked index, but selectItem
        // leaves at most one flag set anyway.
        int selectPosition = -1;
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i).selected) {
                selectPosition = i;
            }
        }
        // With nothing checked the listener is not called, and the popup still closes below.
        if (selectPosition >= 0) {
            listener.onCouponSelected(coupons.get(selectPosition).getMemberCouponID());
        }
        dismissWithAnimation();
    }

    /**
     * Holds a mutable checked state for one row, so that state lives outside the recycled view
     * holders.
     */
    class CouponItem {
        boolean selected;
    }

    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coupon_choose_item, parent, false);
            return new CouponViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, final int position) {
            // Leading and trailing whitespace is trimmed from the description before display.
            holder.descText.setText(coupons.get(position).getDescription().trim());
            holder.checkIcon.setSelected(selections.get(position).selected);
            // The position is captured when the row is bound. notifyDataSetChanged rebinds every
            // visible row, so each listener is refreshed after a selection.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });
        }

        /**
         * Single choice: all flags are cleared and then one is set. A full refresh then redraws
         * every check icon to match.
         */
        private void selectItem(int position) {
            for (CouponItem item : selections) {
                item.selected = false;
            }
            selections.get(position).selected = true;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class CouponViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout container;
            private ImageView checkIcon;
            private TextView descText;

            public CouponViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.coupon_choose_item_container);
                checkIcon = (ImageView) itemView.findViewById(R.id.coupon_choose_item_check);
                descText = (TextView) itemView.findViewById(R.id.coupon_choose_item_description);
            }
        }
    }

    /**
     * Receives the member coupon ID of the confirmed row. It is called only when some row is
     * checked.
     */
    public interface CouponSelectListener {
        void onCouponSelected(String couponId);
    }
}
