/*
 * Shows one order's detail as a RecyclerView list. Row 0 is a header with the first order item's
 * picture and name, the item and quantity counts, and the express company and code. Each later row
 * is one step of a logistics timeline. setOrder stores the order, parses its logistics JSON into
 * the list and refreshes. getItemCount, getItemViewType and onBindViewHolder all read that shared
 * state, so nothing is shown until an order is set.
 */
package com.torletec.b.app.business.adapter.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletec.b.app.R;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.orders.LogisticsInfo;
import com.torletec.b.app.entity.orders.TransactionOrders;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {
    /**
     * The view types that getItemViewType returns: the header row, then the logistics rows.
     */
    private final int viewTypeHeader = 1;
    private final int viewTypeLogistics = 2;
    private Context context;
    /**
     * Null until setOrder is given an order; while it is null the adapter reports no rows.
     */
    private TransactionOrders order;
    /**
     * Entries parsed from the order's logistics JSON, kept in the order they appear there; entry i
     * is shown at row i + 1.
     */
    private List<LogisticsInfo> logistics;

    public OrderDetailAdapter(Context context) {
        this.context = context;
        logistics = new ArrayList<LogisticsInfo>();
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than the header, including unknown ones, gets the logistics row layout.
        switch (viewType) {
            case viewTypeHeader:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_header_item, parent, false);
                break;
            case viewTypeLogistics:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_logistics_item, parent, false);
        }
        // The view type is passed on so the holder looks up only the views that its layout
        // contains.
        return new OrderDetailViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        if (order == null) {
            return;
        }

        switch (getItemViewType(position)) {
            case viewTypeHeader:
                // Every header field comes from the first order item or from the order itself. If
                // any step throws, for example get(0) on an empty item list, the exception is
                // printed and the remaining fields keep whatever they showed before.
                try {
                    ImageLoaderUtils.displayImage(context, order.getOrderItems().getOrderItemList().get(0).getShowPic(), holder.itemImage);
                    holder.itemNameText.setText(order.getOrderItems().getOrderItemList().get(0).getItemName());
                    // Shows the number of item entries and then the total order quantity, each
                    // followed by its label string. An order with 2 entries and quantity 5 reads
                    // 2, the item label, 5, the count label.
                    holder.itemCountText.setText(order.getOrderItems().getOrderItemList().size() + context.getResources().getString(R.string.holder_item) + order.getQuantity() + context.getResources().getString(R.string.holder_count));
                    holder.expressNameText.setText(context.getResources().getString(R.string.text_express) + order.getExpressName());
                    holder.expressCodeText.setText(context.getResources().getString(R.string.text_express_code) + order.getExpressCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case viewTypeLogistics:
                // row 0 is the header, logistics entries start at row 1
                int pos = position - 1;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.timelineLine.getLayoutParams();
                // The first logistics row gets the received icon and a timeline line placed below
                // that icon; every other row gets the unreceived icon. The BELOW rule is removed
                // explicitly because a recycled holder may still carry it from an earlier bind at
                // row 1.
                if (pos == 0) {
                    holder.statusIcon.setImageResource(R.mipmap.ic_progress_received);
                    lp.addRule(RelativeLayout.BELOW, holder.statusIcon.getId());
                    holder.timelineLine.setLayoutParams(lp);
                } else {
                    holder.statusIcon.setImageResource(R.mipmap.ic_progress_unreceived);
                    lp.removeRule(RelativeLayout.BELOW);
                    holder.timelineLine.setLayoutParams(lp);
                }
                // With no entries, the single placeholder row counted by getItemCount shows the
                // whitespace string instead of reading from the list.
                if (logistics.size() > 0) {
                    String logisticsInfo = logistics.get(pos).getContext() + "\n" + logistics.get(pos).getTime();
                    holder.logisticsText.setText(logisticsInfo);
                } else {
                    holder.logisticsText.setText(context.getResources().getString(R.string.whitespace));
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // No order gives 0 rows. Otherwise there is the header plus one row per entry, or the
        // header plus one placeholder row when there are no entries. For example, 3 entries give 4
        // rows and 0 entries give 2.
        int count = 0;
        if (order != null) {
            if (logistics.size() > 0) {
                count = logistics.size() + 1;
            } else {
                count = 2;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHeader;
        }
        return viewTypeLogistics;
    }

    public void setOrder(TransactionOrders order) {
        // Clearing first means that an order whose logistics string is empty or null shows no
        // entries left over from a previous order. A non-empty string replaces the list with a
        // freshly parsed one.
        logistics.clear();
        this.order = order;
        if (order != null) {
            if (!TextUtils.isEmpty(order.getLogistics())) {
                logistics = new Gson().fromJson(order.getLogistics(), new TypeToken<List<LogisticsInfo>>() {
                }.getType());
            }
        }
        notifyDataSetChanged();
    }

    class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView itemNameText;
        private TextView itemCountText;
        private TextView expressNameText;
        private TextView expressCodeText;

        private ImageView statusIcon;
        private View timelineLine;
        private TextView logisticsText;

        public OrderDetailViewHolder(View view, int type) {
            super(view);
            if (type == viewTypeHeader) {
                itemImage = (ImageView)view.findViewById(R.id.order_item_image);
                itemCountText = (TextView)view.findViewById(R.id.order_item_count);
                itemNameText = (TextView)view.findViewById(R.id.order_item_name);
                expressNameText = (TextView)view.findViewById(R.id.tv_express_name);
                expressCodeText = (TextView)view.findViewById(R.id.tv_express_code);
            } else {
                statusIcon = (ImageView)view.findViewById(R.id.orders_order_status);
                timelineLine = view.findViewById(R.id.orders_timeline_line);
                logisticsText = (TextView)view.findViewById(R.id.tv_order_express_info);

            }
        }
    }
}
