/*
 * Tests order and cart rules by feeding hand-written XML straight into adapters, helpers and
 * handlers instead of loading screens from the server. line() and order() build cart lines and
 * orders that share a one-spec list, so each test sets prices, enabled flags, statuses and expiry
 * times exactly. The payment tests count callbacks in Outcome and read the latest toast. They
 * reach AlipayManager's private handler by reflection to hand it the statuses a payment can
 * report. Other tests bind adapter rows through raw RecyclerView calls and call a private binder
 * of the detail screen.
 */
package com.torletec.b.app.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.ShoppingCartActivity;
import com.torletec.b.app.business.activity.orders.MyOrdersActivity;
import com.torletec.b.app.business.activity.orders.OrdersDetailActivity;
import com.torletec.b.app.business.adapter.ShoppingCartAdapter;
import com.torletec.b.app.business.adapter.order.OrderListAdapter;
import com.torletec.b.app.business.fragments.ShoppingCartFragment;
import com.torletec.b.app.business.helper.PaymentHelper;
import com.torletec.b.app.business.popup.SortDialog;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.alipay.AlipayManager;
import com.torletec.b.app.entity.cart.ArrayOfTransactionCart;
import com.torletec.b.app.entity.orders.ArrayOfTransactionOrders;
import com.torletec.b.app.entity.orders.TransactionOrders;
import com.torletec.b.app.util.XmlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class OrderRulesTest extends OrdersTestBase {

    /**
     * One red S spec with quantity 1, shared by every built cart line and order item.
     */
    private static final String SPECS = "<Specs>[{\"ColorName\":\"红\",\"SizeName\":\"S\",\"Quantity\":1}]</Specs>";

    /**
     * The price is concatenated as a Java double, so 10 is written as 10.0 in the XML.
     */
    private static String line(String id, double price, int quantity, boolean enabled) {
        return "<Transaction_Cart><CartID>" + id + "</CartID><ParentID>G</ParentID><ParentName>G</ParentName><Price>" + price
                + "</Price><Quantity>" + quantity + "</Quantity><IsEnable>" + enabled + "</IsEnable>" + SPECS + "</Transaction_Cart>";
    }

    @Test
    public void cartTotalAndIdsCountOnlyCheckedEnabledLines() {
        Activity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ShoppingCartFragment fragment = (ShoppingCartFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(fragment, activity);
        // Lines A and C are enabled and B is not.
        String xml = "<ArrayOfTransaction_Cart>" + line("A", 19.5, 2, true) + line("B", 10, 1, false)
                + line("C", 5, 1, true) + "</ArrayOfTransaction_Cart>";
        adapter.setData(XmlUtils.parseXml(xml, ArrayOfTransactionCart.class).getTransactionCartList());
        // Freshly set data starts unchecked, with no ids and a zero total.
        assertEquals("", adapter.getSelectedCartIds());
        assertEquals("合计：¥0.00", text(activity.getWindow().getDecorView(), R.id.tv_total_price));

        adapter.setAllChecked(true);
        // Checking all picks only the enabled lines: the ids joined by | skip B, and the total is
        // 19.5×2 + 5×1 = 44.00, without B's 10.00. The adapter writes the total into the
        // fragment's view, which is why the activity's label changes.
        assertEquals("A|C", adapter.getSelectedCartIds());
        assertEquals("合计：¥44.00", text(activity.getWindow().getDecorView(), R.id.tv_total_price));
    }

    /** Counts the callbacks PaymentHelper and AlipayManager give. */
    private static final class Outcome implements PaymentHelper.PayCallback {
        /**
         * Tallies the tests read after each pay attempt; each callback only increments its
         * counter.
         */
        int success, failure;

        public void onSuccess() {
            success++;
        }

        public void onFailure() {
            failure++;
        }
    }

    @Test
    public void paymentHelperBranchesOnTheReply() {
        Activity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        Outcome outcome = new Outcome();
        // Text that is not XML, and a success reply without payment data, both end in the retry
        // toast and call no callback.
        PaymentHelper.handlePayResult(activity, "not xml", 0, outcome);
        assertEquals(string(R.string.string_repay), ShadowToast.getTextOfLatestToast());
        PaymentHelper.handlePayResult(activity, "<Transaction_PayNow><Api_IsSuccess>true</Api_IsSuccess></Transaction_PayNow>", 0, outcome);
        assertEquals(string(R.string.string_repay), ShadowToast.getTextOfLatestToast());
        assertEquals(0, outcome.failure);
        // A failed reply shows the server's own message and counts one failure.
        PaymentHelper.handlePayResult(activity, "<Transaction_PayNow><Api_IsSuccess>false</Api_IsSuccess>"
                + "<Api_Message>订单不存在</Api_Message></Transaction_PayNow>", 0, outcome);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, outcome.failure);
        String payNow = reply((ok, err) -> ApiRequest.payOrder(unpaidOrder(0), ok, err));
        // With pay type code 2, a genuine pay reply still ends in a failure callback.
        PaymentHelper.handlePayResult(activity, payNow, 2, outcome);
        assertEquals(2, outcome.failure);
        PaymentHelper.handlePayResult(activity, payNow, 0, outcome); // the real Alipay SDK: unpaid
        // The Alipay outcome arrives later, so the test waits for the third failure.
        waitUntil(() -> outcome.failure == 3);
        assertEquals(0, outcome.success);
    }

    @Test
    public void alipayResultBranches() throws Exception {
        Activity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        String orderId = unpaidOrder(0);
        String payNow = reply((ok, err) -> ApiRequest.payOrder(orderId, ok, err));
        Outcome outcome = new Outcome();
        // The pay request comes back XML-escaped, so &amp; is turned back into & before it is
        // passed on.
        AlipayManager.getInstance().startPay(activity, field(payNow, "PayID"), field(payNow, "PayRequest").replace("&amp;", "&"), outcome);
        // The first real attempt fails, giving the first failure.
        waitUntil(() -> outcome.failure == 1);

        // The statuses PayTask.payV2 can answer, handed to the manager's handler as payV2's thread does.
        java.lang.reflect.Field field = AlipayManager.class.getDeclaredField("handler");
        // The handler field is private, so reflection opens it.
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(AlipayManager.getInstance());
        // Statuses 4000 and 6002 each show their own toast and add a failure, bringing the count
        // from 1 to 3.
        handler.handleMessage(status("4000"));
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        handler.handleMessage(status("6002"));
        assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
        assertEquals(3, outcome.failure);
        handler.handleMessage(status("9000")); // not paid on the server
        // 9000 leads to a server check that still finds the order unpaid, so it counts as a
        // failure.
        waitUntil(() -> outcome.failure == 4);
        server.markPaid(orderId);
        // Once the server marks the order paid, the same 9000 status ends in success.
        handler.handleMessage(status("9000"));
        waitUntil(() -> outcome.success == 1);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    private static Message status(String resultStatus) {
        Message msg = new Message();
        msg.what = 1;
        // Builds a message carrying the status in a one-entry map, the shape the handler reads.
        msg.obj = Collections.singletonMap("resultStatus", resultStatus);
        return msg;
    }

    private static String order(int status, String expireTime) {
        // The order id is built from the status, so the two status-1 orders share an id; expiry is
        // what tells those two rows apart.
        return "<Transaction_Orders><OrderID>O" + status + "</OrderID><OrderStatus>" + status + "</OrderStatus><Status>s</Status>"
                + "<ExpireTime>" + expireTime + "</ExpireTime><OrderItems><Transaction_OrderItem><ItemName>i</ItemName>" + SPECS
                + "</Transaction_OrderItem></OrderItems></Transaction_Orders>";
    }

    @Test
    public void eachOrderStatusOffersItsButtons() {
        Activity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // Each row holds the status, the expiry time, the expected negative button text and the
        // expected positive button text; null means that button is hidden. A status-1 order can be
        // cancelled only while its expiry lies ahead.
        String[][] expected = {
                {"-2", "2020-01-01 00:00:00", "删除订单", null},
                {"-1", "2020-01-01 00:00:00", "删除订单", null},
                {"0", "2099-01-01 00:00:00", "取消订单", "付款"},
                {"1", "2099-01-01 00:00:00", "取消订单", null},
                {"1", "2020-01-01 00:00:00", null, null},
                {"2", "2020-01-01 00:00:00", "查看物流", "确认收货"},
                {"3", "2020-01-01 00:00:00", "查看物流", "确认收货"},
                {"4", "2020-01-01 00:00:00", "查看物流", null},
                {"5", "2020-01-01 00:00:00", "查看物流", null},
                {"9", "2020-01-01 00:00:00", null, null},
        };
        StringBuilder xml = new StringBuilder("<ArrayOfTransaction_Orders>");
        for (String[] row : expected) {
            xml.append(order(Integer.parseInt(row[0]), row[1]));
        }
        OrderListAdapter adapter = new OrderListAdapter(activity, null);
        adapter.addOrders(XmlUtils.parseXml(xml + "</ArrayOfTransaction_Orders>", ArrayOfTransactionOrders.class).getOrdersList());
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < expected.length; i++) {
            // The raw type lets the test call onCreateViewHolder and onBindViewHolder without
            // naming the adapter's holder type.
            @SuppressWarnings("rawtypes") RecyclerView.Adapter raw = adapter;
            // A new holder for each row keeps one bind's visibility changes from carrying over
            // into the next check.
            RecyclerView.ViewHolder holder = raw.onCreateViewHolder(parent, 0);
            raw.onBindViewHolder(holder, i);
            assertEquals("status " + expected[i][0], expected[i][2], button(holder.itemView, R.id.order_negative_btn));
            assertEquals("status " + expected[i][0], expected[i][3], button(holder.itemView, R.id.order_positive_btn));
        }
    }

    private static String button(View row, int id) {
        View button = row.findViewById(id);
        // Buttons that are not visible read as null, so they compare with the null cells in the
        // table.
        return button.getVisibility() == View.VISIBLE ? text(row, id) : null;
    }

    @Test
    public void anOrderItemWithoutSpecsShowsNoSpecs() throws Exception {
        // The order item has no Specs element at all.
        String xml = "<Transaction_Orders><OrderID>O</OrderID><OrderStatus>4</OrderStatus><Status>s</Status><OrderItems>"
                + "<Transaction_OrderItem><ParentName>g</ParentName><ItemName>i</ItemName></Transaction_OrderItem></OrderItems></Transaction_Orders>";
        Activity detail = Robolectric.buildActivity(OrdersDetailActivity.class).setup().get();
        // bindOrder is private, so it is invoked by reflection with the parsed order.
        java.lang.reflect.Method bindOrder = OrdersDetailActivity.class.getDeclaredMethod("bindOrder", TransactionOrders.class);
        bindOrder.setAccessible(true);
        bindOrder.invoke(detail, XmlUtils.parseXml(xml, TransactionOrders.class));
        // The detail screen and the list row must both show empty spec text for the item.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.order_product_specs));

        OrderListAdapter adapter = new OrderListAdapter(detail, null);
        adapter.addOrders(XmlUtils.parseXml("<ArrayOfTransaction_Orders>" + xml + "</ArrayOfTransaction_Orders>",
                ArrayOfTransactionOrders.class).getOrdersList());
        @SuppressWarnings("rawtypes") RecyclerView.Adapter raw = adapter;
        RecyclerView.ViewHolder holder = raw.onCreateViewHolder(new FrameLayout(detail), 0);
        raw.onBindViewHolder(holder, 0);
        assertEquals("", text(holder.itemView, R.id.order_goods_specs));
    }

    @Test
    public void sortDialogConfirmedWithNoRowPickedChoosesNothing() {
        Activity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // A one-slot array lets the lambda store a choice; it must still hold -1 after confirming
        // with no row picked.
        int[] chosen = {-1};
        new SortDialog(activity, 2, selection -> chosen[0] = selection).showAt(activity.getWindow().getDecorView());
        windowView(R.id.text_view_popup_selector_confirm).performClick();
        assertEquals(-1, chosen[0]);
    }
}
