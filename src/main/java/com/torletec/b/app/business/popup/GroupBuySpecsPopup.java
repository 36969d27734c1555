/*
 * Lets the user set a quantity for each size of each color of a group-buy item and submits those
 * counts. parseSpecs turns the item's spec JSON into one entry per color, each with parallel size
 * and count lists. setupContent adds one color label per entry and shows the sizes of the first
 * color. Editing a size count writes into that color's count list, recomputes the color total and
 * rebuilds the summary text. On confirm, every count is joined into a "|"-separated string. That
 * string goes either straight to the listener when opened from the cart, or to the cart API, whose
 * successful reply passes the server's specs to the listener.
 */
package com.torletec.b.app.business.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.ProductSpecsInfo;
import com.torletec.b.app.entity.cart.TransactionCart;
import com.torletec.b.app.entity.product.JSpecsInfo;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.FlowLayout;
import com.torletec.b.app.widget.NumberCountView;
import com.torletec.b.app.widget.ProductColorLabelView;
import com.torletec.b.app.widget.ProductSizeCountView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参团规格选择弹出窗
 */

public class GroupBuySpecsPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * When true, the confirm button reads as a cart update and submit hands the counts to the
     * listener without calling the API.
     */
    private boolean fromCart;
    private RoundedImageView productImage;
    private TextView nameText;
    private TextView priceText;
    private ImageView closeButton;
    private FlowLayout colorLayout;
    private LinearLayout sizeLayout;
    private TextView selectedText;
    private TextView confirmButton;
    private OperationGroupBuyItem groupBuyItem;
    /**
     * Holds one entry per color in JSON order. Its index equals the color label's child index in
     * colorLayout and the label's tag.
     */
    private List<ProductSpecsInfo> specsList;
    private SpecsSelectListener selectListener;

    public GroupBuySpecsPopup(Context context, OperationGroupBuyItem groupBuyItem, boolean fromCart, SpecsSelectListener selectListener) {
        super(context);
        this.fromCart = fromCart;
        this.groupBuyItem = groupBuyItem;
        this.selectListener = selectListener;
        setupContent();
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.popup_group_buy_specs, null);
        contentView.findViewById(R.id.popup_specs_bottom_shadow).setOnClickListener(this);
        backgroundView = contentView.findViewById(R.id.popup_specs_bg_view);
        productImage = (RoundedImageView) contentView.findViewById(R.id.popup_specs_product_image);
        nameText = (TextView) contentView.findViewById(R.id.popup_specs_product_name);
        priceText = (TextView) contentView.findViewById(R.id.popup_specs_product_price);
        closeButton = (ImageView) contentView.findViewById(R.id.popup_specs_product_close);
        colorLayout = (FlowLayout) contentView.findViewById(R.id.popup_specs_color_selected);
        sizeLayout = (LinearLayout) contentView.findViewById(R.id.popup_specs_size_layout);
        selectedText = (TextView) contentView.findViewById(R.id.popup_specs_selected_number);
        confirmButton = (TextView) contentView.findViewById(R.id.popup_specs_confirm_button);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // setupContent adds to this list, so it is created together with the views.
        specsList = new ArrayList<>();
    }

    @Override
    protected void setupContent() {
        // Without an item the popup closes and no views are filled.
        if (groupBuyItem == null) {
            dismiss();
            return;
        }
        if (fromCart) {
            confirmButton.setText(context.getResources().getString(R.string.update_cart));
        }
        ImageLoaderUtils.displayImage(context, groupBuyItem.getShowPic(), productImage);
        nameText.setText(groupBuyItem.getProductName());
        // The price is appended after the localized prefix as it is.
        priceText.setText(context.getResources().getString(R.string.real_price) + groupBuyItem.getPrice());
        specsList.addAll(parseSpecs());
        for (int i = 0; i < specsList.size(); i++) {
            final ProductSpecsInfo specsInfo = specsList.get(i);
            final ProductColorLabelView colorLabelView = new ProductColorLabelView(context);
            colorLabelView.setColorName(specsInfo.getColorName());
            colorLabelView.setNumber(specsInfo.getAllNumber());
            // The first color starts selected and its sizes are shown, which also computes the
            // first summary. With no specs, the size area stays empty and the summary keeps its
            // layout text.
            if (i == 0) {
                colorLabelView.setLabelSelected(true);
                bindSizeViews(specsInfo, colorLabelView);
            }
            // The tag stores the index so that a click can be mapped back to its entry in
            // specsList.
            colorLabelView.setTag(i);
            colorLabelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    selectColor(position);
                }
            });
            colorLayout.addView(colorLabelView);
        }
    }

    /**
     * Deselects every label and then selects the label at the position. An out-of-range position
     * leaves no label selected and the size area unchanged.
     */
    private void selectColor(int position) {
        for (int i = 0; i < colorLayout.getChildCount(); i++) {
            ProductColorLabelView labelView = (ProductColorLabelView) colorLayout.getChildAt(i);
            labelView.setLabelSelected(false);
        }
        if (position < colorLayout.getChildCount()) {
            ProductColorLabelView labelView = (ProductColorLabelView) colorLayout.getChildAt(position);
            labelView.setLabelSelected(true);
            ProductSpecsInfo specsInfo = specsList.get(position);
            bindSizeViews(specsInfo, labelView);
        }
    }

    /**
     * Sums the color's counts, for example [1,0,2] gives 3. The sum goes to both the label and
     * allNumber, which refreshSelectedText and submit read.
     */
    private void updateColorCount(ProductColorLabelView colorLabelView, ProductSpecsInfo specsInfo) {
        int colorCount = 0;
        for (int number : specsInfo.getNumberList()) {
            colorCount += number;
        }
        colorLabelView.setNumber(colorCount);
        specsInfo.setAllNumber(colorCount);
        refreshSelectedText();
    }

    private void bindSizeViews(final ProductSpecsInfo specsInfo, final ProductColorLabelView colorLabel) {
        // Only the selected color's sizes are shown. Switching colors discards the views, but each
        // color's counts stay in its own entry.
        sizeLayout.removeAllViews();
        for (int j = 0; j < specsInfo.getSizeList().size(); j++) {
            ProductSizeCountView sizeCountView = new ProductSizeCountView(context);
            sizeCountView.setSizeName(specsInfo.getSizeList().get(j));
            // The size and count lists are parallel, so index j pairs a size name with its count.
            sizeCountView.setNumberCount(specsInfo.getNumberList().get(j));
            sizeLayout.addView(sizeCountView);
            final int sizePosition = j;
            sizeCountView.setCountCallback(new NumberCountView.NumberCountCallBack() {
                @Override
                public void callback(int number) {
                    // Writing into the shared entry's list keeps the new count after the user
                    // switches to another color and back.
                    specsInfo.getNumberList().set(sizePosition, number);
                    updateColorCount(colorLabel, specsInfo);
                }
            });
        }
        // Recomputes the total after the rebuild so that the label and the summary match the
        // stored counts.
        updateColorCount(colorLabel, specsInfo);
    }

    /**
     * Builds the summary line by line. Each color with a total above zero becomes
     * "color：size/n件、…", where sizes with a zero count are left out and the last "、" is swapped
     * for a newline. Example: Red sizes [S,M] with counts [2,0] and Blue [S] with [1] give
     * "Red：S/2件" and "Blue：S/1件" on two lines.
     */
    private void refreshSelectedText() {
        String result = "";
        for (int i = 0; i < specsList.size(); i++) {
            ProductSpecsInfo specsInfo = specsList.get(i);
            if (specsInfo.getAllNumber() > 0) {
                String allSize = "";
                for (int j = 0; j < specsInfo.getSizeList().size(); j++) {
                    int number = specsInfo.getNumberList().get(j);
                    if (number != 0) {
                        String sizeItem = specsInfo.getSizeList().get(j) + "/" + number + "件、";
                        allSize += sizeItem;
                    }
                    // At the last size, the text is cut at the final "、" and ended with a newline,
                    // which separates the colors.
                    if (j >= specsInfo.getSizeList().size() - 1) {
                        allSize = allSize.substring(0, allSize.lastIndexOf("、")) + "\n";
                    }
                }
                result += specsInfo.getColorName() + "：" + allSize;
            }
        }
        // When no color has a count, the selection tip is shown. Otherwise the trailing newline is
        // dropped.
        String showText = TextUtils.isEmpty(result) ? context.getResources().getString(R.string.product_select_tip) : result.substring(0, result.lastIndexOf("\n"));
        selectedText.setText(showText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_specs_product_close:
                dismissWithAnimation();
                break;
            case R.id.popup_specs_confirm_button:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        StringBuffer stringBuffer = new StringBuffer();
        int allNumber = 0;
        for (ProductSpecsInfo specsInfo : specsList) {
            allNumber += specsInfo.getAllNumber();
            for (Integer number : specsInfo.getNumberList()) {
                // Every count is written, zeros included, color by color in specsList order and
                // size by size. Example: Red [2,0] and Blue [1] give "2|0|1|".
                stringBuffer.append(number + "|");
            }
        }
        // A total of zero shows a toast and keeps the popup open.
        if (allNumber <= 0) {
            Toast.makeText(context, R.string.product_select_spec_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops the trailing "|", so "2|0|1|" becomes "2|0|1".
        String param = stringBuffer.substring(0, stringBuffer.lastIndexOf("|"));
        if (fromCart) {
            selectListener.onSpecsSelected(param);
            dismissWithAnimation();
        } else {
            // Status 0 sends type "2" with the product ID. Every other status sends type "0" with
            // the group-buy item ID. The cart ID is passed in all cases.
            switch (groupBuyItem.getProductStatus()) {
                case 0:
                    updateCart(groupBuyItem.getCartId(), "2", groupBuyItem.getProductID(), param);
                    break;
                case 1:
                    updateCart(groupBuyItem.getCartId(), "0", groupBuyItem.getGroupBuyItemID(), param);
                    break;
                default:
                    updateCart(groupBuyItem.getCartId(), "0", groupBuyItem.getGroupBuyItemID(), param);
                    break;
            }
        }
    }

    /**
     * Casts the context to BaseActivity for the loading indicator, so the popup must be built with
     * such an activity. The indicator is dismissed on both the response and the error path.
     */
    private void updateCart(String cartId, String type, String bizId, String specsCount) {
        ((BaseActivity) context).showLoading();
        ApiRequest.updateCart(cartId, type, bizId, specsCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((BaseActivity) context).dismissLoading();
                Log.d("httpGetUpdateCart", "onResponse: " + response);
                // A null parse result counts as failure and shows the generic failure toast.
                TransactionCart responseResult = XmlUtils.parseXml(response, TransactionCart.class);
                if (responseResult != null) {
                    if (responseResult.isApi_IsSuccess()) {
                        Toast.makeText(context, R.string.update_cart_success, Toast.LENGTH_SHORT).show();
                        if (selectListener != null) {
                            // The listener gets the specs string from the server reply, not the
                            // local count string. The popup closes only on success, so the user
                            // can retry after a failure.
                            selectListener.onSpecsSelected(responseResult.getSpecs());
                        }
                        dismissWithAnimation();
                    } else {
                        ToastUtil.showToast(context, responseResult.getApi_Message());
                    }
                } else {
                    ToastUtil.showToast(context, R.string.update_cart_failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseActivity) context).dismissLoading();
                ToastUtil.showToast(context, R.string.update_cart_failed);
            }
        });
    }

    /**
     * 解析规格json，按颜色分组为规格列表
     */
    private List<ProductSpecsInfo> parseSpecs() {
        // Prefers the cart specs over the item's own specs whenever the cart specs are non-empty.
        List<ProductSpecsInfo> resultList = new ArrayList<>();
        String cartSpecs = groupBuyItem.getSpecs();
        if (!TextUtils.isEmpty(groupBuyItem.getCartSpecs())) {
            cartSpecs = groupBuyItem.getCartSpecs();
        }
        Gson gson = new Gson();
        List<JSpecsInfo> jSpecsList = gson.fromJson(cartSpecs, new TypeToken<List<JSpecsInfo>>() {
        }.getType());
        // Gson gives null for a null or empty JSON, which leaves no specs to pick.
        if (jSpecsList != null && jSpecsList.size() > 0) {
            // Groups consecutive entries that share a color name. Example: [Red S 1, Red M 2, Blue
            // S 0] gives Red with sizes [S,M], counts [1,2] and total 3, and Blue with [S], [0]
            // and total 0. A color that appears again later, with another color in between,
            // becomes a separate entry.
            ProductSpecsInfo specsInfo = null;
            int colorCount = 0;
            String lastColor = "";
            for (int i = 0; i < jSpecsList.size(); i++) {
                // The comparison uses the untrimmed name, while the stored name is trimmed.
                if (!jSpecsList.get(i).getColorName().equals(lastColor)) {
                    // When a new color starts, the previous group is closed with its total.
                    if (specsInfo != null) {
                        specsInfo.setAllNumber(colorCount);
                        resultList.add(specsInfo);
                    }
                    specsInfo = new ProductSpecsInfo();
                    lastColor = jSpecsList.get(i).getColorName();
                    colorCount = 0;
                }
                if (specsInfo != null) {
                    specsInfo.setColorName(jSpecsList.get(i).getColorName().trim());
                    specsInfo.getSizeList().add(jSpecsList.get(i).getSizeName().trim());
                    specsInfo.getNumberList().add(jSpecsList.get(i).getQuantity());
                    colorCount += jSpecsList.get(i).getQuantity();
                }
                // The last JSON entry closes the group still open, which no new color would close.
                if (i == jSpecsList.size() - 1 && specsInfo != null) {
                    specsInfo.setAllNumber(colorCount);
                    resultList.add(specsInfo);
                }
            }
        }
        return resultList;
    }

    public interface SpecsSelectListener {
        void onSpecsSelected(String specs);
    }
}
