/*
 * Feeds a two-column grid of products to a RecyclerView. Each cell shows the product picture, name
 * and price, plus a fixed hot label, and a tap opens the goods detail screen for that product.
 * Products arrive in batches through addProducts, which copies them into the adapter's own list.
 * clear empties that list. Both notify the RecyclerView so it redraws.
 */
package com.torletec.b.app.business.adapter.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torletec.b.app.R;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.entity.product.OperationProduct;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.widget.GoodsHumpPriceView;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Used to load images and strings, and to start the detail activity from a click.
     */
    private Context context;
    private List<OperationProduct> products;

    public ProductAdapter(Context context) {
        this.context = context;
        products = new ArrayList<>();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        RoundedImageView image = (RoundedImageView)view.findViewById(R.id.product_image);
        // The image height is fixed once, when the holder is created, and is not recomputed when
        // the holder is rebound. For example, if the screen is 1080 pixels wide and 30dp converts
        // to 90 pixels, the image is (1080 - 90) / 2 = 495 pixels tall.
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // two columns, 30dp of horizontal spacing in total
        lp.height = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 30.0F)) / 2;
        image.setLayoutParams(lp);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        ImageLoaderUtils.displayImage(context, products.get(position).getShowPic(), holder.image);
        holder.nameText.setText(products.get(position).getName());
        holder.priceView.setPriceText(products.get(position).getPrice());
        holder.label.setText(context.getResources().getString(R.string.label_hot));
        // A new listener replaces the old one on every bind. At tap time it looks the product up
        // by the position bound here and sends its ID under product_id, with a fixed product_type
        // of goods_type.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("product_id", products.get(position).getProductID());
                intent.putExtra("product_type", "goods_type");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void addProducts(List<OperationProduct> products) {
        // A list that already has rows gets a range insert starting at the old size, so existing
        // rows stay in place. For example, 10 shown plus 5 new notifies positions 10 to 14. An
        // empty list takes a full refresh instead. Inside this method products is the parameter,
        // so products.size() counts only the new items.
        if (this.products.size() > 0) {
            int startPosition = this.products.size();
            this.products.addAll(products);
            notifyItemRangeInserted(startPosition, products.size());
        } else {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        products.clear();
        notifyDataSetChanged();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private RoundedImageView image;
        private TextView nameText;
        private GoodsHumpPriceView priceView;
        private TextView label;

        public ProductViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.product_container);
            image = (RoundedImageView)itemView.findViewById(R.id.product_image);
            nameText = (TextView)itemView.findViewById(R.id.product_name);
            priceView = (GoodsHumpPriceView)itemView.findViewById(R.id.goods_humpPriceView);
            label = (TextView)itemView.findViewById(R.id.product_label);
        }
    }
}
