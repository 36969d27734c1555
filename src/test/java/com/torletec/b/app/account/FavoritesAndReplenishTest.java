/*
 * Checks the favorites list and the replenish list of a logged-in account. The favorites test adds
 * three products through ApiRequest.addFavorite, lists them, opens one, and then deletes in edit
 * mode three ways: with nothing checked, with one row checked, and with all rows through
 * select-all. The replenish test pages through its list, searches it by keyword and opens a
 * product. assertOpensProduct takes the next activity a screen started and checks that it is the
 * product detail with the expected extras.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.user.FavoriteActivity;
import com.torletec.b.app.business.activity.user.GoodsReplenishActivity;
import com.torletec.b.app.business.request.ApiRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FavoritesAndReplenishTest extends AccountTestBase {

    private static void assertOpensProduct(android.app.Activity from, String productId) {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call checks the oldest start not yet checked.
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(productId, detail.getStringExtra("product_id"));
        assertEquals("goods_type", detail.getStringExtra("product_type"));
    }

    @Test
    public void favoritesAreListedOpenedAndDeletedInEditMode() {
        login("13700137015");
        final int[] added = new int[1];
        // Favorites are added one at a time: each waits for its own callback before the counter is
        // reset, so a wait cannot end on an earlier callback.
        for (String product : new String[]{"P001", "P002", "P008"}) {
            ApiRequest.addFavorite(product, r -> added[0]++);
            waitUntil(() -> added[0] > 0);
            added[0] = 0;
        }
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = list(favorites.findViewById(R.id.recyclerView));
        waitUntil(() -> count(list) == 3);
        // The third row is the out-of-stock product: its action text reads goods_turn_down and is
        // disabled, and a status text is shown.
        View outOfStock = row(list, 2);
        assertEquals("登山短裤", text(outOfStock, R.id.list_item_favorite_name_text));
        assertEquals(str(R.string.goods_turn_down), text(outOfStock, R.id.list_item_favorite_action_text));
        assertFalse(outOfStock.findViewById(R.id.list_item_favorite_action_text).isEnabled());
        assertEquals(View.VISIBLE, outOfStock.findViewById(R.id.list_item_favorite_status_text).getVisibility());
        View first = row(list, 0);
        assertEquals(str(R.string.goods_view_detail), text(first, R.id.list_item_favorite_action_text));
        // The first row's action is enabled and opens that product's detail.
        first.findViewById(R.id.list_item_favorite_action_text).performClick();
        assertOpensProduct(favorites, "P001");

        View editButton = favorites.findViewById(R.id.wtb_right_btn_01);
        // This button toggles edit mode; pressing it shows resultLayout and changes the button's
        // own label to done.
        editButton.performClick();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(str(R.string.action_done), ((android.widget.TextView) editButton).getText().toString());
        // Deleting with no row checked shows a dialog with only a confirm button and the
        // invalid-selection tip, and nothing is removed.
        favorites.findViewById(R.id.deleteText).performClick();
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, none.findViewById(R.id.common_dialog_cancel).getVisibility());
        confirm(str(R.string.tip_delete_product_favorite_invalid));

        row(list, 0).findViewById(R.id.list_item_favorite_check_box).performClick();
        favorites.findViewById(R.id.deleteText).performClick();
        confirm(str(R.string.tip_delete_product_favorite));
        waitUntil(() -> count(list) == 2);
        assertEquals("宽松连帽卫衣", text(row(list, 0), R.id.list_item_favorite_name_text));
        // A delete ends edit mode and hides resultLayout, which is why the button is pressed again
        // before select-all.
        assertEquals(View.GONE, favorites.findViewById(R.id.resultLayout).getVisibility());

        editButton.performClick();
        favorites.findViewById(R.id.selectAllText).performClick();
        favorites.findViewById(R.id.deleteText).performClick();
        confirm(str(R.string.tip_delete_product_favorite));
        // Removing every favorite leaves the empty view with the favorites text and no rows.
        View empty = favorites.findViewById(R.id.plmrv_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.widget_empty_favorite), text(favorites.getWindow().getDecorView(), R.id.plmrv_empty));
        assertEquals(0, count(list));
    }

    @Test
    public void replenishListIsSearchedByKeywordAndOpensTheProduct() {
        login("13700137016");
        GoodsReplenishActivity replenish = Robolectric.buildActivity(GoodsReplenishActivity.class).setup().get();
        RecyclerView list = list(replenish.findViewById(R.id.recyclerView));
        // The shop's register has 6 products, newest first, 4 a page; the end of the list pages on.
        waitUntil(() -> count(list) == 4);
        assertEquals("登山短裤", text(row(list, 0), R.id.list_item_replenish_item_name_text));
        assertEquals("儿童防风外套", text(row(list, 1), R.id.list_item_replenish_item_name_text));
        // Reaching the last row is what requests the next page.
        scrollToEnd(list);
        waitUntil(() -> count(list) == 6);
        assertEquals("速干运动T恤", text(row(list, 5), R.id.list_item_replenish_item_name_text));
        assertNoMorePages(replenish.getWindow().getDecorView(), list);

        EditText search = replenish.findViewById(R.id.searchEdit);
        // The keyword has spaces around it, and the one matching product is still found.
        search.setText(" 外套 ");
        // The search runs from the keyboard's search action, not from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(list) == 1);
        View found = row(list, 0);
        assertEquals("儿童防风外套", text(found, R.id.list_item_replenish_item_name_text));
        found.findViewById(R.id.list_item_replenish_action_view).performClick();
        assertOpensProduct(replenish, "P005");

        // A keyword that matches nothing empties the list and shows the replenish empty text.
        search.setText("羽绒服");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(list) == 0);
        assertEquals(View.VISIBLE, replenish.findViewById(R.id.plmrv_empty).getVisibility());
        assertEquals(str(R.string.widget_empty_replenish), text(replenish.getWindow().getDecorView(), R.id.plmrv_empty));
    }
}
