/*
 * Shows the full detail of one order. The order id comes from the launching intent's "intent_id"
 * extra, loadOrder fetches the order as XML, and bindOrder fills the address, product rows,
 * payment, freight, amount and status views. bindOrder also sets the four-step progress strip and
 * the two action buttons from the numeric order status. Those buttons lead to the cancel, pay,
 * confirm-receipt and logistics flows; paying or confirming receipt reloads and rebinds the order,
 * while a successful cancel leaves the screen. On Android M and later the CALL_PHONE permission is
 * requested at start, and its result sets the flag that the service-call dialog checks before
 * dialing.
 */
package com.torletec.b.app.business.activity.orders;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletec.b.app.R;
import com.torletec.app.common.CommonDialog;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.user.ChatActivity;
import com.torletec.b.app.business.helper.PaymentHelper;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.orders.TransactionOrderItem;
import com.torletec.b.app.entity.orders.TransactionOrders;
import com.torletec.b.app.entity.orders.TransactionPayNow;
import com.torletec.b.app.entity.product.JSpecsInfo;
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.ViewUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.SettingItemLayout;
import com.torletec.b.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单明细
 */
public class OrdersDetailActivity extends BaseActivity {
    /**
     * Matched in onRequestPermissionsResult so that only the result of this screen's CALL_PHONE
     * request changes callPermitted.
     */
    private final int  callPermissionRequestCode = 127;                            //申请打电话权限Code
    /**
     * Starts true and is only ever set to false, when a CALL_PHONE result comes back denied;
     * callService reads it to choose between opening the dialer and showing a toast.
     */
    private boolean    callPermitted   = true;                                     //是否允许打电话

    /**
     * Read from the "intent_id" extra in initViews and sent to the server by loadOrder.
     */
    private String orderId; // 订单编号

    private TitleBar titleBar;
    private ImageView stepIcon1;
    private ImageView stepIcon2;
    private ImageView stepIcon3;
    private ImageView stepIcon4;
    private TextView  stepText1;
    private TextView  stepText2;
    private TextView  stepText3;
    private TextView receiverText; // 收货人
    private TextView addressText; // 快递地址
    private LinearLayout productsContainer; // 商品列表容器
    private SettingItemLayout paymentItem; // 支付方式
    private SettingItemLayout freightItem; // 运费
    private TextView amountText; // 共? 合计:
    private TextView statusText; // 状态、订单编号、优惠金额
    private TextView primaryButton; // 取消订单、物流跟踪
    private TextView secondaryButton; // 付款、确认收货
    private LinearLayout callButton;
    private LinearLayout chatButton;
    private LinearLayout actionLayout;

    /**
     * Set only by bindOrder; openLogistics reads it, and that button is wired only inside
     * bindOrder, so the field is filled before it is used.
     */
    private TransactionOrders order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        initViews();
    }

    private void initViews() {
        // The permission request runs before any view lookup, so the system dialog can appear
        // while the layout is still empty.
        requestCallPermission();
        initTitleBar();
        initStepViews();
        initAddressViews();
        initBottomButtons();

        productsContainer = (LinearLayout) findViewById(R.id.order_product_container);
        paymentItem = (SettingItemLayout) findViewById(R.id.order_payment);
        freightItem = (SettingItemLayout) findViewById(R.id.order_freight);
        amountText = (TextView) findViewById(R.id.order_amount);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        primaryButton = (TextView) findViewById(R.id.order_primary_action);
        secondaryButton = (TextView) findViewById(R.id.order_secondary_action);
        statusText = (TextView) findViewById(R.id.order_status);

        // Extras are read only after every view field is assigned, because loadOrder's response
        // handler binds into those fields. With no extras the screen shows a load-failure toast
        // and closes.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("intent_id");
            loadOrder();
        } else {
            ToastUtil.showLoadFailed(this);
            onBackPressed();
        }
    }

//    ------------------------------------------- TitleBar --------------------------------------------------

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getResources().getString(R.string.order_detail));
    }

