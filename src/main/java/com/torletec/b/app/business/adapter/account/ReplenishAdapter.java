/*
 * Shows TransactionReplenish goods in a RecyclerView, each row with image, parent name, item name
 * and price. Tapping the image or the action view opens GoodsDetailActivity for that row's
 * product, passing its product ID and the goods_type marker. Items arrive page by page through
 * addItems and are removed all at once with clearItems.
 */
package com.torletec.b.app.business.adapter.account;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.account.TransactionReplenish;

import java.util.ArrayList;
import java.util.List;

public class ReplenishAdapter extends RecyclerView.Adapter<ReplenishAdapter.ReplenishHolder> {

    private Context context;

    private List<TransactionReplenish> items;

    public ReplenishAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount is 0 until addItems is called.
        this.items = new ArrayList<>();
    }

    @Override
    public ReplenishHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReplenishHolder holder, int position) {
        bindReplenish(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public ReplenishHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_replenish, parent, false);
        return new ReplenishHolder(itemView);
    }

    public void bindReplenish(ReplenishHolder holder, final int position) {
        ImageLoaderUtils.displayImage(context, items.get(position).getShowPic(), holder.imageView);
        holder.parentNameText.setText(items.get(position).getParentName());
        holder.itemNameText.setText(items.get(position).getItemName());
        // The price is shown after the sell-price label text.
        holder.priceText.setText(context.getResources().getString(R.string.goods_sell_price)
                + items.get(position).getPrice());
        // One listener serves both views and reads the product ID from the list when the click
        // happens.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("product_id", items.get(position).getProductID());
                intent.putExtra("product_type", "goods_type");
                context.startActivity(intent);
            }
        };
        holder.imageView.setOnClickListener(onClickListener);
        holder.actionView.setOnClickListener(onClickListener);
    }

    /**
     * From empty this does a full refresh. Otherwise only the appended range is announced: e.g. 20
     * shown plus 10 new notifies positions 20 to 29, and an empty page notifies a zero-length
     * range.
     */
    public void addItems(List<TransactionReplenish> list) {
        if (this.items.size() > 0) {
            int size = this.items.size();
            this.items.addAll(list);
            notifyItemRangeInserted(size, list.size());
        } else {
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list, so the next addItems takes the full-refresh path.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets text, the
     * image and listeners.
     */
    class ReplenishHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private TextView parentNameText;

        private TextView itemNameText;

        private TextView priceText;

        private TextView actionView;

        public ReplenishHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_replenish_image_view);
            parentNameText = (TextView) itemView.findViewById(R.id.list_item_replenish_parent_name_text);
            itemNameText = (TextView) itemView.findViewById(R.id.list_item_replenish_item_name_text);
            priceText = (TextView) itemView.findViewById(R.id.list_item_replenish_price_text);
            actionView = (TextView) itemView.findViewById(R.id.list_item_replenish_action_view);
        }
    }
}
