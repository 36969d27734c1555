/*
 * Shows one group-buy product as a fixed three-row list: a header with a square image carousel,
 * title, price, minimum quantity, tags and a share button; a body with property and spec rows
 * parsed from JSON; and a footer that stacks detail images. getItemViewType maps positions 0, 1
 * and 2 to view types 1, 2 and 3, createHolder inflates the matching layout, the holder looks up
 * only that type's widgets, and bindItem fills them from the item passed to the constructor. The
 * parsed property and spec lists live in fields, and body rows are built only while the matching
 * list is still empty. Nothing is bound when the item is null.
 */
package com.torletec.b.app.business.adapter.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.PhotoBrowseActivity;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.product.JPropertyInfo;
import com.torletec.b.app.entity.product.JSpecsInfo;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.widget.FlowLayout;
import com.torletec.b.app.widget.GoodsHumpPriceView;
import com.torletec.b.app.widget.GoodsParameterView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupBuyAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate views, load images and read string resources, and cast to an activity type
     * when the photo browser or share action is started.
     */
    private Context context;
    /**
     * Source of every row's content; when it is null, bindItem leaves all rows unfilled.
     */
    private OperationGroupBuyItem groupBuyItem;
    /**
     * Starts empty and is filled from the item's property JSON on the first body bind, keeping
     * only entries with a value; once it is non-empty, later binds skip rebuilding the property
     * rows.
     */
    private List<JPropertyInfo> propertyList;
    /**
     * Starts empty and is filled from the item's spec JSON on the first body bind; once it is
     * non-empty, later binds skip rebuilding the color and size rows.
     */
    private List<JSpecsInfo> specsList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns a GroupBuyViewHolder for every view type.
        bindItem((GroupBuyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GroupBuyAdapter(Context context, OperationGroupBuyItem groupBuyItem) {
        this.context = context;
        this.groupBuyItem = groupBuyItem;
        propertyList = new ArrayList<>();
        specsList = new ArrayList<>();
    }

    /**
     * Types 1 to 3 inflate the header, body and footer layouts. Any other type gets a bare View,
     * so its holder looks up no widgets.
     */
    public GroupBuyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_groupbuy_header, parent, false);
                BGABanner banner = view.findViewById(R.id.banner);
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                // Width and height are both set to the screen width, so the banner is a square
                // spanning the screen, e.g. 1080 by 1080 px.
                params.width = DensityUtil.getScreenWidth();
                params.height = DensityUtil.getScreenWidth();
                banner.setLayoutParams(params);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_groupbuy_body, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_groupbuy_footer, parent, false);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }
        return new GroupBuyViewHolder(view, viewType);
    }

    /**
     * Position 0 maps to 1, 1 to 2 and 2 to 3, and anything else to 0. With getItemCount fixed at
     * 3, the list only asks for positions 0 to 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        switch (position) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * Dispatches on the view type of the position, so each case only touches the holder fields
     * that createHolder's type lookup filled in.
     */
    public void bindItem(GroupBuyViewHolder holder, int position) {
        if (groupBuyItem != null) {
            switch (getItemViewType(position)) {
                case 1:
                    // Declared final so the banner's click listener can pass the whole picture
                    // list to the photo browser.
                    final ArrayList<String> pics = new ArrayList<>();
                    if (!TextUtils.isEmpty(groupBuyItem.getShowPics())) {
                        // The escaped pipe splits on a literal "|", so "a.jpg|b.jpg" gives two
                        // banner pages.
                        String[] pictures = groupBuyItem.getShowPics().split("\\|");
                        for (String str: pictures) {
                            pics.add(str);
                        }
                    } else {
                        // A single empty entry keeps the banner at one page when the item has no
                        // pictures.
                        pics.add("");
                    }
                    // Each page loads its URL center-cropped. Tapping a page opens the photo
                    // browser at that index, and page changes in the browser move the banner to
                    // the same index.
                    holder.banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                        @Override
                        public void fillBannerItem(BGABanner bgaBanner, ImageView imageView, String urls, final int pos) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ImageLoaderUtils.displayImage(context, urls, imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PhotoBrowseActivity.start((Activity) context, pics, pos, imageView, new PhotoBrowseActivity.PageChangeListener() {
                                        @Override
                                        public void onPageSelected(int position) {
                                            holder.banner.setCurrentItem(position);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    // Gives the banner its page list, and the banner then fills each page through
                    // fillBannerItem above.
                    holder.banner.setData(pics, null);
                    holder.titleView.setText(groupBuyItem.getProductName());
                    holder.priceView.setPriceText(groupBuyItem.getPrice());
                    // Shows the minimum quantity followed by the unit string from resources, e.g.
                    // 10 followed by that unit.
                    holder.quantityView.setText((groupBuyItem.getMinQuantity() + context.getResources().getString(R.string.goods_buy_int)));
                    // Cleared before refilling so a rebound holder does not add a second set of
                    // tag views.
                    holder.tagLayout.removeAllViews();
                    if (!TextUtils.isEmpty(groupBuyItem.getTags())) {
                        holder.tagLayout.setVisibility(View.VISIBLE);
                        String[] tags = groupBuyItem.getTags().split("\\|");
                        for (String tag: tags) {
                            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_text_groupbuy, holder.tagLayout, false);
                            textView.setText(tag);
                            holder.tagLayout.addView(textView);
                        }
                    } else {
                        holder.tagLayout.setVisibility(View.GONE);
                    }
                    // Share only hands off to the hosting activity's share method.
                    holder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoodsDetailActivity activity = (GoodsDetailActivity) context;
                            if (activity instanceof GoodsDetailActivity) {
                                activity.share();
                            }
                        }
                    });
                    break;
                // Property rows are built and added to parameterLayout, followed by color and size
                // rows. Rows are appended without clearing the layout, and the empty-list checks
                // decide whether each group is built.
                case 2:
                    // 产品信息
                    if (propertyList.size() <= 0) {
                        Gson gson = new Gson();
                        propertyList = gson.fromJson(groupBuyItem.getPropertys(), new TypeToken<List<JPropertyInfo>>(){}.getType());
                        // Gson gives null for a null or empty JSON: no properties.
                        if (propertyList == null) {
                            propertyList = new ArrayList<>();
                        }

                        // Drops properties with an empty value, so they take no slot in the
                        // two-per-row layout below. The field list is rewritten in place with the
                        // kept entries.
                        List<JPropertyInfo> temp = new ArrayList<>();
                        for (JPropertyInfo propertyInfo: propertyList) {
                            if (!TextUtils.isEmpty(propertyInfo.getPropValue())) {
                                temp.add(propertyInfo);
                            }
                        }
                        propertyList.clear();
                        propertyList.addAll(temp);

                        // Pairs properties two per row as "name： value", left from index i and
                        // right from i + 1. With 5 properties the rows are (0,1), (2,3) and (4);
                        // on the last row i + 1 equals 5, which is odd, so setTakeUpLine is called
                        // and property 4 has no right text. With 4 properties no row meets the
                        // condition.
                        int i = 0;
                        while (i < propertyList.size()) {
                            GoodsParameterView parameterView = new GoodsParameterView(context);
                            parameterView.setLeftText(propertyList.get(i).getPropName() + "： "
                                    + propertyList.get(i).getPropValue());
                            if ((i + 1) < propertyList.size()) {
                                parameterView.setRightText(propertyList.get(i + 1).getPropName() + "： "
                                        + propertyList.get(i + 1).getPropValue());
                            }
                            if ((i + 1) == propertyList.size() && (i + 1) % 2 == 1) {
                                parameterView.setTakeUpLine();
                            }
                            i += 2;
                            holder.parameterLayout.addView(parameterView);
                        }
                    }
                    // 产品规格
                    if (specsList.size() <= 0) {
                        // Specs are parsed in the same way as properties, and a null result
                        // becomes an empty list.
                        Gson gson2 = new Gson();
                        specsList = gson2.fromJson(groupBuyItem.getSpecs(), new TypeToken<List<JSpecsInfo>>(){}.getType());
                        if (specsList == null) {
                            specsList = new ArrayList<>();
                        }

                        // Specs produce two full-width rows: one listing the colors after the
                        // color label and one listing the sizes after the size label.
                        if (specsList.size() > 0) {
                            List<String> colorNames = new ArrayList<>();
                            List<String> sizeNames = new ArrayList<>();
                            for (JSpecsInfo info : specsList) {
                                // Each name gets a leading space so that, after concatenation, the
                                // names are separated from the label and from each other.
                                colorNames.add(" " + info.getColorName());
                                sizeNames.add(" " + info.getSizeName());
                            }

                            // LinkedHashSet removes duplicates and keeps first-seen order. Specs
                            // (Red,S), (Red,M) and (Blue,S) give the color row the label plus "
                            // Red Blue" and the size row the label plus " S M".
                            Set<String> colorSet = new LinkedHashSet<>(colorNames);
                            colorNames.clear();
                            colorNames.addAll(colorSet);
                            GoodsParameterView parameterView = new GoodsParameterView(context);
                            parameterView.setTakeUpLine();
                            StringBuilder color = new StringBuilder();
                            color.append(context.getResources().getString(R.string.goods_color));
                            for (String str : colorNames) {
                                color.append(str);
                            }
                            parameterView.setLeftText(color.toString());
                            holder.parameterLayout.addView(parameterView);

                            Set<String> sizeSet = new LinkedHashSet<>(sizeNames);
                            sizeNames.clear();
                            sizeNames.addAll(sizeSet);
                            GoodsParameterView parameterView2 = new GoodsParameterView(context);
                            parameterView2.setTakeUpLine();
                            StringBuilder size = new StringBuilder();
                            size.append(context.getResources().getString(R.string.goods_size));
                            for (String str : sizeNames) {
                                size.append(str);
                            }
                            parameterView2.setLeftText(size.toString());
                            holder.parameterLayout.addView(parameterView2);
                        }
                    }
                    break;
                case 3:
                    // Only when detail text exists is the footer cleared and refilled. It then
                    // gets one image view per non-empty "|"-separated entry, added in list order.
                    if (!TextUtils.isEmpty(groupBuyItem.getDetail())) {
                        holder.detailLayout.removeAllViews();
                        String[] details = groupBuyItem.getDetail().split("\\|");
                        for (String url: details) {
                            if (!TextUtils.isEmpty(url)) {
                                // The URL that is loaded is the text before the first "_" plus the
                                // text from the last "." on, so "pic_800x800.jpg" loads "pic.jpg".
                                // An entry without a "_" followed by a "." is loaded as it is.
                                int pointIndex = url.indexOf("_");
                                int dotIndex = url.lastIndexOf(".");
                                String thumbnail = pointIndex < 0 || dotIndex < pointIndex ? url
                                        : url.substring(0, pointIndex) + url.substring(dotIndex, url.length());
                                ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_imageview_groupbuy, holder.detailLayout, false);
                                ImageLoaderUtils.displayFit(context, thumbnail, imageView);
                                holder.detailLayout.addView(imageView);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list always has exactly a header, a body and a footer row.
        return 3;
    }

    /**
     * Which fields are set depends on the view type given at creation; all the others stay null.
     */
    class GroupBuyViewHolder extends RecyclerView.ViewHolder{

        private BGABanner banner;
        private ImageView shareButton;
        private TextView titleView;
        private FlowLayout tagLayout;
        private GoodsHumpPriceView priceView;
        private TextView quantityView;
        private LinearLayout parameterLayout;
        private LinearLayout detailLayout;

        public GroupBuyViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case 1:
                    banner = itemView.findViewById(R.id.banner);
                    shareButton = itemView.findViewById(R.id.groupBuyImage);
                    titleView = itemView.findViewById(R.id.groupBuyTitle);
                    tagLayout = itemView.findViewById(R.id.groupBuyTagLayout);
                    priceView = itemView.findViewById(R.id.shopCartPriceView);
                    quantityView = itemView.findViewById(R.id.groupBuyQuantity);
                    break;
                case 2:
                    parameterLayout = itemView.findViewById(R.id.paramLayout);
                    break;
                case 3:
                    detailLayout = itemView.findViewById(R.id.descLayout);
                    break;
            }
        }
    }

}
