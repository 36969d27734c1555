/*
 * Lists orders in a RecyclerView, one card per order. Each card shows the order's status, ID, item
 * and quantity counts and amount, plus one nested row per ordered item with its specs. The numeric
 * order status decides which of two action buttons appear and what they do. Delete, cancel and
 * receipt first ask for confirmation in a dialog, while pay and the logistics view act at once.
 * Actions are handed by order ID to the owning MyOrdersFragment or to other activities, and the
 * adapter's own list changes only through addOrders and clear.
 */
package com.torletec.b.app.business.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletec.b.app.R;
import com.torletec.app.common.CommonDialog;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.business.activity.orders.LogisticsActivity;
import com.torletec.b.app.business.activity.orders.OrdersDetailActivity;
import com.torletec.b.app.business.activity.user.ChatActivity;
import com.torletec.b.app.business.fragments.orders.MyOrdersFragment;
import com.torletec.b.app.entity.orders.TransactionOrderItem;
import com.torletec.b.app.entity.orders.TransactionOrders;
import com.torletec.b.app.entity.product.JSpecsInfo;
import com.torletec.b.app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    private Context context;
    /**
     * Receives every pay, cancel, delete and receipt request raised from a card.
     */
    private MyOrdersFragment fragment;
    /**
     * Orders in display order; an adapter position indexes this list directly.
     */
    private List<TransactionOrders> orders;

    public OrderListAdapter(Context context, MyOrdersFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        orders = new ArrayList<TransactionOrders>();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Declared final so the listeners created below can capture it. Because every bind
        // installs fresh listeners, a recycled card always acts on the order it currently shows.
        final TransactionOrders order = orders.get(position);

        holder.statusText.setText(order.getStatus());
        holder.orderIdText.setText(context.getResources().getString(R.string.text_order_id) + order.getOrderID());
        // The kinds field shows the number of item entries, while the quantity field below shows
        // the order's total quantity.
        holder.itemCountText.setText(String.valueOf(order.getOrderItems().getOrderItemList().size()));
        holder.quantityText.setText(String.valueOf(order.getQuantity()));
        holder.amountText.setText(context   .getResources().getString(R.string.text_price_unit) + order.getDueAmount());

        // Holders are recycled, so the goods rows of the order previously bound here are removed
        // before one row is inflated per item. Without this, rows would pile up across binds.
        holder.itemsContainer.removeAllViews();
        for (TransactionOrderItem item : order.getOrderItems().getOrderItemList()) {
            // Inflated against the container but not attached, so it takes the container's layout
            // parameters and is attached exactly once by addView.
            RelativeLayout itemView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.order_goods_item, holder.itemsContainer, false);
            ImageView itemImage = (ImageView)itemView.findViewById(R.id.order_goods_image);
            TextView itemName = (TextView)itemView.findViewById(R.id.order_goods_name);
            TextView itemSpecs = (TextView)itemView.findViewById(R.id.order_goods_specs);
            ImageLoaderUtils.displayImage(context, item.getShowPic(), itemImage);
            itemName.setText(item.getItemName());
            itemSpecs.setText(formatSpecs(item.getSpecs()));
            holder.itemsContainer.addView(itemView);
        }

        // the action buttons depend on the order status code
        switch (order.getOrderStatus()) {
            // Codes -2 and -1 show only the primary button, as delete, which asks for confirmation
            // first. Every branch sets the visibility of both buttons because a recycled holder
            // keeps the state of the order it showed before.
            case -2:
            case -1:
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.GONE);

                holder.primaryButton.setText(context.getResources().getString(R.string.btn_delete));
                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(order.getOrderID());
                    }
                });
                break;
            // Code 0 shows cancel, which is confirmed by dialog, and pay, which goes straight to
            // the fragment with no dialog.
            case 0:
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.VISIBLE);

                holder.primaryButton.setText(context.getResources().getString(R.string.btn_cancel));
                holder.secondaryButton.setText(context.getResources().getString(R.string.btn_pay));

                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmCancel(order.getOrderID());
                    }
                });
                holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.payOrder(order.getOrderID());
                    }
                });
                break;
            case 1:
                // When the expire time has already passed, the button is hidden and its text is
                // left unchanged. The cancel listener is still attached below, but a hidden button
                // cannot be tapped.
                if (DateUtils.isBeforeNow(order.getExpireTime())) {
                    holder.primaryButton.setVisibility(View.GONE);
                } else {
                    holder.primaryButton.setVisibility(View.VISIBLE);
                    holder.primaryButton.setText(context.getResources().getString(R.string.btn_cancel));
                }
                holder.secondaryButton.setVisibility(View.GONE);

                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmCancel(order.getOrderID());
                    }
                });
                break;
            // Codes 2 and 3 show view logistics on the primary button and receipt confirmation on
            // the secondary button.
            case 2:
            case 3:
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.VISIBLE);

                holder.primaryButton.setText(context.getResources().getString(R.string.btn_view_logistics));
                holder.secondaryButton.setText(context.getResources().getString(R.string.btn_receive));

                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateToLogistics(order.getOrderID());
                    }
                });
                holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmReceipt(order.getOrderID());
                    }
                });
                break;
            // Codes 4 and 5 keep only the view logistics button.
            case 4:
            case 5:
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.GONE);

                holder.primaryButton.setText(context.getResources().getString(R.string.btn_view_logistics));
                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateToLogistics(order.getOrderID());
                    }
                });
                break;
            // Any code not listed above hides both buttons.
            default:
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                break;
        }
        // The contact link opens the chat screen with no extras, so it carries nothing about this
        // order.
        holder.contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ChatActivity.class));
            }
        });
        // Tapping anywhere on the card opens the order detail screen, passing the ID under
        // intent_id, the same key the logistics screen receives.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrdersDetailActivity.class);
                intent.putExtra("intent_id", order.getOrderID());
                context.startActivity(intent);
            }
        });
    }

    private void navigateToLogistics(String orderID) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        intent.putExtra("intent_id", orderID);
        context.startActivity(intent);
    }

    /**
     * Nothing is cancelled until the dialog's confirm button is pressed; then the fragment
     * performs the cancel and the dialog closes. The adapter's list is not touched here, so the
     * card changes only after clear or addOrders is called.
     */
    private void confirmCancel(final String orderID) {
        final CommonDialog dialog= CommonDialog.getInstance().create(context);
        dialog
                .setMessage(context.getResources().getString(R.string.msg_confirm_cancel))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.cancelOrder(orderID);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same confirm-then-act flow as confirmCancel, handing the ID to the fragment's delete.
     */
    private void confirmDelete(final String orderID) {
        final CommonDialog dialog= CommonDialog.getInstance().create(context);
        dialog
                .setMessage(context.getResources().getString(R.string.msg_confirm_delete))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.deleteOrder(orderID);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same flow again, handing the ID to the fragment's receipt confirmation once the user agrees.
     */
    private void confirmReceipt(final String orderID) {
        final CommonDialog dialog= CommonDialog.getInstance().create(context);
        dialog
                .setMessage(context.getResources().getString(R.string.msg_adobt_received))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.confirmReceipt(orderID);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // lists at most three specs with a positive quantity, then "..."
    private String formatSpecs(String itemSpecs) {
        // The specs string is parsed with Gson into JSpecsInfo objects on every bind. A null
        // result is handled by the null check in the loop condition.
        List<JSpecsInfo> specs = new Gson().fromJson(itemSpecs, new TypeToken<List<JSpecsInfo>>() {
                            }.getType());
        String specsInfo = "";

        // count grows only for specs with a positive quantity, so zero or negative entries are
        // skipped and use no slot. Example: quantities 2, 0, 1, 3, 4 list the specs with 2, 1 and
        // 3, then append "..." on reaching 4. With exactly three positive specs no "..." is added,
        // and an empty or missing list returns "".
        int count = 0;
        for (int i = 0; specs != null && i < specs.size(); i++) {
            JSpecsInfo spec = specs.get(i);
            if (spec.getQuantity() > 0) {
                if (count < 3) {
                    // Each listed spec becomes one line with colour, size and quantity labels, so
                    // at most three lines come before any trailing "...".
                    specsInfo = specsInfo + "颜色：" + spec.getColorName() + "  尺码：" + spec.getSizeName() + "  数量：" + spec.getQuantity() + "\n";
                } else {
                    specsInfo += "...";
                    break;
                }
                count++;
            }
        }
        return specsInfo;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Appended orders go after the existing ones; with 8 shown and 4 added, positions 8 to 11 are
     * notified as inserted. An empty list takes a full refresh instead. Here orders is the
     * parameter, so orders.size() counts only the new orders.
     */
    public void addOrders(List<TransactionOrders> orders) {
        if (this.orders.size() > 0) {
            int startPosition = this.orders.size();
            this.orders.addAll(orders);
            notifyItemRangeInserted(startPosition, orders.size());
        } else {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and redraws, leaving 0 cards until addOrders is called again.
     */
    public void clear() {
        orders.clear();
        notifyDataSetChanged();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private TextView statusText;
        private TextView orderIdText;
        private LinearLayout itemsContainer;
        private TextView itemCountText;
        private TextView quantityText;
        private TextView amountText;
        private TextView contactText;
        private TextView primaryButton;
        private TextView secondaryButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.order_item_container);
            statusText = (TextView)itemView.findViewById(R.id.order_item_status);
            orderIdText = (TextView)itemView.findViewById(R.id.order_id);
            itemsContainer = (LinearLayout)itemView.findViewById(R.id.order_goods_container);
            itemCountText = (TextView)itemView.findViewById(R.id.order_item_kinds);
            quantityText = (TextView)itemView.findViewById(R.id.order_item_quantity);
            amountText = (TextView)itemView.findViewById(R.id.order_amount);
            contactText = (TextView)itemView.findViewById(R.id.btn_contact);
            // primaryButton is bound to the layout's negative button and secondaryButton to its
            // positive one.
            primaryButton = (TextView)itemView.findViewById(R.id.order_negative_btn);
            secondaryButton = (TextView)itemView.findViewById(R.id.order_positive_btn);
        }
    }
}
