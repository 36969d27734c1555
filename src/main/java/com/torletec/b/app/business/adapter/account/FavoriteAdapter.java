/*
 * Lists the user's favorite goods in a RecyclerView and offers an edit mode for selecting several
 * at once. Each row shows image, name and price, and the item's product status decides whether
 * tapping opens GoodsDetailActivity. Check state lives in each AccountFavorite's local flag, not
 * in the views, so it survives recycling. toggleEditMode and setAllChecked change every row and
 * refresh, while a tap on one check box updates a single item and tells the hosting
 * FavoriteActivity whether all are checked. getSelectedIds turns the checked items into one
 * '|'-joined string.
 */
package com.torletec.b.app.business.adapter.account;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.user.FavoriteActivity;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.account.AccountFavorite;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {

    private Context context;

    /**
     * Starts false; only toggleEditMode flips it, and binding reads it to show or hide each row's
     * check box.
     */
    private boolean editMode = false;

    private List<AccountFavorite> favorites;

    public FavoriteAdapter(Context context) {
        this.context = context;
        this.favorites = new ArrayList<>();
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FavoriteHolder holder, int position) {
        bindFavorite(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.favorites.size();
    }

    public FavoriteHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_favorite, parent, false);
        return new FavoriteHolder(itemView);
    }

    public void bindFavorite(final FavoriteHolder holder, final int position) {
        ImageLoaderUtils.displayImage(context, favorites.get(position).getShowPic(), holder.imageView);
        holder.nameText.setText(favorites.get(position).getItemName());
        holder.priceText.setText(context.getResources().getString(R.string.goods_sell_price)
                + favorites.get(position).getPrice());
        // The check box is an ImageView whose selected state stands for checked. It is restored
        // here from the item, so a recycled row shows the right mark.
        holder.checkBox.setSelected(favorites.get(position).isLocalCheck());
        // One listener serves both the image and the action text, and it reads the product ID from
        // the list when the click happens.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("product_id", favorites.get(position).getProductID());
                intent.putExtra("product_type", "goods_type");
                context.startActivity(intent);
            }
        };
        // Status 1 is the only case that wires click listeners. -1 and every other value disable
        // the image and action text, and only -1 shows the status label.
        switch (favorites.get(position).getProductStatus()) {
            case -1:
                holder.actionText.setText(context.getResources().getString(R.string.goods_turn_down));
                holder.actionText.setEnabled(false);
                // Disabled views deliver no clicks, so a listener left on this recycled row from
                // an earlier status-1 bind has no effect.
                holder.imageView.setEnabled(false);
                holder.statusText.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.actionText.setText(context.getResources().getString(R.string.goods_view_detail));
                holder.actionText.setEnabled(true);
                holder.actionText.setOnClickListener(onClickListener);
                holder.imageView.setEnabled(true);
                holder.imageView.setOnClickListener(onClickListener);
                holder.statusText.setVisibility(View.GONE);
                break;
            default:
                holder.actionText.setText(context.getResources().getString(R.string.goods_do_not_sell));
                holder.actionText.setEnabled(false);
                holder.imageView.setEnabled(false);
                holder.statusText.setVisibility(View.GONE);
        }
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the new state to both the view and the item; the item flag is what
                    // the next bind reads.
                    boolean newSelected = !holder.checkBox.isSelected();
                    holder.checkBox.setSelected(newSelected);
                    favorites.get(position).setLocalCheck(newSelected);
                    updateAllCheckedState();
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    // Tells the activity whether every favorite is currently checked
    private void updateAllCheckedState() {
        // Stops at the first unchecked item and reports false. An empty list reaches the end and
        // reports true.
        for (AccountFavorite item : favorites) {
            if (!item.isLocalCheck()) {
                ((FavoriteActivity) context).setAllSelected(false);
                return;
            }
        }
        ((FavoriteActivity) context).setAllSelected(true);
    }

    /**
     * Sets every item's flag, then rebinds all rows so their marks follow; it doesn't report back
     * to the activity.
     */
    public void setAllChecked(boolean checked) {
        for (AccountFavorite favorite : favorites) {
            favorite.setLocalCheck(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because every row's check box visibility and listener depend on
     * this flag.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    // Joins the IDs of the checked favorites with '|'
    public String getSelectedIds() {
        // Example: with favorite IDs 7, 8 and 9, where 7 and 9 are checked, the loop builds "7"
        // and then "7|9"; with none checked the result is empty.
        String ids = "";
        for (AccountFavorite favorite : favorites) {
            if (favorite.isLocalCheck()) {
                if (TextUtils.isEmpty(ids)) {
                    ids += favorite.getFavoriteID();
                } else {
                    ids += "|" + favorite.getFavoriteID();
                }
            }
        }
        return ids;
    }

    /**
     * Replaces the whole list and redraws it; check flags are taken as the given items already
     * hold them.
     */
    public void setFavorites(List<AccountFavorite> favorites) {
        this.favorites.clear();
        this.favorites.addAll(favorites);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding reuses them for each
     * favorite.
     */
    class FavoriteHolder extends RecyclerView.ViewHolder {

        private ImageView checkBox;

        private ImageView imageView;

        private TextView actionText;

        private TextView nameText;

        private TextView priceText;

        private TextView statusText;

        public FavoriteHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.list_item_favorite_check_box);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_favorite_image);
            nameText = (TextView) itemView.findViewById(R.id.list_item_favorite_name_text);
            priceText = (TextView) itemView.findViewById(R.id.list_item_favorite_price_text);
            actionText = (TextView) itemView.findViewById(R.id.list_item_favorite_action_text);
            statusText = (TextView) itemView.findViewById(R.id.list_item_favorite_status_text);
        }
    }
}
