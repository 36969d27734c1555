/*
 * Checks the shopping cart screen against cart lines that the base class adds on the test server.
 * It covers group names, spec text, totals of checked lines, checkout, the specs popup, deletion,
 * the main screen's cart tab and recreation. The shared cart() helper adds three lines and returns
 * once three group rows are drawn; it keeps the first line's id in whiteLine for the checkout
 * test. The delete test marks a product out of stock and restores it in a finally block, so later
 * tests see it in stock again.
 */
package com.torletec.b.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.commodity.ShoppingCartActivity;
import com.torletec.b.app.business.activity.orders.SubmitOrdersActivity;
import com.torletec.b.app.business.fragments.ShoppingCartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class CartTest extends OrdersTestBase {

    /**
     * Cart id of the first line cart() adds, the item with white and black specs; it is reset on
     * every cart() call.
     */
    private String whiteLine;

    /** Two group buys and one brand: 3 groups, 135.00 in all. */
    private Activity cart() {
        // The last argument holds per-spec quantities: 2|0|0|0|1|0 gives 2 white S and 1 black M,
        // which is 3 pieces, matching the spec text and x3 asserted later.
        whiteLine = addLine("0", "GI001", "2|0|0|0|1|0");
        addLine("0", "GI004", "0|0|1|0");
        addLine("2", "P006", "1|0|0");
        Activity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // Rows arrive after a server reply, so the helper returns only once all three groups are
        // drawn.
        waitUntil(() -> rows(list(activity)).size() == 3);
        return activity;
    }

    private static View list(Activity activity) {
        return activity.findViewById(R.id.plrv_shopping_cart);
    }

    private static View firstItem(Activity activity) {
        // The first item view inside the first group's item container.
        return ((ViewGroup) rows(list(activity)).get(0).findViewById(R.id.shopping_group_items)).getChildAt(0);
    }

    @Test
    public void cartShowsGroupsSpecsAndTotalOfCheckedLines() {
        Activity activity = cart();
        List<View> rows = rows(list(activity));
        assertEquals("春季基础款团购", text(rows.get(0), R.id.shopping_group_name));
        assertEquals("行者 Outdoor", text(rows.get(2), R.id.shopping_group_name));
        View item = firstItem(activity);
        assertEquals("白色：S/2件\n黑色：M/1件", text(item, R.id.item_specs));
        assertEquals("x3", text(item, R.id.item_quantity));
        assertEquals(string(R.string.shopping_cart_cart), text(item, R.id.item_action));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tb_return_icon).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_submit).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom_bar).getVisibility());

        activity.findViewById(R.id.tv_select_all).performClick();
        // Select all sums every group to 135.00. Unchecking the first group leaves 60.00, so that
        // group alone is worth 75.00.
        assertEquals("合计：¥135.00", text(activity.getWindow().getDecorView(), R.id.tv_total_price));
        rows(list(activity)).get(0).findViewById(R.id.shopping_group_check).performClick();
        assertEquals("合计：¥60.00", text(activity.getWindow().getDecorView(), R.id.tv_total_price));

        // The same cart in the cart tab of the main screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_cart).performClick();
        // The list view exists only after the tab's fragment is created, hence the null check
        // before counting rows.
        waitUntil(() -> main.findViewById(R.id.plrv_shopping_cart) != null
                && rows(main.findViewById(R.id.plrv_shopping_cart)).size() == 3);
    }

    @Test
    public void checkoutTakesTheCheckedLines() {
        Activity activity = cart();
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting with nothing checked only shows a toast and starts nothing.
        assertEquals(string(R.string.please_select_one_goods), toast());

        firstItem(activity).findViewById(R.id.item_check).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        Intent started = next(activity);
        assertEquals(SubmitOrdersActivity.class.getName(), started.getComponent().getClassName());
        // Only the one checked line is passed on, so the extra is exactly its cart id.
        assertEquals(whiteLine, started.getStringExtra("INTENT_CART_ID"));
    }

    @Test
    public void specsPopupChangesTheLineAndTheCartReloads() {
        Activity activity = cart();
        firstItem(activity).findViewById(R.id.item_action).performClick();
        ViewGroup sizes = (ViewGroup) windowView(R.id.popup_specs_size_layout);
        sizes.getChildAt(1).findViewById(R.id.item_goods_increase).performClick(); // white M + 1
        windowView(R.id.popup_specs_confirm_button).performClick();
        // The cart reloads after the update, so the test waits for x4 instead of reading the
        // quantity at once.
        waitUntil(() -> "x4".equals(text(firstItem(activity), R.id.item_quantity)));
        assertEquals(string(R.string.update_cart_success), toast());
        assertEquals("白色：S/2件、M/1件\n黑色：M/1件", text(firstItem(activity), R.id.item_specs));
    }

    @Test
    public void deleteCheckedLinesThenEmptyTheCart() {
        Activity activity = cart();
        activity.findViewById(R.id.iv_back).performClick();
        // With nothing checked, delete only asks the user to select lines; confirming closes that
        // dialog.
        assertEquals(string(R.string.please_select_delete_tip), dialogMessage());
        confirmDialog();

        server.setInStock("P006", false); // the brand line can no longer be bought
        try {
            // Checking the first group and confirming deletes it, leaving two groups in which the
            // old second group comes first.
            rows(list(activity)).get(0).findViewById(R.id.shopping_group_check).performClick();
            activity.findViewById(R.id.iv_back).performClick();
            assertEquals(string(R.string.please_confirm_delete), dialogMessage());
            confirmDialog();
            waitUntil(() -> rows(list(activity)).size() == 2);
            assertEquals("童装开学季团购", text(rows(list(activity)).get(0), R.id.shopping_group_name));
            // The out-of-stock brand line stays in the cart, labelled unavailable with its check
            // box disabled, and the bottom bar now shows.
            View disabled = ((ViewGroup) rows(list(activity)).get(1).findViewById(R.id.shopping_group_items)).getChildAt(0);
            assertEquals(string(R.string.shopping_cart_fail), text(disabled, R.id.item_action));
            assertFalse(disabled.findViewById(R.id.item_check).isEnabled());
            assertTrue(activity.findViewById(R.id.rl_bottom_bar).isShown());

            activity.findViewById(R.id.tv_clear).performClick();
            assertEquals(string(R.string.please_confirm_clear), dialogMessage());
            confirmDialog();
            waitUntil(() -> rows(list(activity)).isEmpty());
            assertEquals(string(R.string.widget_empty_cart), text(list(activity), R.id.plmrv_empty));
            assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom_bar).getVisibility());
        } finally {
            // The stock flag lives on the shared test server, so it is restored even when an
            // assertion above fails.
            server.setInStock("P006", true);
        }
    }

    @Test
    public void rotatedCartHostsOneCart() {
        addLine("2", "P006", "1|0|0");
        org.robolectric.android.controller.ActivityController<ShoppingCartActivity> controller =
                Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        // recreate() mimics a rotation; the count below requires one cart fragment, not a restored
        // fragment plus a new one.
        controller.recreate();
        waitUntil(() -> rows(list(controller.get())).size() == 1);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShoppingCartFragment).count());
    }
}
