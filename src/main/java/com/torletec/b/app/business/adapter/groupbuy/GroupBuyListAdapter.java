/*
 * Shows a group-buy campaign as a RecyclerView with one full-span header followed by one cell per
 * item. setGroupBuy stores the campaign, copies its item list as the received order and refreshes.
 * The header binds the banner, description, countdown and the sort, cart and share controls; each
 * cell binds the item at its position minus one. Sorting works in place on the campaign's own item
 * list and then notifies the whole adapter, which also rebinds the header. The sort state lives in
 * two adapter flags that the header's click listener reads and flips.
 */
package com.torletec.b.app.business.adapter.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;
import com.torletec.b.app.business.activity.commodity.ShoppingCartActivity;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.product.OperationGroupBuy;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.StringUtils;
import com.torletec.b.app.widget.GoodsHumpPriceView;
import com.torletec.b.app.widget.ProportionProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupBuyListAdapter extends RecyclerView.Adapter<GroupBuyListAdapter.GroupBuyHolder> {

    private Context context;

    /**
     * The campaign being shown; null until setGroupBuy is called. While it is null nothing binds
     * and the count is zero.
     */
    private OperationGroupBuy groupBuy;

    /**
     * The direction the next price tap sorts in. It flips after each price sort and a sales tap
     * leaves it unchanged, so price taps alternate ascending, descending, ascending.
     */
    private boolean priceAscending = true;

    /**
     * Whether the list currently holds the sales order. A price tap clears it without restoring
     * the original order, so the next sales tap sorts by sales again.
     */
    private boolean salesSorted = false;

    /**
     * A copy of the item order taken in setGroupBuy, used to undo the sales sort.
     */
    private List<OperationGroupBuyItem> originalItems;

    public GroupBuyListAdapter(Context context) {
        this.context = context;
        originalItems = new ArrayList<>();
    }

    @Override
    public GroupBuyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_groupbuy_recycler_header, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupbuy_recycler_content, parent, false);
                RoundedImageView itemImage = (RoundedImageView) view.findViewById(R.id.iv_item_image);
                ViewGroup.LayoutParams itemLayoutParams = itemImage.getLayoutParams();
                // A cell image is half the screen width less 30dp. For example, a 1080-px screen
                // at density 3 gives (1080 − 90) / 2 = 495 px.
                itemLayoutParams.height = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 30.0F)) / 2;
                itemImage.setLayoutParams(itemLayoutParams);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }
        return new GroupBuyHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final GroupBuyHolder holder, final int position) {
        if (groupBuy != null) {
            switch (getItemViewType(position)) {
                case 1:
                    // The header must sit in a StaggeredGridLayoutManager, whose params are cast
                    // here, and it spans every column.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.headerLayout.getLayoutParams();
                    layoutParams.setFullSpan(true);
                    holder.headerLayout.setLayoutParams(layoutParams);
                    ImageLoaderUtils.displayFit(context, groupBuy.getBanner(), holder.bannerImage);
                    // The description container is cleared before each div from
                    // StringUtils.splitDivs gets its own TextView, so rebinding after a sort does
                    // not stack them.
                    holder.descriptionContainer.removeAllViews();
                    if (groupBuy.getDescription() != null) {
                        for (String div : StringUtils.splitDivs(groupBuy.getDescription())) {
                            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_groupbuy_description, holder.descriptionContainer, false);
                            textView.setText(div);
                            holder.descriptionContainer.addView(textView);
                        }
                    }

                    // notifyDataSetChanged after every sort rebinds the header, so the old timer
                    // is cancelled before a new one starts from the time left now.
                    if (holder.countDownTimer != null) {
                        holder.countDownTimer.cancel();
                    }

                    long millis = DateUtils.dateDiffMillis(DateUtils.currentDateTime(), groupBuy.getOfflineTime());
                    // Ticks every second and splits the remaining milliseconds into the hour,
                    // minute and second views. onFinish does nothing, leaving the last values
                    // shown.
                    holder.countDownTimer = new CountDownTimer(millis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String[] timeSplit = DateUtils.millisToHms(millisUntilFinished);
                            holder.hourView.setText(timeSplit[0]);
                            holder.minuteView.setText(timeSplit[1]);
                            holder.secondView.setText(timeSplit[2]);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    holder.countDownTimer.start();

                    // One listener serves all four header controls, choosing by view id. It
                    // captures this holder so it can update the sort labels.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.rl_price_sort:
                                    salesSorted = false;
                                    holder.salesSortText.setSelected(false);
                                    holder.salesSortIndicator.setVisibility(View.GONE);
                                    holder.priceSortText.setSelected(true);
                                    holder.priceSortIndicator.setVisibility(View.VISIBLE);
                                    // The current flag picks both the direction and the icon, then
                                    // is flipped. First tap: ascending with the up icon. Second
                                    // tap: descending with the down icon.
                                    if (priceAscending) {
                                        setRightDrawable(holder.priceSortText, R.drawable.up);
                                        sortByPrice(priceAscending);
                                        priceAscending = false;
                                    } else {
                                        setRightDrawable(holder.priceSortText, R.drawable.down);
                                        sortByPrice(priceAscending);
                                        priceAscending = true;
                                    }
                                    break;
                                case R.id.rl_sales_sort:
                                    // A sales tap flips the label's selected state and indicator,
                                    // clears the price selection and resets its icon, then toggles
                                    // between sales order and original order.
                                    holder.salesSortText.setSelected(!holder.salesSortText.isSelected());
                                    holder.salesSortIndicator.setVisibility(holder.salesSortText.isSelected() ? View.VISIBLE : View.GONE);
                                    holder.priceSortText.setSelected(false);
                                    holder.priceSortIndicator.setVisibility(View.GONE);
                                    setRightDrawable(holder.priceSortText, R.drawable.default_icon);
                                    toggleSalesSort();
                                    break;
                                case R.id.iv_cart:
                                    // The cart opens only for a logged-in user; otherwise the
                                    // login screen opens.
                                    if (UserManager.getInstance().isLoggedIn()) {
                                        context.startActivity(new Intent(context, ShoppingCartActivity.class));
                                    } else {
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }
                                    break;
                                case R.id.iv_groupbuy_list:
                                    // Share is handed to the host, so the context must be the
                                    // GroupBuyListActivity for the cast to succeed.
                                    GroupBuyListActivity activity = (GroupBuyListActivity) context;
                                    if (activity instanceof GroupBuyListActivity) {
                                        activity.share();
                                    }
                                    break;
                            }
                        }
                    };

                    holder.salesSortButton.setOnClickListener(listener);
                    holder.priceSortButton.setOnClickListener(listener);
                    holder.cartButton.setOnClickListener(listener);
                    holder.shareButton.setOnClickListener(listener);
                    break;
                case 2:
                    // Position 0 is the header, so the cell at position p shows item p − 1; for
                    // example, position 1 shows item 0.
                    final int index = position - 1;
                    final List<OperationGroupBuyItem> groupBuyItemList = groupBuy.getGroupBuyItems().getGroupBuyItemList();
                    ImageLoaderUtils.displayImage(context, groupBuyItemList.get(index).getShowPic(), holder.itemImage);
                    holder.itemName.setText(groupBuyItemList.get(index).getProductName());
                    holder.itemPrice.setPriceText(groupBuyItemList.get(index).getPrice());
                    holder.itemQuantity.setText(groupBuyItemList.get(index).getMinQuantity() + context.getResources().getString(R.string.groupbuy_min_quantity_text));
                    holder.itemProgress.setTextProgress(groupBuyItemList.get(index).getShowSales().intValue(), groupBuyItemList.get(index).getShowProgress());
                    // A tap opens the product detail with this item's group-buy id as "product_id"
                    // and "groups_type" as "product_type". The item is read from the list by index
                    // at click time.
                    holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            intent.putExtra("product_id", groupBuyItemList.get(index).getGroupBuyItemID());
                            intent.putExtra("product_type", "groups_type");
                            context.startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * A recycled header stops its timer; the next bind starts a new one.
     */
    @Override
    public void onViewRecycled(GroupBuyHolder holder) {
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
    }

    /**
     * The first call sorts by shown sales, highest first. The next call refills the list from
     * originalItems, restoring the order received in setGroupBuy. Both calls end with a full
     * refresh.
     */
    private void toggleSalesSort() {
        if (salesSorted) {
            salesSorted = false;
            groupBuy.getGroupBuyItems().getGroupBuyItemList().clear();
            groupBuy.getGroupBuyItems().getGroupBuyItemList().addAll(originalItems);
        } else {
            salesSorted = true;
            Collections.sort(groupBuy.getGroupBuyItems().getGroupBuyItemList(), new Comparator<OperationGroupBuyItem>() {
                @Override
                public int compare(OperationGroupBuyItem item1, OperationGroupBuyItem item2) {
                    return item2.getShowSales().compareTo(item1.getShowSales());
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts the campaign's item list by price in place in the given direction. Collections.sort is
     * stable, so equal prices keep their relative order. Every row is then refreshed.
     */
    private void sortByPrice(final boolean ascending) {
        Collections.sort(groupBuy.getGroupBuyItems().getGroupBuyItemList(), new Comparator<OperationGroupBuyItem>() {
            @Override
            public int compare(OperationGroupBuyItem item1, OperationGroupBuyItem item2) {
                if (ascending) {
                    return item1.getPrice().compareTo(item2.getPrice());
                } else {
                    return item2.getPrice().compareTo(item1.getPrice());
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
     * drawable's own bounds. A missing resource is only logged, and the label keeps its previous
     * icon.
     */
    private void setRightDrawable(TextView priceSortText, int id) {
        try {
            Drawable rightDrawable = ActivityCompat.getDrawable(context, id);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            priceSortText.setCompoundDrawables(null, null, rightDrawable, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1); every other position is an item cell (type 2).
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = 1;
                break;
            default:
                viewType = 2;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The count is the items plus one header, or 0 when there is no campaign or no item
        // container; for example, 6 items give 7 rows.
        return groupBuy != null
                && groupBuy.getGroupBuyItems() != null
                ? groupBuy.getGroupBuyItems().getGroupBuyItemList().size() + 1
                : 0;
    }

    /**
     * The campaign must have a non-null item container, because it is read here without a check.
     * The snapshot taken here is the order that undoing the sales sort returns to.
     */
    public void setGroupBuy(OperationGroupBuy groupBuy) {
        this.groupBuy = groupBuy;
        originalItems.clear();
        originalItems.addAll(this.groupBuy.getGroupBuyItems().getGroupBuyItemList());
        notifyDataSetChanged();
    }

    /**
     * A holder fills only the fields of its own view type; the rest stay null.
     */
    class GroupBuyHolder extends RecyclerView.ViewHolder {

        //header
        private LinearLayout headerLayout;
        private ImageView bannerImage;

        private TextView hourView, minuteView, secondView;
        private CountDownTimer countDownTimer;

        private LinearLayout descriptionContainer;

        private ImageView shareButton;
        private ImageView cartButton;

        private RelativeLayout salesSortButton;
        private TextView salesSortText;
        private View salesSortIndicator;

        private RelativeLayout priceSortButton;
        private TextView priceSortText;
        private View priceSortIndicator;

        //content
        private RelativeLayout itemContainer;
        private RoundedImageView itemImage;
        private TextView itemName;
        private GoodsHumpPriceView itemPrice;
        private TextView itemQuantity;
        private ProportionProgressBar itemProgress;

        public GroupBuyHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case 1:
                    headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_banner);
                    bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
                    hourView = (TextView) itemView.findViewById(R.id.tv_hour);
                    minuteView = (TextView) itemView.findViewById(R.id.tv_minute);
                    secondView = (TextView) itemView.findViewById(R.id.tv_second);
                    descriptionContainer = (LinearLayout) itemView.findViewById(R.id.ll_description_container);
                    shareButton = (ImageView) itemView.findViewById(R.id.iv_groupbuy_list);
                    cartButton = (ImageView) itemView.findViewById(R.id.iv_cart);
                    salesSortButton = (RelativeLayout) itemView.findViewById(R.id.rl_sales_sort);
                    salesSortText = (TextView) itemView.findViewById(R.id.tv_sales_sort);
                    salesSortIndicator = itemView.findViewById(R.id.v_sales_sort_indicator);
                    priceSortButton = (RelativeLayout) itemView.findViewById(R.id.rl_price_sort);
                    priceSortText = (TextView) itemView.findViewById(R.id.tv_price_sort);
                    priceSortIndicator = itemView.findViewById(R.id.v_price_sort_indicator);
                    break;
                case 2:
                    itemContainer = (RelativeLayout) itemView.findViewById(R.id.ll_banner);
                    itemImage = (RoundedImageView) itemView.findViewById(R.id.iv_item_image);
                    itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
                    itemPrice = (GoodsHumpPriceView) itemView.findViewById(R.id.ghpv_item_price);
                    itemQuantity = (TextView) itemView.findViewById(R.id.tv_item_quantity);
                    itemProgress = (ProportionProgressBar) itemView.findViewById(R.id.pb_item_progress);
                    // The progress bar is made visible once, when the cell is created, rather than
                    // on each bind.
                    itemProgress.setVisibility(View.VISIBLE);
                    break;
            }


        }
    }
}