//    ------------------------------------------- Steps --------------------------------------------------

    private void initStepViews() {
        stepIcon1 = (ImageView) findViewById(R.id.order_step_icon_1);
        stepIcon2 = (ImageView) findViewById(R.id.order_step_icon_2);
        stepIcon3 = (ImageView) findViewById(R.id.order_step_icon_3);
        stepIcon4 = (ImageView) findViewById(R.id.order_step_icon_4);
        stepText1 = (TextView) findViewById(R.id.order_step_text_1);
        stepText2 = (TextView) findViewById(R.id.order_step_text_2);
        stepText3 = (TextView) findViewById(R.id.order_step_text_3);

        // Each icon width is weight tenths of (screen width minus 20dp), and the four weights add
        // up to 9.6 tenths. For example, a 1080 px screen at density 3 gives 1020/10 = 102 px per
        // tenth: the end icons are 204 px and the middle ones 285 px after truncation.
        setImageWidth(stepIcon1, 2.0f);
        setImageWidth(stepIcon2, 2.8f);
        setImageWidth(stepIcon3, 2.8f);
        setImageWidth(stepIcon4, 2.0f);
    }

//    ------------------------------------------- Address --------------------------------------------------

    private void initAddressViews() {
        receiverText = (TextView) findViewById(R.id.order_address_receiver);
        addressText = (TextView) findViewById(R.id.order_address);
    }

