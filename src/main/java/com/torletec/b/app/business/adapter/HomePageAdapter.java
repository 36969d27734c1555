/*
 * Feeds a home-page RecyclerView, laid out by a StaggeredGridLayoutManager, from one MainPageInfo.
 * The rows are a banner row, a board-icon row, one row per group buy, a single type-5 row, then
 * one cell per product. getItemViewType maps each position to a type from 1 to 5, or 0 for
 * anything else. onCreateViewHolder inflates that type's layout, and the holder looks up only that
 * layout's views. onBindViewHolder fills them, using groupBuyIndex and productIndex to turn
 * positions into list indexes. The list is empty until setMainPageInfo supplies data; clear
 * returns it to that state, and appendProducts grows the product list in place.
 */
package com.torletec.b.app.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.commodity.GoodsListActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;
import com.torletec.b.app.business.fragments.HomePageFragment;
import com.torletec.b.app.business.helper.BannerHelper;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.MainPageInfo;
import com.torletec.b.app.entity.product.ArrayOfProduct;
import com.torletec.b.app.entity.product.OperationBanner;
import com.torletec.b.app.entity.product.OperationBoard;
import com.torletec.b.app.entity.product.OperationGroupBuy;
import com.torletec.b.app.entity.product.OperationProduct;
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.widget.GoodsHumpPriceView;

