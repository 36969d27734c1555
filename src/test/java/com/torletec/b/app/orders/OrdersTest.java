/*
 * Robolectric tests that drive the order screens: the tabbed order list, an order's detail, and
 * its logistics. Each test first creates orders through the helpers in OrdersTestBase. It then
 * builds an activity and waits for its views to fill in from the replies. After that it clicks a
 * button, confirms the shared dialog, and checks the toast or the intent started next.
 * dialogMessage and confirmDialog read the latest dialog, so each is called only after the click
 * that shows it. next consumes the started intent it returns.
 */
package com.torletec.b.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.orders.LogisticsActivity;
import com.torletec.b.app.business.activity.orders.MyOrdersActivity;
import com.torletec.b.app.business.activity.orders.OrdersDetailActivity;
import com.torletec.b.app.business.activity.user.ChatActivity;
import com.torletec.b.app.business.request.ApiUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class OrdersTest extends OrdersTestBase {

    /** The order list of MyOrdersActivity opened on a tab, once its first page is in. */
    private static View ordersTab(int type) {
        // The "intentType" extra picks the tab that opens: 0 holds every order, 1 unpaid orders,
        // and 3 orders waiting for receipt, as the tests below use them.
        Activity activity = Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent().putExtra("intentType", type)).setup().get();
        // Waits until the list exists and at least one row is laid out. Returning earlier would
        // make firstRow fail on an empty list.
        waitUntil(() -> activity.findViewById(R.id.recycler_list) != null && !rows(activity.findViewById(R.id.recycler_list)).isEmpty());
        return activity.findViewById(R.id.recycler_list);
    }

    private static View firstRow(View list) {
        // The newest order comes first: the paging test asserts that the last order it created is
        // row 0.
        return rows(list).get(0);
    }

    private static Activity detail(String orderId, String status) {
        Activity activity = Robolectric.buildActivity(OrdersDetailActivity.class,
                new Intent().putExtra("intent_id", orderId)).setup().get();
        // The order_status text starts with the status label and then gives the order ID, so
        // waiting on the prefix confirms that the detail reply has arrived.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.order_status).startsWith(status));
        return activity;
    }

    private static String shippedOrder() {
        // This starts as the order that unpaidOrder builds; the server then marks it paid and then
        // shipped. That puts it on tab 3 with the detail status "待收货".
        String id = unpaidOrder(0);
        server.markPaid(id);
        server.markShipped(id);
        return id;
    }

    @Test
    public void myOrdersOpensOnTheTabAskedForAndPages() {
        // Six unpaid orders in all. The first page shows 4 of them, so scrolling must load at
        // least one more.
        for (int i = 0; i < 5; i++) {
            unpaidOrder(0);
        }
        String newest = unpaidOrder(0);
        Activity activity = Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent().putExtra("intentType", 1)).setup().get();
        // Five tabs, and intentType 1 selects ViewPager page 1.
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.orders_tab_layout)).getTabCount());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.orders_view_pager)).getCurrentItem());
        waitUntil(() -> activity.findViewById(R.id.recycler_list) != null && rows(activity.findViewById(R.id.recycler_list)).size() == 4);
        View list = activity.findViewById(R.id.recycler_list);
        View row = firstRow(list);
        assertEquals("订单号：" + newest, text(row, R.id.order_id));
        assertEquals("待付款", text(row, R.id.order_item_status));
        // The amount is 2 items × 25.0 plus 10.0 freight, which gives 60.0.
        assertEquals(string(R.string.text_price_unit) + "60.0", text(row, R.id.order_amount));
        assertEquals("颜色：白色  尺码：S  数量：2\n", text(row, R.id.order_goods_specs));
        assertEquals(string(R.string.btn_pay), text(row, R.id.order_positive_btn));

        // Here the recycler is 600 pixels high, not the 8000 that rows uses, so not all rows fit.
        // The large scroll can then reach the end and trigger the next page.
        RecyclerView recycler = list.findViewById(R.id.plmrv_recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 600);
        recycler.scrollBy(0, 100000);
        waitUntil(() -> recycler.getAdapter().getItemCount() > 4);

        // Going back opens MainActivity with 3 in "intent_main".
        activity.onBackPressed();
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("intent_main", -1));
    }

    @Test
    public void listCancelsDeletesReceivesAndPays() {
        String unpaid = unpaidOrder(0);
        View list = ordersTab(1);
        assertEquals("订单号：" + unpaid, text(firstRow(list), R.id.order_id));
        // On an unpaid row the negative button cancels the order, after a confirm dialog.
        firstRow(list).findViewById(R.id.order_negative_btn).performClick();
        assertEquals(string(R.string.msg_confirm_cancel), dialogMessage());
        confirmDialog();
        // Success means the row has left the unpaid tab: either the list is empty or its first row
        // is another order. The check uses endsWith because the shown ID has a prefix.
        waitUntil(() -> rows(list).isEmpty() || !text(firstRow(list), R.id.order_id).endsWith(unpaid));
        assertEquals(string(R.string.tips_order_canceled), toast());

        // The cancelled order still shows on tab 0, marked cancelled. There, the same negative
        // button deletes it.
        View all = ordersTab(0);
        assertEquals("已取消", text(firstRow(all), R.id.order_item_status));
        firstRow(all).findViewById(R.id.order_negative_btn).performClick();
        assertEquals(string(R.string.msg_confirm_delete), dialogMessage());
        confirmDialog();
        waitUntil(() -> rows(all).isEmpty() || !text(firstRow(all), R.id.order_id).endsWith(unpaid));
        assertEquals(string(R.string.tips_order_deleted), toast());

        String shipped = shippedOrder();
        View toReceive = ordersTab(3);
        assertEquals("订单号：" + shipped, text(firstRow(toReceive), R.id.order_id));
        // On a to-receive row the positive button confirms receipt, again behind a dialog.
        firstRow(toReceive).findViewById(R.id.order_positive_btn).performClick();
        assertEquals(string(R.string.msg_adobt_received), dialogMessage());
        confirmDialog();
        waitUntil(() -> rows(toReceive).isEmpty() || !text(firstRow(toReceive), R.id.order_id).endsWith(shipped));
        assertEquals(string(R.string.tips_order_confirmed), toast());

        unpaidOrder(0);
        View unpaidList = ordersTab(1);
        // On an unpaid row the positive button starts payment. In this environment payment ends in
        // the tips_paying_failed toast.
        firstRow(unpaidList).findViewById(R.id.order_positive_btn).performClick();
        waitUntil(() -> string(R.string.tips_paying_failed).equals(toast()));
    }

    @Test
    public void detailShowsTheOrderAndCancels() {
        String orderId = unpaidOrder(0);
        Activity activity = detail(orderId, "待付款");
        View screen = activity.getWindow().getDecorView();
        // The status line is the status, a newline, the order_id label, a space and the ID.
        assertEquals("待付款\n" + string(R.string.order_id) + " " + orderId, text(screen, R.id.order_status));
        assertEquals("收货人：Li   " + currentMobile, text(screen, R.id.order_address_receiver));
        assertEquals("春季基础款团购", text(screen, R.id.order_product_name));
        assertEquals("【白色】S/2件", text(screen, R.id.order_product_specs));
        assertEquals(string(R.string.order_payment_alipay),
                text(activity.findViewById(R.id.order_payment), R.id.tv_layout_setting_item_explain));
        // Freight is 10.0 and the total ends in ¥60.0: 2 × 25.0 + 10.0.
        assertEquals("¥10.0", text(activity.findViewById(R.id.order_freight), R.id.tv_layout_setting_item_explain));
        assertTrue(text(screen, R.id.order_amount).endsWith("¥60.0"));
        assertEquals(string(R.string.pay), text(screen, R.id.order_secondary_action));

        activity.findViewById(R.id.order_chat).performClick();
        assertEquals(ChatActivity.class.getName(), next(activity).getComponent().getClassName());
        // Calling needs the confirm dialog first. Only after it is confirmed is an ACTION_DIAL
        // intent started.
        activity.findViewById(R.id.order_call).performClick();
        confirmDialog();
        assertEquals(Intent.ACTION_DIAL, next(activity).getAction());

        // On an unpaid order the primary action cancels. Once that is confirmed, the screen
        // finishes itself.
        activity.findViewById(R.id.order_primary_action).performClick();
        assertEquals(string(R.string.dialog_msg_cancel_order), dialogMessage());
        confirmDialog();
        waitUntil(activity::isFinishing);
        assertEquals(string(R.string.cancel_order_success), toast());
    }

    @Test
    public void detailConfirmsReceiptAndTracksLogistics() {
        String orderId = shippedOrder();
        Activity activity = detail(orderId, "待收货");
        // On a shipped order the primary action opens logistics and the secondary action confirms
        // receipt.
        activity.findViewById(R.id.order_primary_action).performClick();
        Intent track = next(activity);
        assertEquals(LogisticsActivity.class.getName(), track.getComponent().getClassName());

        // The logistics screen is built from the captured intent, so it gets the same extras the
        // detail screen sent.
        Activity logistics = Robolectric.buildActivity(LogisticsActivity.class, track).setup().get();
        View list = logistics.findViewById(R.id.pull_load_more_recycler_view);
        // Three rows: a header with the goods and the carrier, then two tracking entries in the
        // order asserted below.
        waitUntil(() -> rows(list).size() == 3);
        List<View> rows = rows(list);
        assertEquals("纯棉圆领T恤", text(rows.get(0), R.id.order_item_name));
        assertEquals("1种商品，共2件", text(rows.get(0), R.id.order_item_count));
        assertEquals("快递公司：顺丰速运", text(rows.get(0), R.id.tv_express_name));
        assertTrue(text(rows.get(0), R.id.tv_express_code).startsWith("快递单号：SF"));
        assertTrue(text(rows.get(1), R.id.tv_order_express_info).startsWith("顺丰速运已揽收，运输中\n"));
        assertTrue(text(rows.get(2), R.id.tv_order_express_info).startsWith("商家已发货，顺丰速运 SF"));

        activity.findViewById(R.id.order_secondary_action).performClick();
        assertEquals(string(R.string.dialog_msg_confirm_receive), dialogMessage());
        confirmDialog();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.order_status).startsWith("已完成"));
        assertEquals(string(R.string.received), toast());
    }

    @Test
    public void ordersReplyThatDoesNotParseShowsAnError() {
        // MyOrdersActivity is opened with no intentType extra. The failed parse must surface as
        // the toast_error toast.
        ApiUrl.baseUrl = server.baseUrl() + "Chat/"; // every request gets the chat page's HTML
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        waitUntil(() -> string(R.string.toast_error).equals(toast()));
    }
}
