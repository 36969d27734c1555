/*
 * Fills a three-row RecyclerView for one group-buy product. Position 0 is a header with a picture
 * banner, name, price, tags, sales progress, a live countdown and a share button. Position 1 lists
 * product properties and the distinct colors and sizes, and position 2 stacks the detail pictures.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * layout, and the holder looks up only that type's views, so each bind touches only the fields of
 * the type it binds. The product is fixed at construction, while the parsed property and spec
 * lists live in the adapter and persist across binds.
 */
package com.torletec.b.app.business.adapter.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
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
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.widget.FlowLayout;
import com.torletec.b.app.widget.GoodsHumpPriceView;
import com.torletec.b.app.widget.GoodsParameterView;
import com.torletec.b.app.widget.GroupYellowProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class GoodsDetailAdapter extends RecyclerView.Adapter<GoodsDetailAdapter.GoodsDetailHolder> {

    private Context context;

    /**
     * The product shown in all three rows; when it is null, every bind leaves its row exactly as
     * inflated.
     */
    private OperationGroupBuyItem goodsItem;

    /**
     * Properties parsed from the product's JSON, with blank values dropped. The property row
     * parses and adds views only while this list is empty, so a non-empty result is turned into
     * views once per adapter.
     */
    private List<JPropertyInfo> propertyInfos;

    /**
     * Specs parsed from the product's JSON, filled by the same empty-list rule as the property
     * list.
     */
    private List<JSpecsInfo> specInfos;

    /**
     * Both lists start empty, so the first bind of the property row is the one that parses the
     * JSON.
     */
    public GoodsDetailAdapter(Context context, OperationGroupBuyItem goodsItem) {
        this.context = context;
        this.goodsItem = goodsItem;
        propertyInfos = new ArrayList<>();
        specInfos = new ArrayList<>();
    }

    @Override
    public GoodsDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail_header, parent, false);
                // The header banner is forced square at the full screen width, e.g. 1080 × 1080 px
                // on a 1080-px-wide screen.
                BGABanner banner = (BGABanner) view.findViewById(R.id.bababanner);
                ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                layoutParams.width = DensityUtil.getScreenWidth();
                layoutParams.height = DensityUtil.getScreenWidth();
                banner.setLayoutParams(layoutParams);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail_properties, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail_detail, parent, false);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }
        return new GoodsDetailHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final GoodsDetailHolder holder, int position) {
        if (goodsItem != null) {
            switch (getItemViewType(position)) {
                case 1:
                    // The banner always gets at least one entry: the '|'-separated picture list,
                    // or one empty string when there are no pictures, so it still shows a single
                    // slide. For example, "a|b" gives two slides.
                    final ArrayList<String> picList = new ArrayList<>();
                    if (!TextUtils.isEmpty(goodsItem.getShowPics())) {
                        String[] split = goodsItem.getShowPics().split("\\|");
                        for (String s : split) {
                            picList.add(s);
                        }
                    } else {
                        picList.add("");
                    }
                    // Each slide loads its URL center-cropped. Tapping it opens the photo browser
                    // on the same list at that slide, and paging there moves the banner to the
                    // browsed page so both stay in step.
                    holder.banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, final ImageView itemView, String model, final int position) {
                            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ImageLoaderUtils.displayImage(context, model, itemView);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PhotoBrowseActivity.start((Activity) context, picList, position, itemView, new PhotoBrowseActivity.PageChangeListener() {
                                        @Override
                                        public void onPageSelected(int position) {
                                            holder.banner.setCurrentItem(position);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    holder.banner.setData(picList, null);
                    holder.titleView.setText(goodsItem.getProductName());
                    holder.priceView.setPriceText(goodsItem.getPrice());
                    // The text joins, in this order: minimum quantity, a resource string, shown
                    // sales, and another resource string.
                    String minQuantityText = goodsItem.getMinQuantity() +
                            context.getResources().getString(R.string.goods_detail_min_quantity_text) +
                            goodsItem.getShowSales() +
                            context.getResources().getString(R.string.goods_detail_has_sold_text);
                    holder.minQuantityView.setText(minQuantityText);

                    // Tags are cleared first so rebinding never doubles them. Each '|'-separated
                    // tag gets its own inflated TextView, and with no tags the flow layout is
                    // hidden.
                    holder.tagLayout.removeAllViews();
                    if (!TextUtils.isEmpty(goodsItem.getTags())) {
                        holder.tagLayout.setVisibility(View.VISIBLE);
                        String[] split = goodsItem.getTags().split("\\|");
                        for (String s : split) {
                            TextView tagItem = (TextView) LayoutInflater.from(context).inflate(R.layout.item_goods_detail_tag, holder.tagLayout, false);
                            tagItem.setText(s);
                            holder.tagLayout.addView(tagItem);
                        }
                    } else {
                        holder.tagLayout.setVisibility(View.GONE);
                    }

                    holder.progressBar.setTextProgress(goodsItem.getShowProgress());

                    // Each bind stops the holder's old timer and starts one from the time left at
                    // that moment.
                    if (holder.countDownTimer != null) {
                        holder.countDownTimer.cancel();
                    }
                    // Time left is the gap in milliseconds between now and the product's offline
                    // time. The timer ticks every second and writes the prefix plus
                    // hours:minutes:seconds from DateUtils.millisToHms. onFinish does nothing, so
                    // the text keeps its last tick.
                    long millis = DateUtils.dateDiffMillis(DateUtils.currentDateTime(), goodsItem.getOfflineTime());
                    holder.countDownTimer = new CountDownTimer(millis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String[] timeSplit = DateUtils.millisToHms(millisUntilFinished);
                            String coundownText =
                                    context.getResources().getString(R.string.goods_detail_countdown_prefix)
                                            + timeSplit[0] + ":" + timeSplit[1] + ":" + timeSplit[2];
                            holder.countdownView.setText(coundownText);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    holder.countDownTimer.start();

                    // Share is handed to the hosting GoodsDetailActivity, so the adapter's context
                    // must be that activity for the cast to succeed.
                    holder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsDetailActivity activity = (GoodsDetailActivity) context;
                            if (activity instanceof GoodsDetailActivity) {
                                activity.share();
                            }
                        }
                    });
                    break;
                case 2:
                    // Properties are parsed and added only while the list is empty. Later binds of
                    // this row add nothing, which keeps rows from being appended twice to a
                    // container that is not cleared here.
                    if (propertyInfos.size() <= 0) {
                        Gson gson = new Gson();
                        propertyInfos = gson.fromJson(goodsItem.getPropertys(), new TypeToken<List<JPropertyInfo>>() {
                        }.getType());
                        // Gson gives null for a null or empty JSON: no properties.
                        if (propertyInfos == null) {
                            propertyInfos = new ArrayList<>();
                        }
                        // Entries with an empty value are dropped in order, and the filtered copy
                        // is written back into the same list.
                        List<JPropertyInfo> filter_propertyInfos = new ArrayList<>();
                        for (JPropertyInfo propertyInfo : propertyInfos) {
                            if (!TextUtils.isEmpty(propertyInfo.getPropValue())) {
                                filter_propertyInfos.add(propertyInfo);
                            }
                        }
                        propertyInfos.clear();
                        propertyInfos.addAll(filter_propertyInfos);

                        // Properties go two per row as "name： value". With an odd count, the last
                        // row has only a left cell and is set to take the full line. For example,
                        // 5 properties give rows (0,1), (2,3) and (4); at i = 4, j = 5 equals the
                        // size and 5 is odd, so that row gets setTakeUpLine.
                        for (int i = 0; i < propertyInfos.size(); i += 2) {
                            GoodsParameterView parameterView = new GoodsParameterView(context);
                            parameterView.setLeftText(propertyInfos.get(i).getPropName() + "： " + propertyInfos.get(i).getPropValue());
                            int j = i + 1;
                            if (j < propertyInfos.size()) {
                                parameterView.setRightText(propertyInfos.get(j).getPropName() + "： " + propertyInfos.get(j).getPropValue());
                            }
                            if (j == propertyInfos.size() && propertyInfos.size() % 2 == 1) {
                                parameterView.setTakeUpLine();
                            }
                            holder.propertyContainer.addView(parameterView);
                        }
                    }

                    if (specInfos.size() <= 0) {
                        Gson gson = new Gson();
                        specInfos = gson.fromJson(goodsItem.getSpecs(), new TypeToken<List<JSpecsInfo>>() {
                        }.getType());
                        if (specInfos == null) {
                            specInfos = new ArrayList<>();
                        }
                        // Colors and sizes are gathered with a leading space each, then
                        // deduplicated by LinkedHashSet so first-seen order is kept. For example,
                        // specs (Red,S), (Red,M), (Blue,S) give the color label + " Red Blue" and
                        // the size label + " S M", each on its own full-width row below the
                        // properties.
                        if (specInfos.size() > 0) {
                            List<String> colorInfos = new ArrayList<>();
                            List<String> sizeInfos = new ArrayList<>();
                            for (JSpecsInfo specsInfo : specInfos) {
                                colorInfos.add(" " + specsInfo.getColorName());
                                sizeInfos.add(" " + specsInfo.getSizeName());
                            }

                            LinkedHashSet<String> colorSet = new LinkedHashSet<>(colorInfos);
                            colorInfos.clear();
                            colorInfos.addAll(colorSet);
                            GoodsParameterView colorPar = new GoodsParameterView(context);
                            colorPar.setTakeUpLine();
                            String text = context.getResources().getString(R.string.goods_detail_color_text);
                            for (String color : colorInfos) {
                                text += color;
                            }
                            colorPar.setLeftText(text);
                            holder.propertyContainer.addView(colorPar);

                            LinkedHashSet<String> sizeSet = new LinkedHashSet<>(sizeInfos);
                            sizeInfos.clear();
                            sizeInfos.addAll(sizeSet);
                            GoodsParameterView sizePar = new GoodsParameterView(context);
                            sizePar.setTakeUpLine();
                            text = context.getResources().getString(R.string.goods_detail_size_text);
                            for (String size : sizeInfos) {
                                text += size;
                            }
                            sizePar.setLeftText(text);
                            holder.propertyContainer.addView(sizePar);
                        }
                    }
                    break;
                case 3:
                    // Detail pictures are '|'-separated names. The container is cleared only when
                    // there is detail text, and empty segments are skipped.
                    if (!TextUtils.isEmpty(goodsItem.getDetail())) {
                        holder.detailContainer.removeAllViews();
                        String[] split = goodsItem.getDetail().split("\\|");
                        for (String s : split) {
                            if (!TextUtils.isEmpty(s)) {
                                // drop the part from the first '_' up to the file extension; a name
                                // without a '_' followed by a '.' is loaded as it is
                                int from = s.indexOf("_");
                                int lastIndexOf = s.lastIndexOf(".");
                                // For example, "p_800x600.jpg" has from = 1 and last dot = 9,
                                // giving "p" + ".jpg" = "p.jpg". "a.b_c" keeps its name because
                                // its dot comes before the '_'.
                                String replace = from < 0 || lastIndexOf < from ? s : s.substring(0, from) + s.substring(lastIndexOf, s.length());
                                ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_goods_detail_detail_pic, holder.detailContainer, false);
                                // Each segment gets its own inflated ImageView, loaded with
                                // displayFit and appended in list order.
                                ImageLoaderUtils.displayFit(context, replace, imageView);
                                holder.detailContainer.addView(imageView);
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * A recycled header stops its timer; the next bind starts a new one.
     */
    @Override
    public void onViewRecycled(GoodsDetailHolder holder) {
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three (header, properties, details) whatever the product holds.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to types 1, 2 and 3. Any other position gives 0, which
        // onCreateViewHolder turns into an empty View.
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = 1;
                break;
            case 1:
                viewType = 2;
                break;
            case 2:
                viewType = 3;
                break;
            default:
                viewType = 0;
                break;
        }
        return viewType;
    }

    /**
     * A holder keeps only the views of the type it was created for; fields of the other types stay
     * null.
     */
    class GoodsDetailHolder extends RecyclerView.ViewHolder {

        //header
        private BGABanner banner;
        private ImageView shareButton;
        private TextView titleView;
        private FlowLayout tagLayout;
        private GoodsHumpPriceView priceView;
        private TextView minQuantityView;
        private TextView countdownView;
        /**
         * The header holder's timer: replaced on each bind and cancelled when the holder is
         * recycled.
         */
        private CountDownTimer countDownTimer;
        private GroupYellowProgressBar progressBar;

        //property
        private LinearLayout propertyContainer;

        //detail
        private LinearLayout detailContainer;

        /**
         * The view type passed in must match the inflated layout, because the lookups assume that
         * layout's ids.
         */
        public GoodsDetailHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case 1:
                    banner = (BGABanner) itemView.findViewById(R.id.bababanner);
                    shareButton = (ImageView) itemView.findViewById(R.id.iv_fullscreen);
                    titleView = (TextView) itemView.findViewById(R.id.tv_name);
                    tagLayout = (FlowLayout) itemView.findViewById(R.id.fl_tags);
                    priceView = (GoodsHumpPriceView) itemView.findViewById(R.id.hpv_price);
                    minQuantityView = (TextView) itemView.findViewById(R.id.tv_min_quantity);
                    countdownView = (TextView) itemView.findViewById(R.id.tv_countdown);
                    progressBar = (GroupYellowProgressBar) itemView.findViewById(R.id.gypb_progress_bar);
                    break;
                case 2:
                    propertyContainer = (LinearLayout) itemView.findViewById(R.id.ll_property);
                    break;
                case 3:
                    detailContainer = (LinearLayout) itemView.findViewById(R.id.ll_detail);
                    break;
            }
        }
    }
}