//    ------------------------------------------- Data --------------------------------------------------

    private void bindOrder(final TransactionOrders order) {
        // Kept so that openLogistics can reach the order id of the most recent bind.
        this.order = order;

        // The receiver line is the label resource, the receiver name, three spaces, then the
        // account value.
        receiverText.setText(getResources().getString(R.string.order_address_receiver) + order.getReceiver() + "   " + order.getAccount());
        String address = order.getLocation() + " " + order.getAddress();
        addressText.setText(address);

        // bindOrder runs again after a successful payment or receipt reload, so the old rows are
        // cleared first; without this every product would appear twice.
        productsContainer.removeAllViews();
        if (order.getOrderItems() != null) {
            // Only the wrapper returned by getOrderItems is null-checked; the list inside it is
            // iterated directly.
            for (final TransactionOrderItem item : order.getOrderItems().getOrderItemList()) {
                // Inflated with the container as parent but not attached, so the row gets the
                // container's layout params and is added explicitly below.
                RelativeLayout productLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_order_product, productsContainer, false);

                ImageView product = (ImageView) productLayout.findViewById(R.id.order_product);
                TextView name = (TextView) productLayout.findViewById(R.id.order_product_name);
                TextView itemName = (TextView) productLayout.findViewById(R.id.order_product_item_name);
                TextView quantity = (TextView) productLayout.findViewById(R.id.order_product_quantity);
                TextView price = (TextView) productLayout.findViewById(R.id.order_product_price);
                TextView specs = (TextView) productLayout.findViewById(R.id.order_product_specs);

                ImageLoaderUtils.displayImage(this, item.getShowPic(), product);
                name.setText(item.getParentName().trim());
                itemName.setText(item.getItemName());
                quantity.setText("x" + String.valueOf(item.getQuantity()));
                price.setText(getResources().getString(R.string.RMB) + item.getPrice());
                // The item's specs field is a JSON string; formatSpecs turns it into the grouped,
                // multi-line colour/size text.
                specs.setText(formatSpecs(item.getSpecs()));

                // Opens the goods screen for this row's product id, always with the fixed type
                // "goods_type".
                productLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrdersDetailActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("product_id", item.getProductID());
                        intent.putExtra("product_type", "goods_type");
                        startActivity(intent);
                    }
                });

                productsContainer.addView(productLayout);
            }
        }

        // Pay type 0 shows the Alipay label and 1 the WeChat label. Any other value, including
        // negatives, falls through to the cash-on-delivery label.
        switch (order.getPayType()) {
            case 0:
                paymentItem.setExplain(getResources().getString(R.string.order_payment_alipay));
                break;
            case 1:
                paymentItem.setExplain(getResources().getString(R.string.order_payment_weixin));
                break;
            default:
                paymentItem.setExplain(getResources().getString(R.string.order_payment_cod));
                break;
        }

        freightItem.setExplain(getResources().getString(R.string.RMB) + order.getFreight());

        // start records the length of the formatted total plus the amount-due label, so the red
        // span covers only the currency sign and due amount appended next. For example, a
        // 20-character prefix followed by "¥95.0" colours characters 20 to 25.
        String amount = String.format(getResources().getString(R.string.order_amount), String.valueOf(order.getAmount())) + "\n" + getResources().getString(R.string.order_amount_due);
        int start = amount.length();
        amount += getResources().getString(R.string.RMB) + order.getDueAmount();
        CharSequence amountFormatText = new SpannableString(amount);
        ((SpannableString) amountFormatText).setSpan(new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.color_ef564b)), start, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amountText.setText(amountFormatText);

        // Built as status text, newline, then order-id label and id. A discount line is added only
        // when the discount is above zero.
        StringBuffer status = new StringBuffer(order.getStatus() + '\n' + getResources().getString(R.string.order_id) + " " + order.getOrderID());
        if (order.getDiscount() > 0) {
            status.append('\n' + getResources().getString(R.string.order_discount) + " " + getResources().getString(R.string.RMB) + order.getDiscount());
        }
        CharSequence statusFormatText = new SpannableString(status.toString());
        ((SpannableString) statusFormatText).setSpan(new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.color_ef564b)), 0, order.getStatus().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        statusText.setText(statusFormatText);

        // Called on every bind, but updateSteps only ever switches views to their reached state,
        // so a rebind never reverts an earlier step.
        updateSteps(order.getOrderStatus());

        // Status 0 offers cancel and pay. Status 1 offers cancel until the expire time passes.
        // Statuses 2 and 3 offer logistics and confirm-receipt, and 4 and 5 logistics only. Any
        // other value hides the whole action area.
        switch (order.getOrderStatus()) {
            case 0: // 待付款
                primaryButton.setText(getResources().getString(R.string.cancel_order));
                secondaryButton.setText(getResources().getString(R.string.pay));
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmCancelOrder(order.getOrderID());
                    }
                });
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payOrder(order.getOrderID(), order.getPayType());
                    }
                });
                break;
            case 1: // 待发货
                secondaryButton.setVisibility(View.GONE);
                // Once the expire time is in the past, the cancel option disappears together with
                // the action layout, and the timeline bar's margins are zeroed just as in the
                // default branch.
                if (DateUtils.isBeforeNow(order.getExpireTime())) { // 已经过期
                    actionLayout.setVisibility(View.GONE);
                    primaryButton.setVisibility(View.GONE);
                    View timelineView = findViewById(R.id.order_timeline_bar);
                    ViewUtil.setMargins(timelineView, 0, 0, 0, 0);
                } else { // 取消订单
                    primaryButton.setText(getResources().getString(R.string.cancel_order));
                    primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmCancelOrder(order.getOrderID());
                        }
                    });
                }
                break;
            case 2: // 待收货
            case 3:
                primaryButton.setText(getResources().getString(R.string.track_logistics));
                secondaryButton.setText(getResources().getString(R.string.confirm_receive));
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLogistics();
                    }
                });
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmReceive(order.getOrderID());
                    }
                });
                break;
            case 4:
            case 5:
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setText(getResources().getString(R.string.track_logistics));
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLogistics();
                    }
                });
                break;
            default:
                View timelineView = findViewById(R.id.order_timeline_bar);
                ViewUtil.setMargins(timelineView, 0, 0, 0, 0);
                actionLayout.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id; ids other than the
     * two cases do nothing.
     */
    private void initBottomButtons() {
        callButton = (LinearLayout) findViewById(R.id.order_call);
        chatButton = (LinearLayout) findViewById(R.id.order_chat);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.order_call: // 服务电话
                        callService();
                        break;
                    case R.id.order_chat: // 在线聊天
                        // The chat screen is opened without any order data.
                        startActivity(new Intent(OrdersDetailActivity.this, ChatActivity.class));
                        break;
                }
            }
        };
        callButton.setOnClickListener(clickListener);
        chatButton.setOnClickListener(clickListener);
    }

//    ------------------------------------------- Actions --------------------------------------------------

    // 物流
    private void openLogistics() {
        Intent intent = new Intent(this, LogisticsActivity.class);
        // The order id is passed under the same "intent_id" key this screen reads its own id from.
        intent.putExtra("intent_id", order.getOrderID());
        startActivity(intent);
    }

    // 取消订单
    private void confirmCancelOrder(final String orderId) {
        // cancelOrder runs only from the dialog's confirm button. The dialog is dismissed right
        // after the request is queued, without waiting for the asynchronous reply.
        final CommonDialog dialog = CommonDialog.getInstance().create(this);
        dialog.setMessage(getResources().getString(R.string.dialog_msg_cancel_order))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(orderId); // 取消订单
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 确认收货
    private void confirmReceive(final String orderId) {
        // Same confirm-then-request pattern as confirmCancelOrder, but it calls receiveOrder,
        // which reloads the order when the server reports success.
        final CommonDialog dialog = CommonDialog.getInstance().create(this);
        dialog.setMessage(getResources().getString(R.string.dialog_msg_confirm_receive))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveOrder(orderId); // 确认收货
                        dialog.dismiss();
                    }
                })
                .show();
    }

