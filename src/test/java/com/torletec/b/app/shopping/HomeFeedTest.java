package com.torletec.b.app.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.MainActivity;

import com.torletec.b.app.business.activity.commodity.BannerDetailActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;
import com.torletec.b.app.business.helper.BannerHelper;

import cn.bingoogolapple.bgabanner.BGABanner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HomeFeedTest extends ShoppingTest {

    /** Banner, boards, 2 group buys, spacer, then 4 products a page; scrolling to the end pages on. */
    @Test
    public void homeFeedShowsSectionsAndPagesProductsToTheEnd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2 + 2 + 1 + 4, list.getAdapter().getItemCount());

        View groupBuy = row(list, 2);
        assertEquals(2, ((LinearLayout) groupBuy.findViewById(R.id.summary_container)).getChildCount());
        assertFalse(text(groupBuy, R.id.hours_text).isEmpty());
        assertEquals("纯棉圆领T恤", text(row(list, 5), R.id.product_name));

        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("户外冲锋衣", text(row(list, 11), R.id.product_name));

        // Page 3 is past the end: the list stays as it is.
        scrollToEnd(list);
        assertEquals(View.VISIBLE, main.findViewById(R.id.plmrv_footer).getVisibility());
        waitUntil(() -> main.findViewById(R.id.plmrv_footer).getVisibility() == View.GONE);
        assertEquals(13, list.getAdapter().getItemCount());
    }

    /** A second pull within 1.5 s loads nothing, and its spinner stops all the same. */
    @Test
    public void pullWithinRefreshWindowStillStopsTheSpinner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        SwipeRefreshLayout swipe = main.findViewById(R.id.plmrv_swipe_refresh);
        for (int pull = 0; pull < 2; pull++) {
            // What the layout does when a pull is let go past its trigger distance.
            swipe.setRefreshing(true);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            waitUntil(() -> !swipe.isRefreshing());
        }
    }

    /** Leaving the home screen stops its group-buy countdowns: nothing is left ticking. */
    @Test
    public void closingHomeStopsGroupBuyCountdowns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = list(controller.get());
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, 3);
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** "GroupBuy/<id>" opens the group buy's list, "Ad/<id>" the ad's detail, any other kind nothing. */
    @Test
    public void bannerUrlKindPicksTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        BGABanner banner = row(list, 0).findViewById(R.id.banner);

        // Page to each banner as a swipe would, then tap the page shown.
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < banner.getItemCount(); i++) {
            banner.setCurrentItem(i);
            layout(banner);
            for (View page : banner.getViews()) {
                page.performClick();
                Intent started = next(main);
                if (started != null) {
                    opened.add(started.getComponent().getShortClassName() + " "
                            + started.getStringExtra("GroupBuyId") + " " + started.getStringExtra("banner"));
                }
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(".business.activity.commodity.GroupBuyListActivity G001 null",
                ".business.activity.commodity.BannerDetailActivity null AD01")), opened);

        BannerHelper.openBanner(main, "Coupon/C01");
        BannerHelper.openBanner(main, "GroupBuy");
        assertNull(next(main));
    }

    /** The ad's name is the title, and each <img> of its detail becomes one picture. */
    @Test
    public void adDetailShowsNameAndOnePicturePerImg() {
        BannerDetailActivity detail = open(BannerDetailActivity.class, intent(BannerDetailActivity.class).putExtra("banner", "AD01"));
        ViewGroup images = detail.findViewById(R.id.image_container);
        waitUntil(() -> images.getChildCount() > 0);
        assertEquals(2, images.getChildCount());
        assertEquals("新店开业", text(detail, R.id.wtb_title_text_01));
    }
}
