/*
 * Lists the products of one board in a staggered grid: a full-width header row with the board
 * picture, keyword lines and a cart button, followed by one card per product. Position 0 is the
 * header (type 1), and each later position is a product card (type 2) backed by productList at
 * position - 1, which is why the item count is the product count plus one. setBoard supplies the
 * header data and redraws everything, and appendProducts adds pages of products. Tapping a card
 * opens the product's detail screen, and the cart button opens the cart or the login screen
 * depending on login state at tap time.
 */
package com.torletec.b.app.business.adapter.groupbuy;

import android.content.Context;
import android.content.Intent;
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
import com.torletec.b.app.business.activity.commodity.ShoppingCartActivity;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.product.OperationBoard;
import com.torletec.b.app.entity.product.OperationProduct;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.widget.GoodsHumpPriceView;

import java.util.ArrayList;
import java.util.List;

public class ProductBoardAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate views, load images, read resources, convert dp and start activities.
     */
    private Context context;
    /**
     * Header data, supplied through setBoard. Header binding reads it without a null check, so
     * setBoard has to be called before the header row is bound.
     */
    private OperationBoard board;
    /**
     * Backs the product cards; adapter positions are offset by one because of the header.
     */
    private List<OperationProduct> productList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BoardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProductBoardAdapter(Context context) {
        this.context = context;
        productList = new ArrayList<>();
    }

    /**
     * Product cards get an image height of half the screen width minus 30dp. For a 1080 px screen
     * where 30dp converts to 90 px, the height is (1080 - 90) / 2 = 495 px.
     */
    public BoardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_board_header, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_board_body, parent, false);
                RoundedImageView imageView = view.findViewById(R.id.productImage);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 30F)) / 2;
                imageView.setLayoutParams(params);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }
        return new BoardViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a product card.
        return position == 0 ? 1 : 2;
    }

    public void bindItem(BoardViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                // Full span makes the header stretch across all grid columns. The cast requires
                // the RecyclerView to use a StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.headerLayout.getLayoutParams();
                layoutParams.setFullSpan(true);
                holder.headerLayout.setLayoutParams(layoutParams);
                ImageLoaderUtils.displayFit(context, board.getBoardPic(), holder.boardImage);
                // 关键字
                holder.detailContainer.removeAllViews();
                // Each "|"-separated part of the detail becomes its own text line. A null detail
                // leaves the container empty after the clear above.
                if (board.getDetail() != null) {
                    String[] details = board.getDetail().split("\\|");
                    for (String detail: details) {
                        TextView defaultView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_text_default, holder.detailContainer, false);
                        defaultView.setText(detail);
                        holder.detailContainer.addView(defaultView);
                    }
                }

                holder.cartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Login state is checked when the button is tapped, not when the row is
                        // bound.
                        if (UserManager.getInstance().isLoggedIn()) {
                            intent = new Intent(context, ShoppingCartActivity.class);
                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case 2:
                // Converts the adapter position to a list index by skipping the header, so
                // position 1 shows product 0. It is final so the click listener can use it.
                final int index = position - 1;
                // 图片
                ImageLoaderUtils.displayImage(context, productList.get(index).getShowPic(), holder.productImage);
                // 标题
                holder.productNameView.setText(productList.get(index).getName());
                // 价格
                holder.productPriceView.setPriceText(productList.get(index).getPrice());
                // 购买量
                holder.buyCountView.setText(context.getResources().getString(R.string.brand_attention_label));

                // Opens the detail screen with the product's id and the fixed type "goods_type" as
                // extras.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("product_id", productList.get(index).getProductID());
                        intent.putExtra("product_type", "goods_type");
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header row, so an empty product list still shows the header.
        return productList.size() + 1;
    }

    /**
     * Fields are looked up according to the view type at creation; fields of the other type stay
     * null.
     */
    class BoardViewHolder extends RecyclerView.ViewHolder{

        // 顶部布局
        private LinearLayout headerLayout;
        private ImageView boardImage;
        private LinearLayout detailContainer;
        private ImageView arrowIcon;
        private ImageView cartButton;
        private RelativeLayout sectionLayout;
        private LinearLayout sectionBody;
        // Item布局
        private RelativeLayout itemLayout;
        private RoundedImageView productImage;
        private TextView productNameView;
        private GoodsHumpPriceView productPriceView;
        private TextView buyCountView;

        public BoardViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case 1:
                    headerLayout = itemView.findViewById(R.id.headerLayout);
                    boardImage = itemView.findViewById(R.id.boardBanner);
                    detailContainer = itemView.findViewById(R.id.detailContainer);
                    arrowIcon = itemView.findViewById(R.id.expandArrow);
                    cartButton = itemView.findViewById(R.id.shopCartButton);
                    sectionLayout = itemView.findViewById(R.id.sectionLayout);
                    sectionBody = itemView.findViewById(R.id.sectionBody);
                    // 隐藏样式
                    sectionLayout.setVisibility(View.GONE);
                    sectionBody.setVisibility(View.GONE);
                    arrowIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    // Body layouts reuse the header layout id for the card's clickable container.
                    itemLayout = itemView.findViewById(R.id.headerLayout);
                    productImage = itemView.findViewById(R.id.productImage);
                    productNameView = itemView.findViewById(R.id.productName);
                    productPriceView = itemView.findViewById(R.id.boardProductPrice);
                    buyCountView = itemView.findViewById(R.id.buyCount);
                    break;
            }
        }
    }

    /**
     * Redraws every row, not only the header, since the whole data set is marked changed.
     */
    public void setBoard(OperationBoard board) {
        this.board = board;
        notifyDataSetChanged();
    }

    /**
     * Appends without replacing existing products. With 4 products already shown at positions 1 to
     * 4, adding 3 notifies an insert of 3 items starting at position 5. When the list is empty, a
     * full refresh is used instead.
     */
    public void appendProducts(List<OperationProduct> products) {
        if (productList.size() > 0) {
            // 第0项是头部，新数据从 size + 1 开始
            int startIndex = productList.size() + 1;
            productList.addAll(products);
            notifyItemRangeInserted(startIndex, products.size());
        } else {
            productList.addAll(products);
            notifyDataSetChanged();
        }
    }

}
