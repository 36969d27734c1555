/*
 * Tests the product detail screen, which is started through productIntent and openProduct; other
 * shopping tests import both. The product type extra decides which adapter the list gets. The
 * tests then read rows through the shared list and row helpers and check the buy button, favorite,
 * cart badge, sharing, countdown and progress bar. Several tests prepare state on the test server
 * through login and send before the screen is built or resumed. Every wait goes through waitUntil,
 * so assertions run only after replies have been handled.
 */
package com.torletec.b.app.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.adapter.groupbuy.GoodsDetailAdapter;
import com.torletec.b.app.business.adapter.groupbuy.GroupBuyAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.wechat.WeChatShareHelper;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.widget.GroupYellowProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class ProductDetailTest extends ShoppingTest {

    /** A plain product ("goods_type"): join-group layout with pictures, properties, specs and detail; the share tip shows once. */
    @Test
    public void plainProductShowsGroupBuyLayoutAndShareTipOnce() {
        GoodsDetailActivity detail = openProduct("P001", "goods_type");
        RecyclerView list = list(detail);
        assertTrue(list.getAdapter() instanceof GroupBuyAdapter);
        assertEquals(detail.getString(R.string.label_join_group), text(detail, R.id.btn_buy));
        // In this layout, row 0 is the header, row 1 holds properties and specs, and row 2 holds
        // the detail pictures.
        View top = row(list, 0);
        assertEquals("纯棉圆领T恤", text(top, R.id.groupBuyTitle));
        assertEquals(2, ((ViewGroup) top.findViewById(R.id.groupBuyTagLayout)).getChildCount());
        // allText flattens every TextView in the row, so the check does not depend on which view
        // shows each property or spec.
        String params = allText(row(list, 1));
        assertTrue(params, params.contains("材质") && params.contains("纯棉") && params.contains("白色") && params.contains("L"));
        assertEquals(1, ((ViewGroup) row(list, 2).findViewById(R.id.descLayout)).getChildCount());

        View tip = detail.findViewById(R.id.share_tip_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Clicking the tip is expected to record that it was seen, so a second open of the same
        // product must hide it.
        tip.performClick();
        GoodsDetailActivity again = openProduct("P001", "goods_type");
        assertEquals(View.GONE, again.findViewById(R.id.share_tip_layout).getVisibility());
    }

    /** A group-buy item ("groups_type") gets the buy-now layout; an out-of-stock product a disabled button. */
    @Test
    public void productStatusPicksLayoutAndBuyButton() {
        GoodsDetailActivity item = openProduct("GI001", "groups_type");
        assertTrue(list(item).getAdapter() instanceof GoodsDetailAdapter);
        assertEquals(item.getString(R.string.label_buy_now), text(item, R.id.btn_buy));
        assertEquals("纯棉圆领T恤", text(row(list(item), 0), R.id.tv_name));

        GoodsDetailActivity soldOut = openProduct("P008", "goods_type");
        assertEquals(soldOut.getString(R.string.label_not_enough), text(soldOut, R.id.btn_buy));
        assertFalse(soldOut.findViewById(R.id.btn_buy).isEnabled());
    }

    /** Favorite, then unfavorite: the button follows the server's answer each time. */
    @Test
    public void favoriteAddThenRemove() {
        login();
        GoodsDetailActivity detail = openProduct("P002", "goods_type");
        View favorite = detail.findViewById(R.id.btn_favorite);
        // The test starts from whatever state the server reports, so it works whether P002 begins
        // favorited or not.
        boolean before = favorite.isSelected();
        favorite.performClick();
        // The test waits for the flip before the second click, so each click acts on the state the
        // server confirmed.
        waitUntil(() -> favorite.isSelected() != before);
        favorite.performClick();
        waitUntil(() -> favorite.isSelected() == before);
    }

    /** The cart badge: hidden at 0, the number for 1 to 99, the capped label above 99. */
    @Test
    public void cartBadgeHiddenNumberOrCapped() {
        login();
        // Emptying the cart first makes the badge start hidden whatever earlier tests added.
        send(ApiRequest::cleanCarts);
        // A controller is kept instead of calling open, so the same screen can be paused and
        // resumed after each cart change.
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, productIntent("P001", "goods_type")).setup();
        TextView badge = controller.get().findViewById(R.id.badge_cart);
        waitUntil(() -> list(controller.get()).getAdapter() != null);
        assertEquals(View.GONE, badge.getVisibility());

        send((ok, error) -> ApiRequest.updateCart(null, "2", "P001", "0|99|0|0|0|0", ok, error));
        // Pausing and resuming runs the screen's resume path again, which this test relies on to
        // read the cart count anew.
        controller.pause().resume();
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99", badge.getText().toString());

        // This update differs from the previous one only in the last field of the spec string, and
        // the test expects the badge then to show the capped "99+".
        send((ok, error) -> ApiRequest.updateCart(null, "2", "P001", "0|99|0|0|0|1", ok, error));
        controller.pause().resume();
        waitUntil(() -> badge.getText().toString().equals("99+"));
    }

    /** Sharing a product shares by product ID, a group-buy item by its item ID, down to the WeChat SDK. */
    @Test
    public void productShareReachesTheWeChatSdk() {
        openProduct("P001", "goods_type").findViewById(R.id.wtb_right_btn_01).performClick();
        // Without WeChat installed, the SDK's sendReq log line is the only sign the share got that
        // far.
        waitUntil(() -> sdkSendReqReached());
        WeChatShareHelper card = WeChatShareHelper.getInstance();
        // path and description are read by reflection from the helper's singleton, which holds the
        // last share it built.
        assertEquals("pages/GroupBuyItem/GroupBuyItem?productID=P001", ReflectionHelpers.getField(card, "path"));
        assertEquals("基础款纯棉T恤", ReflectionHelpers.getField(card, "description"));

        openProduct("GI001", "groups_type").findViewById(R.id.wtb_right_btn_01).performClick();
        // The same singleton is reused, so the wait ends once its path switches to the item ID.
        waitUntil(() -> "pages/GroupBuyItem/GroupBuyItem?groupBuyItemID=GI001".equals(ReflectionHelpers.getField(card, "path")));
    }

    /** No properties, empty specs and a detail picture named without "_": both layouts still show their rows. */
    @Test
    public void itemWithoutPropertiesOrSpecsAndPlainPictureNameShows() {
        showsPlainItem("GI001", "groups_type", R.id.ll_property, R.id.ll_detail);
        showsPlainItem("P001", "goods_type", R.id.paramLayout, R.id.descLayout);
    }

    /** A rebound header counts down from the time left now, not from that of its first bind. */
    @Test
    public void reboundCountdownShowsTheTimeLeftNow() throws InterruptedException {
        RecyclerView list = list(openProduct("GI001", "groups_type"));
        // row scrolls to the header and lays it out, so its holder exists before it is looked up.
        row(list, 0);
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        String first = rebind(list, header);
        // Just over a second passes, so the time left shown must have dropped by at least one
        // second between the two binds.
        Thread.sleep(1100);
        String again = rebind(list, header);
        // compareTo relies on both texts having the same fixed-width format, in which less time
        // left sorts lower.
        assertTrue(first + " then " + again, again.compareTo(first) < 0);
    }

    /** Binds the header again and runs its timer's first tick, without moving the clock. */
    private static String rebind(RecyclerView list, RecyclerView.ViewHolder header) {
        list.getAdapter().bindViewHolder(header, 0);
        // idle runs only tasks already due, so the timer's first tick shows while the clock stays
        // where it was.
        shadowOf(Looper.getMainLooper()).idle();
        return text(header.itemView, R.id.tv_countdown);
    }

    /** Leaving the detail screen stops the header's countdown. */
    @Test
    public void leavingTheDetailStopsTheCountdown() {
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, productIntent("GI001", "groups_type")).setup();
        waitUntil(() -> list(controller.get()).getAdapter() != null);
        TextView countdown = row(list(controller.get()), 0).findViewById(R.id.tv_countdown);
        String shown = countdown.getText().toString();
        // Destroying the screen must stop the timer; otherwise three more idle seconds would have
        // changed the text.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, countdown.getText().toString());
    }

    /** A new progress on a bar already drawn (a reused row) redraws it. */
    @Test
    public void progressBarRedrawsOnNewProgress() {
        GroupYellowProgressBar bar = row(list(openProduct("GI001", "groups_type")), 0).findViewById(R.id.gypb_progress_bar);
        // The flag is cleared first, so only the setTextProgress call below can set it.
        shadowOf(bar).clearWasInvalidated();
        bar.setTextProgress(80);
        assertTrue(shadowOf(bar).wasInvalidated());
    }

    /**
     * Strips the loaded product of properties and specs, gives it a detail picture whose name has
     * no "_", and then installs a new adapter of the same kind the screen chose, so rows 1 and 2
     * are built again from the changed item. properties and pictures are the container ids that
     * this layout uses for those rows.
     */
    private static void showsPlainItem(String id, String type, int properties, int pictures) {
        GoodsDetailActivity detail = openProduct(id, type);
        RecyclerView list = list(detail);
        // The product is read from the activity's private "product" field by reflection, so
        // renaming that field breaks this helper.
        OperationGroupBuyItem item = ReflectionHelpers.getField(detail, "product");
        item.setPropertys(null);
        item.setSpecs("");
        item.setDetail("images/p001d.png");
        // The adapter class tells which layout the screen picked, and a new adapter of that class
        // is built around the edited item.
        list.setAdapter(list.getAdapter() instanceof GoodsDetailAdapter ? new GoodsDetailAdapter(detail, item) : new GroupBuyAdapter(detail, item));
        assertEquals(0, ((ViewGroup) row(list, 1).findViewById(properties)).getChildCount());
        assertEquals(1, ((ViewGroup) row(list, 2).findViewById(pictures)).getChildCount());
    }

    /**
     * Package-visible for tests that need an ActivityController instead of a started activity.
     */
    static Intent productIntent(String id, String type) {
        return intent(GoodsDetailActivity.class).putExtra("product_id", id).putExtra("product_type", type);
    }

    static GoodsDetailActivity openProduct(String id, String type) {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, productIntent(id, type));
        // The list gets its adapter only after the product reply is handled, so callers receive a
        // filled screen.
        waitUntil(() -> list(detail).getAdapter() != null);
        return detail;
    }

    /**
     * Collects the text of every TextView under the view depth-first, each followed by a space. A
     * view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