//    ------------------------------------------- Helpers --------------------------------------------------

    private void updateSteps(int step) {
        // The thresholds are cumulative. For example, status 2 passes the first two checks, so
        // icons 2 and 3 change and texts 1 and 2 turn blue, while icon 4 and text 3 keep the
        // layout's look. Status 3 looks the same as 2, and 5 the same as 4. A status of 0 or below
        // changes nothing.
        if (step >= 1) { // 已付款
            stepIcon2.setImageResource(R.drawable.step_completed_wide);
            stepText1.setTextColor(ActivityCompat.getColor(this, R.color.color_006bc5));
        }
        if (step >= 2) { // 已发货
            stepIcon3.setImageResource(R.drawable.step_on_way_wide);
            stepText2.setTextColor(ActivityCompat.getColor(this, R.color.color_006bc5));
        }
        if (step >= 4) { // 已收货
            stepIcon4.setImageResource(R.drawable.step_receive_wide);
            stepText3.setTextColor(ActivityCompat.getColor(this, R.color.color_006bc5));
        }
    }

    private void setImageWidth(ImageView imageStep, float weight) {
        ViewGroup.LayoutParams params = imageStep.getLayoutParams();
        // The width is (screen width in px minus 20dp converted to px) divided into ten parts and
        // scaled by the weight. The cast then truncates the result to whole pixels.
        params.width = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(this, 20.0f)) / 10 * weight);
        imageStep.setLayoutParams(params);
    }

    private String formatSpecs(String specs) {
        // The specs JSON array is parsed into a list. Gson yields null for null or empty input,
        // and the loop guard then returns an empty string.
        List<JSpecsInfo> list = new Gson().fromJson(specs, new TypeToken<List<JSpecsInfo>>() {}.getType());
        String specsFormatText = "";
        // The list is consumed from the front, one entry per pass, and preColor tracks the colour
        // of the last entry written. Entries with quantity 0 or less are skipped without touching
        // preColor. Only consecutive entries are grouped, so red, blue, red gives three lines.
        for (String preColor = ""; list != null && list.size() > 0;) {
            JSpecsInfo tempSpecsInfo = list.get(0);
            if (tempSpecsInfo.getQuantity() > 0) {
                // For a consecutive entry of the same colour, only "、size/qty件" is appended. For
                // example, [red S 2, red M 1, blue S 0, blue L 3] gives "【red】S/2件、M/1件" then a
                // newline and "【blue】L/3件".
                if (tempSpecsInfo.getColorName().equals(preColor)) {
                    specsFormatText += "、" + tempSpecsInfo.getSizeName() + "/" + tempSpecsInfo.getQuantity() + "件";
                    if (tempSpecsInfo.getShortStock() > 0) {
                        specsFormatText += String.format(getResources().getString(R.string.order_short_stock), String.valueOf(tempSpecsInfo.getShortStock()));
                    }
                } else {
                    preColor = tempSpecsInfo.getColorName();
                    // The newline goes before each new colour group except the first, so the text
                    // never starts or ends with a blank line.
                    if (!TextUtils.isEmpty(specsFormatText))
                        specsFormatText += "\n";
                    specsFormatText += "【" + tempSpecsInfo.getColorName() + "】" + tempSpecsInfo.getSizeName() + "/" + tempSpecsInfo.getQuantity() + "件";
                    if (tempSpecsInfo.getShortStock() > 0) {
                        // A short-stock note, built from the order_short_stock format, follows an
                        // entry only when its short-stock count is above zero; both branches apply
                        // this same rule.
                        specsFormatText += String.format(getResources().getString(R.string.order_short_stock), String.valueOf(tempSpecsInfo.getShortStock()));
                    }
                }
            }
            list.remove(0);
        }
        return specsFormatText;
    }

