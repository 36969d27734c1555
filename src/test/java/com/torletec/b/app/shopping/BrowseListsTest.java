/*
 * Robolectric tests for two screens: the product board reached from the home feed, and a group
 * buy's item list. They use the ShoppingTest helpers to open screens and reach rows. In both
 * lists, row 0 is a header and items start at row 1. The tests cover sorting toggled from the
 * header, sharing to the WeChat SDK, and resetting the group buy. Each waits until the adapter has
 * items before touching rows, and paging tests wait on the load-more footer.
 */
package com.torletec.b.app.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.commodity.GoodsListActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;
import com.torletec.b.app.business.adapter.groupbuy.GroupBuyListAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.wechat.WeChatShareHelper;
import com.torletec.b.app.entity.product.OperationGroupBuy;
import com.torletec.b.app.util.XmlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseListsTest extends ShoppingTest {

    /** The first board icon on the home feed opens that board: header, its products by keyword, paging to the end. */
    @Test
    public void boardIconOpensTheBoardsProducts() {
        // Row 1 of the home feed holds the board icons. Clicking the first one starts
        // GoodsListActivity, whose intent is captured and reused to open it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = list(main);
        waitUntil(() -> home.getAdapter().getItemCount() > 0);
        ((ViewGroup) row(home, 1).findViewById(R.id.board_icons_one_layout)).getChildAt(0).performClick();
        Intent intent = next(main);

        GoodsListActivity board = open(GoodsListActivity.class, intent);
        RecyclerView list = list(board);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("简衣 Bas...", text(board, R.id.wtb_title_text_01));
        // The header row holds three detail views.
        assertEquals(3, ((ViewGroup) row(list, 0).findViewById(R.id.detailContainer)).getChildCount());
        assertEquals(Arrays.asList("纯棉圆领T恤", "宽松连帽卫衣", "修身牛仔裤"), names(list, R.id.productName));

        // Paging to the end leaves 4 items, the header and three products. The footer hides once
        // loading stops and no new page has arrived.
        scrollToEnd(list);
        waitUntil(() -> board.findViewById(R.id.plmrv_footer).getVisibility() == View.GONE);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** A group buy's list: header with description and countdown, then its items with their minimum. */
    @Test
    public void groupBuyListShowsHeaderAndItems() {
        GroupBuyListActivity groupBuy = openGroupBuy("G001");
        RecyclerView list = list(groupBuy);
        View header = row(list, 0);
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.ll_description_container)).getChildCount());
        // The countdown hours field holds digits only.
        assertTrue(text(header, R.id.tv_hour).matches("\\d+"));
        assertEquals(Arrays.asList("纯棉圆领T恤", "宽松连帽卫衣", "修身牛仔裤"), names(list, R.id.tv_item_name));
        // Row 1 is the first item. Its minimum is the number followed by the
        // groupbuy_min_quantity_text string.
        assertEquals("100" + groupBuy.getString(R.string.groupbuy_min_quantity_text), text(row(list, 1), R.id.tv_item_quantity));
    }

    /** Price up, price down, then sales highest first; a second sales tap restores the arrival order. */
    @Test
    public void sortTogglesPriceUpDownAndSales() {
        RecyclerView list = list(openGroupBuy("G001"));
        // Prices in arrival order are 25, 59, 79, and sales are 36, 12, 30. The first price tap
        // sorts them up, which leaves the order unchanged, and shows the indicator. The second tap
        // sorts down: 79, 59, 25. A sales tap sorts 36, 30, 12 and hides the price indicator. A
        // second sales tap returns to arrival order.
        List<String> arrival = Arrays.asList("纯棉圆领T恤", "宽松连帽卫衣", "修身牛仔裤"); // 25, 59, 79; sales 36, 12, 30

        row(list, 0).findViewById(R.id.rl_price_sort).performClick();
        assertEquals(arrival, names(list, R.id.tv_item_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.v_price_sort_indicator).getVisibility());

        row(list, 0).findViewById(R.id.rl_price_sort).performClick();
        assertEquals(Arrays.asList("修身牛仔裤", "宽松连帽卫衣", "纯棉圆领T恤"), names(list, R.id.tv_item_name));

        row(list, 0).findViewById(R.id.rl_sales_sort).performClick();
        assertEquals(Arrays.asList("纯棉圆领T恤", "修身牛仔裤", "宽松连帽卫衣"), names(list, R.id.tv_item_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.v_price_sort_indicator).getVisibility());

        row(list, 0).findViewById(R.id.rl_sales_sort).performClick();
        assertEquals(arrival, names(list, R.id.tv_item_name));
    }

    /** Sharing the group buy builds the card and hands it to the WeChat SDK, which finds no WeChat here. */
    @Test
    public void groupBuyShareReachesTheWeChatSdk() {
        GroupBuyListActivity groupBuy = openGroupBuy("G001");
        // The right title button shares the group buy. The path and title are then read through
        // reflection from the WeChatShareHelper singleton.
        groupBuy.findViewById(R.id.wtb_right_btn_01).performClick();
        waitUntil(() -> sdkSendReqReached());
        WeChatShareHelper card = WeChatShareHelper.getInstance();
        assertEquals("pages/GroupBuy/GroupBuy?groupBuyID=G001", ReflectionHelpers.getField(card, "path"));
        assertEquals("春季基础款团购", ReflectionHelpers.getField(card, "title"));
    }

    /** The group buy set again (a refresh): turning the sales sort off restores each item once. */
    @Test
    public void groupBuySetAgainRestoresEachItemOnce() {
        RecyclerView list = list(openGroupBuy("G001"));
        // The same group buy is fetched and set on the adapter, as a refresh would do. Turning the
        // sales sort on and off must then give the three items once each, not six.
        String reply = send((ok, error) -> ApiRequest.getGroupBuy("G001", ok, error));
        ((GroupBuyListAdapter) list.getAdapter()).setGroupBuy(XmlUtils.parseXml(reply, OperationGroupBuy.class));
        row(list, 0).findViewById(R.id.rl_sales_sort).performClick();
        row(list, 0).findViewById(R.id.rl_sales_sort).performClick();
        assertEquals(Arrays.asList("纯棉圆领T恤", "宽松连帽卫衣", "修身牛仔裤"), names(list, R.id.tv_item_name));
    }

    /** Leaving the group buy's screen stops the header's countdown. */
    @Test
    public void leavingTheGroupBuyStopsTheCountdown() {
        // The controller is kept so the test can drive the lifecycle. The seconds text is
        // recorded, the activity is destroyed, and the main looper is advanced 3 seconds.
        // Unchanged text shows that no tick ran after destroy.
        ActivityController<GroupBuyListActivity> controller = Robolectric.buildActivity(GroupBuyListActivity.class,
                intent(GroupBuyListActivity.class).putExtra("GroupBuyId", "G001")).setup();
        RecyclerView list = list(controller.get());
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        TextView second = row(list, 0).findViewById(R.id.tv_second);
        String shown = second.getText().toString();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, second.getText().toString());
    }

    private GroupBuyListActivity openGroupBuy(String id) {
        // Waits for the first reply so that callers can read rows at once.
        GroupBuyListActivity groupBuy = open(GroupBuyListActivity.class, intent(GroupBuyListActivity.class).putExtra("GroupBuyId", id));
        RecyclerView list = list(groupBuy);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return groupBuy;
    }

    private static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header, and reads the given text view from each item row.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), id));
        }
        return names;
    }
}
