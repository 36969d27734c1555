/*
 * Tests the search screen: hot keyword chips, typed searches, paging to the end, the remembered
 * hot-chip toggle, dropping replies from an older search, and closing the loading dialog when a
 * reply cannot be read. Each test starts the screen with open or with a controller, sends searches
 * by clicking or through the editor's search action, and then waits on the result list, the empty
 * view or the dialog for the server's reply.
 */
package com.torletec.b.app.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.SearchGoodsActivity;
import com.torletec.b.app.business.request.ApiUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends ShoppingTest {

    /** A hot chip fills the input and searches; the results page on to the end. */
    @Test
    public void hotChipSearchesAndResultsPageToTheEnd() {
        SearchGoodsActivity search = open(SearchGoodsActivity.class, intent(SearchGoodsActivity.class));
        ViewGroup hot = search.findViewById(R.id.search_hot_keywords_flow);
        waitUntil(() -> hot.getChildCount() > 0);
        // On a fresh screen the test data gives four hot chips, and the recent-search container
        // stays hidden.
        assertEquals(4, hot.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_recent_container).getVisibility());

        hot.getChildAt(0).performClick();
        RecyclerView results = list(search);
        waitUntil(() -> results.getAdapter().getItemCount() > 0);
        assertEquals("T恤", text(search, R.id.search_input));
        assertEquals(View.GONE, search.findViewById(R.id.search_hot_scroll_view).getVisibility());
        assertEquals("纯棉圆领T恤", text(row(results, 0), R.id.product_name));
        // The first page holds three results. After scrolling to the end the count must still be
        // 3, so reaching the end adds nothing more.
        assertEquals(3, results.getAdapter().getItemCount());

        scrollToEnd(results);
        // The footer hiding marks that the load-more round has finished.
        waitUntil(() -> search.findViewById(R.id.plmrv_footer).getVisibility() == View.GONE);
        assertEquals(3, results.getAdapter().getItemCount());
    }

    /** Blank text is refused with a toast; a search with no result shows the empty layout; hiding hot chips is remembered. */
    @Test
    public void typedSearchRefusesBlankShowsEmptyAndHotToggleIsRemembered() {
        ActivityController<SearchGoodsActivity> controller = Robolectric.buildActivity(SearchGoodsActivity.class).setup();
        SearchGoodsActivity search = controller.get();
        EditText input = search.findViewById(R.id.search_input);
        // Spaces alone count as blank, so the search must be refused with the hint toast.
        input.setText("  ");
        // IME_ACTION_SEARCH is the action the keyboard's search key sends to the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.home_search_empty_hint), toast());

        input.setText("羽绒服");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.plmrv_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.widget_empty_search), text(search, R.id.plmrv_empty));

        search.findViewById(R.id.toggle_hot_button).performClick();
        // The first screen is destroyed, so the next open can only show the hidden chips if the
        // choice was kept.
        controller.pause().stop().destroy();
        SearchGoodsActivity again = open(SearchGoodsActivity.class, intent(SearchGoodsActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.search_hot_keywords_flow).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_empty_hint).getVisibility());
        assertFalse(again.findViewById(R.id.toggle_hot_button).isSelected());
    }

    /** Only the newest search's reply fills the list, whichever reply comes first. */
    @Test
    public void aNewSearchDropsTheRepliesOfTheOldOne() {
        SearchGoodsActivity search = open(SearchGoodsActivity.class, intent(SearchGoodsActivity.class));
        EditText input = search.findViewById(R.id.search_input);
        input.setText("T恤");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The two searches are sent back to back, without waiting for either reply.
        input.setText("牛仔");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = list(search);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        // After the newest result shows, half a second more gives a late reply from the first
        // search the chance to change the list, which must not happen.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("修身牛仔裤", text(row(results, 0), R.id.product_name));
    }

    /** A first-page reply that is no product list still closes the loading dialog. */
    @Test
    public void searchReplyThatDoesNotParseClosesTheLoadingDialog() {
        SearchGoodsActivity search = open(SearchGoodsActivity.class, intent(SearchGoodsActivity.class));
        // The server's address now answers with a web page.
        ApiUrl.baseUrl = server.baseUrl() + "Chat/";
        EditText input = search.findViewById(R.id.search_input);
        input.setText("T恤");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The loading dialog shows as soon as the search is sent and must close even though the
        // reply is not a product list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
