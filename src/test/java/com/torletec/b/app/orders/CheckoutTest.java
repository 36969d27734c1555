/*
 * Covers the order confirmation screen, both payment result paths and the pay success screen
 * against the test server. checkout() opens the confirmation screen for one cart id and waits
 * until the due amount is filled in. Steps that make the bill reload then wait for a specific new
 * amount through reloadUntil. Several tests set up or read server data by calling ApiRequest
 * directly through reply(...) with ok and err callbacks, and field() takes named values such as
 * AddressID or OrderID from those replies. WeChat payment is completed by building the intent its
 * SDK delivers and starting the entry activity with it.
 */
package com.torletec.b.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.orders.MyOrdersActivity;
import com.torletec.b.app.business.activity.orders.OrdersDetailActivity;
import com.torletec.b.app.business.activity.orders.PaySuccessActivity;
import com.torletec.b.app.business.activity.orders.SubmitOrdersActivity;
import com.torletec.b.app.business.activity.user.AddressActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.wechat.WeChatPayManager;
import com.torletec.b.app.entity.orders.TransactionCheckBill;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckoutTest extends OrdersTestBase {

    private static Activity checkout(String cartId) {
        Intent intent = new Intent().putExtra("INTENT_CART_ID", cartId);
        Activity activity = Robolectric.buildActivity(SubmitOrdersActivity.class, intent).setup().get();
        // The due amount stays empty until the bill comes back, so its first non-empty text marks
        // the screen as loaded.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.due_amount_text).length() > 0);
        return activity;
    }

    private static String explain(Activity activity, int item) {
        return text(activity.findViewById(item), R.id.tv_layout_setting_item_explain);
    }

    /**
     * Waits for one exact amount, because the old amount is still shown while a reload is in
     * flight.
     */
    private static void reloadUntil(Activity activity, String due) {
        waitUntil(() -> due.equals(text(activity.getWindow().getDecorView(), R.id.due_amount_text)));
    }

    /** Picks a pay type in the SortDialog: row 0 is 0 (Alipay), row 1 is 1 (WeChat). */
    private static void choosePayType(Activity activity, int row) {
        activity.findViewById(R.id.pay_type_layout).performClick();
        // The row index is the pay type code the dialog reports.
        rows(windowView(R.id.pull_load_more_recycler_view)).get(row).performClick();
        windowView(R.id.text_view_popup_selector_confirm).performClick();
    }

    @Test
    public void billChangesWithAddressCouponPayTypeAndSpecs() {
        // 12 white S at ¥25.0 each make the 300.00 goods amount asserted below.
        String cartId = addLine("0", "GI001", "12|0|0|0|0|0");
        address();
        Activity activity = checkout(cartId);
        View screen = activity.getWindow().getDecorView();
        assertEquals("收货人：Li   电话：13900000000", text(screen, R.id.receiver_text));
        assertEquals("白色：S/12件", text(screen, R.id.specs_text));
        assertEquals("¥25.0", text(screen, R.id.price_text));
        assertEquals("¥300.00", explain(activity, R.id.amount_layout));
        assertEquals("¥0.00", explain(activity, R.id.freight_layout));
        assertEquals("满299减30", explain(activity, R.id.coupon_layout));
        // 300.00 less 30 from the coupon shown first (30 off at 299) leaves 270.00, with zero
        // freight.
        assertEquals("¥270.00", text(screen, R.id.due_amount_text));

        activity.findViewById(R.id.coupon_layout).performClick();
        View coupons = windowView(R.id.pull_recycler_view);
        rows(coupons).get(1).findViewById(R.id.coupon_choose_item_container).performClick();
        windowView(R.id.popup_select_coupon_confirm).performClick();
        // The second coupon row takes 10 off at 99, so the bill becomes 300.00 − 10 = 290.00.
        reloadUntil(activity, "¥290.00");
        assertEquals("满99减10", explain(activity, R.id.coupon_layout));

        choosePayType(activity, 1);
        waitUntil(() -> string(R.string.pay_type_wechat).equals(explain(activity, R.id.pay_type_layout)));

        screen.findViewById(R.id.specs_detail).performClick();
        // Opened from checkout, the specs popup's button reads as a cart update.
        assertEquals(string(R.string.update_cart), ((android.widget.TextView) windowView(R.id.popup_specs_confirm_button)).getText());
        ((ViewGroup) windowView(R.id.popup_specs_size_layout)).getChildAt(1).findViewById(R.id.item_goods_increase).performClick();
        windowView(R.id.popup_specs_confirm_button).performClick();
        // One more white M at 25.0 raises the goods to 325.00; less the 10 coupon, that is 315.00.
        reloadUntil(activity, "¥315.00");
        assertEquals("白色：S/12件、M/1件", text(screen, R.id.specs_text));

        screen.findViewById(R.id.address_selector).performClick();
        Intent picker = next(activity);
        assertEquals(AddressActivity.class.getName(), picker.getComponent().getClassName());
        // This extra opens the address screen as a picker.
        assertTrue(picker.getBooleanExtra("intent_address", false));
        // A second address is created on the server, and its id is fed back as the picker's
        // result, just as a real selection would be.
        String other = field(reply((ok, err) ->
                ApiRequest.updateAddress("", "Wang", "13700000000", "110102", "Lane2", ok, err)), "AddressID");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address_result", other));
        waitUntil(() -> text(screen, R.id.receiver_text).contains("Wang"));
        reply((ok, err) -> ApiRequest.deleteAddress(other, ok, err));
    }

    /** A remark holding "#" or "+" reaches the order as typed. */
    @Test
    public void remarkReachesTheOrderWhole() {
        String cartId = addLine("0", "GI001", "2|0|0|0|0|0");
        String addressId = address();
        // The order is submitted through the API, so the remark can be compared exactly as sent
        // against what the order returns.
        String orderId = field(reply((ok, err) -> ApiRequest.submitOrder(cartId, addressId, "", 0, "放门口 #2 1+1", ok, err)), "OrderID");
        assertEquals("放门口 #2 1+1", field(reply((ok, err) -> ApiRequest.getOrder(orderId, ok, err)), "Remark"));
    }

    @Test
    public void submitChecksThenAlipayEndsUnpaidOnTheUnpaidTab() {
        // Deletes the server's addresses one at a time until the list reply yields no AddressID,
        // so the screen has no address to show.
        String address = field(reply(ApiRequest::getAddresses), "AddressID");
        while (address != null) {
            String id = address;
            reply((ok, err) -> ApiRequest.deleteAddress(id, ok, err));
            address = field(reply(ApiRequest::getAddresses), "AddressID");
        }
        String cartId = addLine("0", "GI001", "2|0|0|0|0|0");
        Activity noAddress = checkout(cartId);
        assertTrue(noAddress.findViewById(R.id.address_empty_text).isShown());
        noAddress.findViewById(R.id.btn_submit_pay).performClick();
        assertEquals(string(R.string.tip_choose_address), toast());

        address();
        Activity activity = checkout(cartId);
        // With pay type 1, submitting ends in the WeChat error toast and starts no activity.
        choosePayType(activity, 1);
        waitUntil(() -> string(R.string.pay_type_wechat).equals(explain(activity, R.id.pay_type_layout)));
        activity.findViewById(R.id.btn_submit_pay).performClick();
        assertEquals(string(R.string.tip_exception_wechat), toast());

        choosePayType(activity, 0);
        waitUntil(() -> !string(R.string.pay_type_wechat).equals(explain(activity, R.id.pay_type_layout)));
        // With Alipay the order is placed and payment is tried. The unpaid result opens the order
        // list on intentType 1, shows the payment error toast and finishes this screen.
        activity.findViewById(R.id.btn_submit_pay).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent orders = next(activity);
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("intentType", -1));
        assertEquals(string(R.string.pay_exception), toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatPayResultReachesTheOrder() {
        String orderId = unpaidOrder(1);
        Activity detail = Robolectric.buildActivity(OrdersDetailActivity.class,
                new Intent().putExtra("intent_id", orderId)).setup().get();
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.order_status).startsWith("待付款"));
        // Clearing the cached app id lets the wait below tell that the pay button fetched a new
        // one.
        WeChatPayManager.getInstance().appId = null;
        detail.findViewById(R.id.order_secondary_action).performClick();
        waitUntil(() -> WeChatPayManager.getInstance().getAppId() != null);

        // The order is marked paid before the response arrives, so the detail screen's refresh
        // finds it paid.
        server.markPaid(orderId);
        // What WeChat hands back after paying: a PayResp in an intent its SDK checks and reads.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The content names the app id just fetched; the checksum is made from the same content,
        // SDK version and package sent in the other extras.
        String content = "weixin://sendresp?appid=" + WeChatPayManager.getInstance().getAppId();
        Intent intent = new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 5).putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // The entry activity finishes straight after handling the response.
        assertTrue(entry.isFinishing());
        // The open detail screen refreshes to 待发货 and a success toast shows.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.order_status).startsWith("待发货"));
        assertEquals("支付成功", toast());
    }

    @Test
    public void paySuccessShowsTheBillAndLeadsToOrdersOrHome() {
        String cartId = addLine("0", "GI001", "2|0|0|0|0|0");
        String addressId = address();
        // The bill comes from checkBill with only the cart and the address given, and it is handed
        // to the screen as its extra.
        TransactionCheckBill bill = XmlUtils.parseXml(reply((ok, err) ->
                ApiRequest.checkBill(cartId, null, null, addressId, null, 0, ok, err)), TransactionCheckBill.class);
        Activity activity = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent().putExtra("INTENT_PAY_SUCCESS", bill)).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("收货人：Li   13900000000", text(screen, R.id.order_address_receiver));
        assertTrue(text(screen, R.id.order_address).endsWith(" Road1"));
        assertEquals("实付金额：¥60.0", text(screen, R.id.pay_success_amount));

        activity.findViewById(R.id.back_home).performClick();
        Intent home = next(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Back home opens the main screen on tab 0; view orders opens the order list on intentType
        // 0, all orders.
        assertEquals(0, home.getIntExtra("intent_main", -1));
        activity.findViewById(R.id.view_orders).performClick();
        Intent orders = next(activity);
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("intentType", -1));
    }
}
