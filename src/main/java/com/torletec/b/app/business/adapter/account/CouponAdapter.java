/*
 * Fills a RecyclerView with coupons, one row per AccountCoupon, showing amount, description,
 * validity period and a status look. Rows are bound from the adapter's own list. addCoupons
 * appends to that list page by page and clearCoupons empties it. Each bind sets the background and
 * status icon in every status branch, so a recycled row never keeps an earlier coupon's look.
 */
package com.torletec.b.app.business.adapter.account;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.entity.account.AccountCoupon;
import com.torletec.b.app.widget.GoodsHumpPriceView;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    private Context context;

    private List<AccountCoupon> coupons;

    public CouponAdapter(Context context) {
        this.context = context;
        // Starts empty, so no rows show until the first addCoupons call.
        this.coupons = new ArrayList<>();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        bindCoupon(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.coupons.size();
    }

    public CouponHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_coupon, parent, false);
        return new CouponHolder(itemView);
    }

    public void bindCoupon(CouponHolder holder, int position) {
        AccountCoupon coupon = coupons.get(position);
        holder.amountView.setBeforePriceText(coupon.getAmount());
        holder.descriptionText.setText(coupon.getDescription());

        // Keep only the date part (text before the last space)
        String startTime = "";
        // A null or empty time leaves that side blank, so the period text may be just the till
        // string with a single date on one side.
        if (!TextUtils.isEmpty(coupon.getStartTime()))
            startTime = coupon.getStartTime().substring(0, coupon.getStartTime().lastIndexOf(" "));
        String endTime = "";
        if (!TextUtils.isEmpty(coupon.getEndTime()))
            endTime = coupon.getEndTime().substring(0, coupon.getEndTime().lastIndexOf(" "));
        holder.periodText.setText(startTime + context.getResources().getString(R.string.till) + endTime);
        // Status 0 and any unknown value look active (orange, no icon); 1 is gray with the expired
        // icon and 2 is gray with the used icon.
        switch (coupon.getStatus()) {
            case 0:
                holder.background.setBackground(ActivityCompat.getDrawable(context, R.drawable.bg_plate_orange));
                holder.statusIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.background.setBackground(ActivityCompat.getDrawable(context, R.drawable.bg_plate_gray));
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_expired);
                break;
            case 2:
                holder.background.setBackground(ActivityCompat.getDrawable(context, R.drawable.bg_plate_gray));
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_used);
                break;
            default:
                holder.background.setBackground(ActivityCompat.getDrawable(context, R.drawable.bg_plate_orange));
                holder.statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one page. With rows already shown, only the new range is announced, e.g. 10 existing
     * plus 5 new notifies positions 10 to 14, which keeps earlier rows as they are. From empty, a
     * full refresh is used instead.
     */
    public void addCoupons(List<AccountCoupon> coupons) {
        if (this.coupons.size() > 0) {
            int size = this.coupons.size();
            this.coupons.addAll(coupons);
            notifyItemRangeInserted(size, coupons.size());
        } else {
            this.coupons.addAll(coupons);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and redraws it as zero rows, so a following addCoupons takes the
     * full-refresh path.
     */
    public void clearCoupons() {
        this.coupons.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding reuses them for each
     * coupon.
     */
    class CouponHolder extends RecyclerView.ViewHolder {

        private RelativeLayout background;

        private GoodsHumpPriceView amountView;

        private TextView descriptionText;

        private TextView periodText;

        private ImageView statusIcon;

        public CouponHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.list_item_coupon_background);
            amountView = (GoodsHumpPriceView) itemView.findViewById(R.id.list_item_coupon_amount_view);
            descriptionText = (TextView) itemView.findViewById(R.id.list_item_coupon_description_text);
            periodText = (TextView) itemView.findViewById(R.id.list_item_coupon_period_text);
            statusIcon = (ImageView) itemView.findViewById(R.id.list_item_coupon_status_icon);
        }
    }
}