//    ------------------------------------------- Requests --------------------------------------------------

    /**
     * 根据订单编号查询订单完整信息
     */
    private void loadOrder() {
        // The loading indicator is dismissed in both callbacks. A network error only shows a toast
        // and leaves the screen as it is.
        showLoading();
        ApiRequest.getOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();

                // The reply is parsed as an order first, and only if that gives null is it parsed
                // as a TransactionPayNow. An unsuccessful result shows the server's message, and
                // any other result shows a generic failure; both leave the screen. If both parses
                // give null, nothing happens.
                TransactionOrders order = XmlUtils.parseXml(response, TransactionOrders.class);
                if (order != null) {
                    bindOrder(order);
                } else { // XML解析不出Order，则解析出TransactionPayNow信息
                    TransactionPayNow payNow = XmlUtils.parseXml(response, TransactionPayNow.class);
                    if (payNow != null) {
                        if (!payNow.isSuccess()) {
                            ToastUtil.showMessage(OrdersDetailActivity.this, payNow.getMessageApi());
                            onBackPressed();
                        } else {
                            ToastUtil.showLoadFailed(OrdersDetailActivity.this);
                            onBackPressed();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                ToastUtil.showNetworkError(OrdersDetailActivity.this);
            }
        });
    }

    /**
     * 向支付平台提交支付请求
     */
    private void payOrder(final String orderId, final int payType) {
        // payType is captured here so that PaymentHelper can route the server's reply to the
        // matching payment flow.
        showLoading();
        ApiRequest.payOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();

                PaymentHelper.handlePayResult(OrdersDetailActivity.this, response, payType, new PaymentHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        // Reloading rebinds the whole order, so the status text, steps and buttons
                        // all reflect the paid state.
                        loadOrder(); // 根据订单编号查询订单完整信息
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showMessageRes(OrdersDetailActivity.this, R.string.pay_failed);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                ToastUtil.showNetworkError(OrdersDetailActivity.this);
            }
        });
    }

    /**
     * 申请取消订单
     */
    private void cancelOrder(String orderId) {
        // No loading indicator is shown here. Success shows a toast and leaves the screen, a
        // server failure shows its message, and an unparsable reply is ignored.
        ApiRequest.cancelOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TransactionOrders transactionOrders = XmlUtils.parseXml(response, TransactionOrders.class);
                if (transactionOrders != null) {
                    if (transactionOrders.isSuccess()) {
                        ToastUtil.showMessageRes(OrdersDetailActivity.this, R.string.cancel_order_success);
                        onBackPressed();
                    } else {
                        ToastUtil.showMessage(OrdersDetailActivity.this, transactionOrders.getMessageApi());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showNetworkError(OrdersDetailActivity.this);
            }
        });
    }

    /**
     * 确定收货
     */
    public void receiveOrder(final String orderId) {
        // Same response handling as cancelOrder, except that success reloads the order instead of
        // leaving, which rebinds the buttons for the new status.
        ApiRequest.receiveOrder(orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TransactionOrders transactionOrders = XmlUtils.parseXml(response, TransactionOrders.class);
                if (transactionOrders != null) {
                    if (transactionOrders.isSuccess()) {
                        ToastUtil.showMessageRes(OrdersDetailActivity.this, R.string.received);
                        loadOrder();
                    } else {
                        ToastUtil.showMessage(OrdersDetailActivity.this, transactionOrders.getMessageApi());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showNetworkError(OrdersDetailActivity.this);
            }
        });
    }

//    ------------------------------------------- Call Service --------------------------------------------------

    private void callService() {
        final CommonDialog commonDialog = CommonDialog.getInstance();
        // The number comes from a string resource and is shown in the dialog message and used in
        // the tel: URI.
        final String phone = getResources().getString(R.string.request_service_phone);
        commonDialog.create(this)
                .setMessage(String.format(getResources().getString(R.string.message_notice), phone))
                .setConfirm(getResources().getString(R.string.call_service), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callPermitted) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(OrdersDetailActivity.this, R.string.request_service_permission, Toast.LENGTH_SHORT).show();
                        }
                        commonDialog.dismiss();
                    }
                })
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCallPermission() {
        // Runtime permission checks exist only from Android M onward; on older versions
        // callPermitted stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CALL_PHONE);
            }
            // The list holds CALL_PHONE at most, so a request is made only when that permission is
            // not yet granted.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), callPermissionRequestCode);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-granted entry clears the flag, and nothing sets it back to true while this
        // activity instance lives.
        if (requestCode == callPermissionRequestCode) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    callPermitted = false;
                }
            }
        }
    }
}