import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.HomePageViewHolder> {

    private Context context;
    private MainPageInfo mainPageInfo;

    /**
     * Rows before the first group buy: the banner at position 0 and the boards at position 1.
     */
    private int headerCount   = 2;
    /**
     * Counts the rows that are neither group buys nor products: the two header rows plus the
     * type-5 row between group buys and products. It is used both for the item count and for
     * product indexes.
     */
    private int footerCount   = 3;

    /**
     * Asked to refresh when a group-buy countdown reaches zero.
     */
    private HomePageFragment fragment;

    public HomePageAdapter(Context context, HomePageFragment fragment){
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType. Type 0, which covers no data or a position past
        // every list, gets a bare View with nothing bound to it.
        switch (viewType){
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_one, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_two, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_three, parent, false);
                break;
            case 4:{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_four, parent, false);
                RoundedImageView productImage = (RoundedImageView) view.findViewById(R.id.product_image);
                ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
                // The product image height is half of the screen width less 30dp; e.g. a 1080 px
                // screen where 30dp is 90 px gives (1080 - 90) / 2 = 495 px. It depends only on
                // the screen, so it is set once at creation rather than on every bind.
                layoutParams.height = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 30.0F)) / 2;
                productImage.setLayoutParams(layoutParams);
                break;
            }
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_five, parent, false);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }
        return new HomePageViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final HomePageViewHolder holder, int position) {
        // Without data nothing is bound, and getItemCount is 0 then anyway.
        if (mainPageInfo != null){
            switch (getItemViewType(position)){
                case 1:{
                    // The cast only works because bannerContainer is the item's root view. Full
                    // span stretches the banner across every grid column, and its height is the
                    // screen width over 2.5, e.g. 1080 px wide gives 432 px.
                    StaggeredGridLayoutManager.LayoutParams bannerParams = (StaggeredGridLayoutManager.LayoutParams) holder.bannerContainer.getLayoutParams();
                    bannerParams.setFullSpan(true);
                    bannerParams.width = DensityUtil.getScreenWidth();
                    bannerParams.height = (int) ((float) DensityUtil.getScreenWidth() / 2.5);
                    holder.bannerContainer.setLayoutParams(bannerParams);
                    // A new banner adapter is set on each bind; each page loads its picture
                    // cropped to fill and opens the banner's URL through BannerHelper when tapped.
                    holder.banner.setAdapter(new BGABanner.Adapter<ImageView, OperationBanner>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, ImageView view, final OperationBanner model, int position) {
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ImageLoaderUtils.displayImage(context, model.getBannerPic(), view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BannerHelper.openBanner(context, model.getUrl());
                                }
                            });
                        }
                    });
                    // Turned on again for a refresh that brings several banners after one.
                    holder.banner.setAutoPlayAble(true);
                    holder.banner.setData(mainPageInfo.getBanners().getOperationBanners(), null);
                    // With one banner or none, auto-play is switched off after the data is set.
                    if (mainPageInfo.getBanners().getOperationBanners().size() <= 1){
                        holder.banner.setAutoPlayAble(false);
                    }
                    break;
                }
                case 2:{
                    // As with the banner, boardRowOne must be the item root for this cast, and it
                    // spans every column.
                    StaggeredGridLayoutManager.LayoutParams boardRowOneParams = (StaggeredGridLayoutManager.LayoutParams) holder.boardRowOne.getLayoutParams();
                    boardRowOneParams.setFullSpan(true);
                    holder.boardRowOne.setLayoutParams(boardRowOneParams);
                    final List<OperationBoard> boards = mainPageInfo.getBoards().getOperationBoards();
                    // One listener serves every icon: it reads the board index stored as the
                    // icon's tag and passes that OperationBoard to GoodsListActivity under
                    // "BoardKeyword".
                    View.OnClickListener boardClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            Intent intent = new Intent(context, GoodsListActivity.class);
                            intent.putExtra("BoardKeyword", boards.get(position));
                            context.startActivity(intent);
                        }
                    };
                    for (int i = 0; i < boards.size(); i++) {
                        ImageView boardIcon;
                        // Boards 0–3 fill the first icon row, boards 4–5 the second at child i -
                        // 4, and board 6 onward the third at child i - 6; e.g. board 7 goes to
                        // child 1 of the third row. The first row loads through displayScaled, the
                        // other two through displaySized with the same arguments.
                        if (i < 4) {
                            boardIcon = (ImageView) holder.boardIconsOne.getChildAt(i);
                            ImageLoaderUtils.displayScaled(context, boards.get(i).getBoardIcon(), boardIcon, 4, DensityUtil.dp2px(context, 75.0F));
                        }else if (i < 6){
                            boardIcon = (ImageView) holder.boardIconsTwo.getChildAt(i-4);
                            ImageLoaderUtils.displaySized(context, boards.get(i)
                                    .getBoardIcon(),
                                    boardIcon,
                                    2,
                                    DensityUtil.dp2px(context, 20.0F),
                                    6
                            );
                        }else{
                            boardIcon = (ImageView) holder.boardIconsThree.getChildAt(i-6);
                            ImageLoaderUtils.displaySized(context, boards.get(i)
                                            .getBoardIcon(),
                                    boardIcon,
                                    2,
                                    DensityUtil.dp2px(context, 20.0F),
                                    6
                            );
                        }
                        // The tag is the index boardClick reads back to find the board.
                        boardIcon.setTag(i);
                        boardIcon.setOnClickListener(boardClick);
                    }
                    break;
                }
                case 3:{
                    StaggeredGridLayoutManager.LayoutParams groupBuyParams = (StaggeredGridLayoutManager.LayoutParams) holder.groupBuyLayout.getLayoutParams();
                    groupBuyParams.setFullSpan(true);
                    holder.groupBuyLayout.setLayoutParams(groupBuyParams);
                    // Group buys start right after the two header rows, so position 2 is index 0.
                    final int index = groupBuyIndex(position);
                    final List<OperationGroupBuy> groupBuys = mainPageInfo.getGroupBuys().getOperationGroupBuys();
                    if (groupBuys != null) {
                        ImageLoaderUtils.displayFit(context, groupBuys.get(index).getBanner(), holder.groupBuyImage);
                    }
                    String summary = groupBuys.get(index).getSummary();
                    // Summary chips left from an earlier bind of this holder are removed before
                    // the new ones are added.
                    holder.summaryContainer.removeAllViews();
                    if (summary != null) {
                        // The pipe is escaped because split takes a regex; each part becomes one
                        // chip, e.g. "A|B" gives two.
                        for (String aSummary : summary.split("\\|")) {
                            TextView summaryView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_action_summary, holder.summaryContainer, false);
                            summaryView.setText(aSummary);
                            holder.summaryContainer.addView(summaryView);
                        }
                    }
                    // A reused holder may still be running the previous row's timer, so that timer
                    // is cancelled before a new one replaces it.
                    if (holder.countDownTimer != null) {
                        holder.countDownTimer.cancel();
                    }
                    String offDate = groupBuys.get(index).getOfflineTime();
                    // The countdown runs from now to the group buy's offline time and ticks every
                    // second. onTick shows the three parts from DateUtils.millisToHms, and
                    // onFinish asks the fragment to refresh the page.
                    long dateDiff = DateUtils.dateDiffMillis(DateUtils.currentDateTime(), offDate);
                    holder.countDownTimer = new CountDownTimer(dateDiff, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String[] times = DateUtils.millisToHms(millisUntilFinished);
                            holder.hoursText.setText(times[0]);
                            holder.minutesText.setText(times[1]);
                            holder.secondsText.setText(times[2]);
                        }

                        @Override
                        public void onFinish() {
                            fragment.refresh();
                        }
                    };
                    holder.countDownTimer.start();
                    // Tapping the row opens GroupBuyListActivity with this group buy's ID under
                    // "GroupBuyId".
                    holder.groupBuyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GroupBuyListActivity.class);
                            intent.putExtra("GroupBuyId", groupBuys.get(index).getGroupBuyID());
                            context.startActivity(intent);
                        }
                    });
                    break;
                }
                case 4:{
                    // productIndex skips the header rows, every group buy and the type-5 row, so
                    // the first product sits at position groupBuys.size() + 3.
                    final int index = productIndex(position);
                    final List<OperationProduct> products = mainPageInfo.getProducts().getOperationProducts();
                    ImageLoaderUtils.displayImage(context, products.get(index).getShowPic(), holder.productImage);
                    holder.productName.setText(products.get(index).getName());
                    holder.productPrice.setPriceText(products.get(index).getPrice());
                    // Every product cell shows the same action label.
                    holder.productAction.setText(context.getResources().getString(R.string.group_buy_now));
                    holder.productLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            // Product cells open the detail screen by product ID as "goods_type".
                            intent.putExtra("product_id", products.get(index).getProductID());
                            intent.putExtra("product_type", "goods_type");
                            context.startActivity(intent);
                        }
                    });
                    break;
                }
                case 5:{
                    // The type-5 row also spans every column, so emptyLayout must be its item
                    // root.
                    StaggeredGridLayoutManager.LayoutParams emptyParams = (StaggeredGridLayoutManager.LayoutParams) holder.emptyLayout.getLayoutParams();
                    emptyParams.setFullSpan(true);
                    holder.emptyLayout.setLayoutParams(emptyParams);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewRecycled(HomePageViewHolder holder) {
        // A recycled group-buy row stops counting down; its next bind starts a new timer.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed. With e.g. 2 group buys and 4 products, positions 2–3 are
        // group buys (type 3), position 4 is type 5, positions 5–8 are products (type 4), and any
        // later position would be 0. Without data, every position past 1 is 0.
        if (position == 0){
            return 1;
        }else if (position == 1){
            return 2;
        }else {
            if (mainPageInfo != null){
                List<OperationGroupBuy> groupBuys = mainPageInfo.getGroupBuys().getOperationGroupBuys();
                List<OperationProduct> products = mainPageInfo.getProducts().getOperationProducts();
                if (groupBuys.size() > groupBuyIndex(position)){
                    return 3;
                }else if(groupBuys.size() == groupBuyIndex(position)){
                    return 5;
                }else if (products.size() > productIndex(position)){
                    return 4;
                }else {
                    return 0;
                }
            }else {
                return 0;
            }
        }
    }

    /**
     * Subtracts the header rows, e.g. position 3 gives group buy 1; the result is negative for the
     * two header positions.
     */
    public int groupBuyIndex(int position){
        return position - headerCount;
    }

    /**
     * Needs mainPageInfo to be set; e.g. with 2 group buys, position 5 gives 5 - 2 - 3 = product
     * 0.
     */
    public int productIndex(int position){
        return position - mainPageInfo.getGroupBuys().getOperationGroupBuys().size() - footerCount;
    }

    @Override
    public int getItemCount() {
        // The header rows and the type-5 row come in through footerCount, not headerCount; e.g. 2
        // group buys and 4 products give 9 rows.
        return mainPageInfo == null ? 0 : mainPageInfo.getGroupBuys().getOperationGroupBuys().size() +
                mainPageInfo.getProducts().getOperationProducts().size() +
                footerCount;
    }

    /**
     * Replaces the whole page and rebinds every row, so each group-buy row starts a fresh timer.
     */
    public void setMainPageInfo(MainPageInfo mainPageInfo){
        this.mainPageInfo = mainPageInfo;
        notifyDataSetChanged();
    }

    /**
     * Adds products into the list held by mainPageInfo itself, and does nothing before
     * setMainPageInfo.
     */
    public void appendProducts(ArrayOfProduct arrayOfProduct){
        if (mainPageInfo != null){
            List<OperationProduct> products = mainPageInfo.getProducts().getOperationProducts();
            if (products.size() > 0){
                // The first new product's position equals the current item count. E.g. 2 group
                // buys and 4 products give 9, and appending 5 products notifies positions 9–13.
                int startPosition = products.size() + mainPageInfo.getGroupBuys().getOperationGroupBuys().size() + footerCount;
                products.addAll(arrayOfProduct.getProductList());
                notifyItemRangeInserted(startPosition, arrayOfProduct.getProductList().size());
            }else {
                // When the product list was empty, the whole list is refreshed instead of a range
                // insert.
                products.addAll(arrayOfProduct.getProductList());
                notifyDataSetChanged();
            }
        }
    }

    public void clear(){
        // Dropping the data makes getItemCount return 0.
        mainPageInfo = null;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one view type. The constructor looks up only that type's views and leaves
     * the rest null, and RecyclerView binds a holder only at positions of the type it was created
     * for.
     */
    class HomePageViewHolder extends RecyclerView.ViewHolder {

        //Item-1
        private LinearLayout bannerContainer;
        private BGABanner    banner;
        //Item-2
        private LinearLayout boardRowOne;
        private LinearLayout boardIconsOne;
        private LinearLayout boardIconsTwo;
        private LinearLayout boardIconsThree;
        //Item-3
        private RelativeLayout groupBuyLayout;
        private RoundedImageView groupBuyImage;
        private TextView hoursText,minutesText,secondsText;
        private LinearLayout summaryContainer;
        //Item-5
        private RelativeLayout emptyLayout;
        //Item-3
        private CountDownTimer countDownTimer;
        //Item-4
        private RelativeLayout productLayout;
        private RoundedImageView productImage;
        private TextView productName;
        private GoodsHumpPriceView productPrice;
        private TextView productAction;

        public HomePageViewHolder(View itemView, int type) {
            super(itemView);
            switch (type){
                case 1:
                    bannerContainer = (LinearLayout) itemView.findViewById(R.id.banner_container);
                    banner = (BGABanner) itemView.findViewById(R.id.banner);
                    break;
                case 2:
                    boardRowOne = (LinearLayout) itemView.findViewById(R.id.board_row_one);
                    boardIconsOne = (LinearLayout) itemView.findViewById(R.id.board_icons_one_layout);
                    boardIconsTwo = (LinearLayout) itemView.findViewById(R.id.board_icons_two_layout);
                    boardIconsThree = (LinearLayout) itemView.findViewById(R.id.board_icons_three_layout);
                    break;
                case 3:
                    groupBuyLayout = (RelativeLayout) itemView.findViewById(R.id.group_buy_layout);
                    groupBuyImage = (RoundedImageView) itemView.findViewById(R.id.group_buy_image);
                    hoursText = (TextView) itemView.findViewById(R.id.hours_text);
                    minutesText = (TextView) itemView.findViewById(R.id.minute_text);
                    secondsText = (TextView) itemView.findViewById(R.id.second_text);
                    summaryContainer = (LinearLayout) itemView.findViewById(R.id.summary_container);
                    break;
                case 4:
                    productLayout = (RelativeLayout) itemView.findViewById(R.id.product_layout);
                    productImage = (RoundedImageView) itemView.findViewById(R.id.product_image);
                    productName = (TextView) itemView.findViewById(R.id.product_name);
                    productPrice = (GoodsHumpPriceView) itemView.findViewById(R.id.product_price);
                    productAction = (TextView) itemView.findViewById(R.id.action_btn);
                    break;
                case 5:
                    emptyLayout = (RelativeLayout) itemView.findViewById(R.id.empty_layout);
                    break;
                default:
                    break;
            }
        }
    }
}
