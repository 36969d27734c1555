/*
 * Shows a shopping cart as one card per parent group, building each card's item rows by hand in a
 * LinearLayout on every bind. setData splits the flat cart list into groups by parentID, then
 * pushes derived state to ShoppingCartFragment: bottom-bar visibility, the select-all flag and the
 * total price. Item and group checkbox clicks change the check flags on the TransactionCart
 * objects. updateAllCheckState then recomputes select-all and the total and rebinds every card, so
 * the views always redraw from those flags. The fragment reads the selection back through
 * getSelectedCartIds and drives select-all through setAllChecked.
 */
package com.torletec.b.app.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;
import com.torletec.b.app.business.fragments.ShoppingCartFragment;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.cart.TransactionCart;
import com.torletec.b.app.entity.product.JSpecsInfo;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.CartViewHolder> {

    private Context context;
    /**
     * One list per group, in order of first appearance. groupByParent never adds an empty list,
     * and child 0 of each list carries the group's check flag.
     */
    private List<List<TransactionCart>> groups;
    private ShoppingCartFragment cartFragment;

    public ShoppingCartAdapter(ShoppingCartFragment cartFragment, Context context) {
        this.context = context;
        this.cartFragment = cartFragment;
        groups = new ArrayList<>();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        List<TransactionCart> children = groups.get(position);
        // The group name comes from the first child and is trimmed; an empty or null name shows
        // blank.
        if (!TextUtils.isEmpty(groups.get(position).get(0).getParentName())) {
            holder.shopName.setText(groups.get(position).get(0).getParentName().trim());
        } else {
            holder.shopName.setText("");
        }
        // Item rows from this holder's previous group are discarded before the new group's rows
        // are built.
        holder.itemContainer.removeAllViews();
        bindItems(holder, children);
        holder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupBuyListActivity.class);
                intent.putExtra("GroupBuyId", groups.get(position).get(0).getParentID());
                context.startActivity(intent);
            }
        });
    }

    private void bindItems(final CartViewHolder holder, final List<TransactionCart> children) {
        // Counts disabled items. When every item is disabled, or the group is empty, the group
        // checkbox is disabled and unchecked.
        int invalidCount = 0;
        for (int i = 0; i < children.size(); i++) {
            final int position = i;
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_item, holder.itemContainer, false);
            final ImageView itemCheckBox = (ImageView) itemView.findViewById(R.id.item_check);
            ImageView itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
            TextView itemQuantity = (TextView) itemView.findViewById(R.id.item_quantity);
            TextView itemSpecs = (TextView) itemView.findViewById(R.id.item_specs);
            TextView itemPrice = (TextView) itemView.findViewById(R.id.item_price);
            TextView itemAction = (TextView) itemView.findViewById(R.id.item_action);
            ImageLoaderUtils.displayImage(context, children.get(i).getShowPic(), itemImage);
            itemName.setText(children.get(i).getItemName());
            itemQuantity.setText("x" + children.get(i).getQuantity());
            itemPrice.setText(context.getResources().getString(R.string.rmb_symbol) + children.get(i).getPrice());
            itemSpecs.setText(formatSpecs(children.get(i).getSpecs()));
            // Enabled items open the detail screen by item ID as "groups_type"; disabled ones open
            // it by product ID as "goods_type".
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    if (children.get(position).isEnable()){
                        intent.putExtra("product_id", children.get(position).getItemID());
                        intent.putExtra("product_type", "groups_type");
                    } else {
                        intent.putExtra("product_id", children.get(position).getProductID());
                        intent.putExtra("product_type", "goods_type");
                    }
                    context.startActivity(intent);
                }
            });
            if (children.get(i).isEnable()){
                itemCheckBox.setEnabled(true);
                itemCheckBox.setSelected(children.get(i).isChildCheck());
                itemCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the item's own flag, then updateParentCheck re-derives the group
                        // flag, which ends in a full rebind from the model.
                        boolean itemCheck = itemCheckBox.isSelected();
                        itemCheckBox.setSelected(!itemCheck);
                        children.get(position).setChildCheck(!itemCheck);
                        updateParentCheck(children);
                    }
                });
                itemAction.setEnabled(true);
                itemAction.setText(context.getResources().getString(R.string.shopping_cart_cart));
                itemAction.setTextColor(ActivityCompat.getColor(context, R.color.common_text_red));
                itemAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartFragment.showGroupBuy(children.get(position));
                    }
                });
            }else {
                // Disabled items get no checkbox or action listener, so they cannot be selected or
                // acted on.
                itemCheckBox.setEnabled(false);
                itemAction.setEnabled(false);
                itemAction.setText(context.getResources().getString(R.string.shopping_cart_fail));
                itemAction.setTextColor(ActivityCompat.getColor(context, R.color.common_gray));
                invalidCount += 1;
            }
            holder.itemContainer.addView(itemView);
        }
        if (invalidCount >= children.size()){
            holder.checkBox.setEnabled(false);
            holder.checkBox.setSelected(false);
        }else {
            holder.checkBox.setEnabled(true);
            // The group box shows child 0's parent flag, the only child that updateParentCheck
            // writes.
            holder.checkBox.setSelected(children.get(0).isParentCheck());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean groupCheck = holder.checkBox.isSelected();
                    setGroupChecked(children, !groupCheck);
                }
            });
        }
    }

    /**
     * Sets both flags on every child, disabled ones included; totals and selected IDs skip
     * disabled items anyway.
     */
    private void setGroupChecked(List<TransactionCart> children, boolean checked){
        for (TransactionCart child : children) {
            child.setParentCheck(checked);
            child.setChildCheck(checked);
        }
        updateAllCheckState();
    }

    /**
     * Any unchecked enabled child clears the group flag on child 0. If the loop reaches the last
     * child without finding one, the flag is set.
     */
    private void updateParentCheck(List<TransactionCart> children){
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isEnable() && !children.get(i).isChildCheck()){
                children.get(0).setParentCheck(false);
                updateAllCheckState();
                break;
            }
            if (i == children.size() - 1) {
                children.get(0).setParentCheck(true);
                updateAllCheckState();
            }
        }
    }

    private void updateAllCheckState(){
        // "select all" only when there are enabled items and every one is checked
        boolean anyEnabled = false;
        // Stops at the first enabled but unchecked item. E.g. two enabled items with one checked
        // give false, and a cart with no enabled items also gives false.
        for (int i = 0; i < groups.size(); i++) {
            List<TransactionCart> children = groups.get(i);
            for (TransactionCart child : children) {
                if (child.isEnable()){
                    anyEnabled = true;
                    if (!child.isChildCheck()) {
                        cartFragment.setAllSelected(false);
                        updateTotalPrice();
                        notifyDataSetChanged();
                        return ;
                    }
                }
            }
        }
        cartFragment.setAllSelected(anyEnabled);
        updateTotalPrice();
        // Every path ends in a full rebind, so every card redraws from the flags.
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks every item in every group and refreshes the total. Unlike
     * updateAllCheckState, it leaves the fragment's select-all flag as it is.
     */
    public void setAllChecked(boolean checked){
        for (int i = 0; i < groups.size(); i++) {
            List<TransactionCart> children = groups.get(i);
            for (TransactionCart child : children) {
                child.setParentCheck(checked);
                child.setChildCheck(checked);
            }
        }
        updateTotalPrice();
        notifyDataSetChanged();
    }

    /**
     * Sums price × quantity over enabled, checked items, e.g. 12.5 × 2 plus 3 × 1 gives 28.0; an
     * empty cart gives 0.
     */
    private void updateTotalPrice(){
        double totalPrice = 0;
        for (int i = 0; i < groups.size(); i++) {
            List<TransactionCart> children = groups.get(i);
            for (TransactionCart child : children) {
                if (child.isEnable()){
                    if (child.isChildCheck()){
                        totalPrice += child.getPrice() * child.getQuantity();
                    }
                }
            }
        }
        cartFragment.setTotalPrice(totalPrice);
    }

    private void updateEditableState(){
        // true as soon as any item is no longer available
        for (int i = 0; i < groups.size(); i++) {
            List<TransactionCart> children = groups.get(i);
            for (TransactionCart child : children) {
                if (!child.isEnable()){
                    cartFragment.setBottomBarVisible(true);
                    return;
                }
            }
        }
        cartFragment.setBottomBarVisible(false);
    }

    /**
     * Joins the cart IDs of enabled, checked items with '|', e.g. "c1|c3", and returns an empty
     * string when none are selected.
     */
    public String getSelectedCartIds(){
        String selectedIds = "";
        for (int i = 0; i < groups.size(); i++) {
            List<TransactionCart> children = groups.get(i);
            for (TransactionCart child : children) {
                if (child.isEnable()){
                    if (child.isChildCheck()){
                        selectedIds = TextUtils.isEmpty(selectedIds) ? selectedIds + child.getCartID() : selectedIds + "|" + child.getCartID() ;
                    }
                }
            }
        }
        return selectedIds;
    }

    /**
     * Parses specs as a JSON array of JSpecsInfo and lists only entries with a quantity above 0.
     * An entry with the same colour as the previous listed entry is appended to that line after
     * '、', and a different colour starts a new line. E.g. Red S×2, Red M×1, Blue S×3 gives
     * "Red：S/2件、M/1件" and then "Blue：S/3件" on the next line.
     */
    private String formatSpecs(String specs){
        List<JSpecsInfo> specsInfoList = new Gson().fromJson(specs, new TypeToken<List<JSpecsInfo>>(){}.getType());
        String result = "";
        String colorName = "";
        for (int i = 0; i < specsInfoList.size(); i++) {
            JSpecsInfo specsInfo = specsInfoList.get(i);
            if (specsInfo.getQuantity() > 0){
                if (specsInfo.getColorName().equals(colorName)){
                    result = result + "、" + specsInfo.getSizeName() + "/" + specsInfo.getQuantity() + "件";
                }else {
                    colorName = specsInfo.getColorName();
                    result = TextUtils.isEmpty(result) ? result : result + "\n";
                    result = result + specsInfo.getColorName() + "：" + specsInfo.getSizeName() + "/" + specsInfo.getQuantity() + "件";
                }
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Grouping must run first, because the fragment updates that follow read groups. groupByParent
     * also empties the caller's list.
     */
    public void setData(List<TransactionCart> cartList){
        groups.clear();
        groupByParent(cartList);
        updateEditableState();
        updateAllCheckState();
        updateTotalPrice();
        notifyDataSetChanged();
    }

    /**
     * With no groups, the bottom bar is hidden, select-all is off and the total is 0.
     */
    public void clear(){
        groups.clear();
        updateEditableState();
        updateAllCheckState();
        updateTotalPrice();
        notifyDataSetChanged();
    }

    /**
     * Each call builds one group around the first non-empty parent ID it meets; any earlier items
     * with an empty ID join that group too. It removes that group's items from cartList and
     * recurses on the rest, so the caller's list ends empty and the recursion depth equals the
     * group count. E.g. parents a, b, a, c, b give [a, a], [b, b], [c].
     */
    private void groupByParent(List<TransactionCart> cartList){
        //cartList:1 2 3 4 5 6 7 8
        //假设是按照ID分组：groups(1[1 4 6 7] 2[3 5 8])
        if (cartList != null){
            List<TransactionCart> itemList = new ArrayList<>();
            String parentId = "";
            for (int i = 0; i < cartList.size(); i++) {
                if (TextUtils.isEmpty(parentId)){
                    parentId = cartList.get(i).getParentID();
                }
                if (TextUtils.equals(parentId, cartList.get(i).getParentID())){
                    itemList.add(cartList.get(i));
                }
            }
            if (itemList.size() > 0){
                groups.add(itemList);
                for (TransactionCart transactionCart : itemList) {
                    cartList.remove(transactionCart);
                }
                if (cartList.size() > 0){
                    groupByParent(cartList);
                }
            }
        }
    }

    /**
     * One card: the group checkbox, the group name, and the container that bindItems fills with
     * item rows.
     */
    class CartViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkBox;
        private TextView  shopName;
        private LinearLayout itemContainer;

        public CartViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.shopping_group_check);
            shopName = (TextView) itemView.findViewById(R.id.shopping_group_name);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.shopping_group_items);
        }
    }
}
