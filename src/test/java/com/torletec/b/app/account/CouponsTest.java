/*
 * Checks the coupons screen's four status tabs and the coupon row adapter. tab moves the ViewPager
 * to a page and reaches the list inside that page's fragment view, so a tab's rows are read only
 * after it has been selected. plate and icon return the drawable resource a row's background and
 * status icon were built from, with 0 when the icon is hidden. The adapter test feeds coupons
 * parsed from XML with chosen status codes and compares each row's two drawables.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.user.CouponsActivity;
import com.torletec.b.app.business.adapter.TabFragmentPagerAdapter;
import com.torletec.b.app.business.adapter.account.CouponAdapter;
import com.torletec.b.app.entity.account.AccountCoupon;
import com.torletec.b.app.entity.account.ArrayOfAccountCoupon;
import com.torletec.b.app.util.XmlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

public class CouponsTest extends AccountTestBase {

    private static View tab(CouponsActivity coupons, int index) {
        ViewPager pager = coupons.findViewById(R.id.viewPager);
        // Selecting the page first makes the pager create its fragment, so that fragment has a
        // view to search.
        pager.setCurrentItem(index);
        View page = ((TabFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return page.findViewById(R.id.recycler_list);
    }

    private static int plate(View row) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so assertions
        // compare drawable resources, not rendered colours.
        return shadowOf(row.findViewById(R.id.list_item_coupon_background).getBackground()).getCreatedFromResId();
    }

    private static int icon(View row) {
        ImageView icon = row.findViewById(R.id.list_item_coupon_status_icon);
        // A hidden icon counts as 0, which matches the 0 entries in the expected icon table.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /** On a phone the first page is shorter than the list: a finger dragged up over it loads page 2. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fourTabsListTheMembersCouponsByStatus() {
        login("13700137014");
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // There are four tabs, and the one at index 3 is labelled as the expired tab.
        assertEquals(4, tabs.getTabCount());
        assertEquals("已过期", tabs.getTabAt(3).getText().toString());

        // A new member holds 6 coupons (C03 expired); "all" shows 4 a page and pages on at the end.
        View all = tab(coupons, 0);
        RecyclerView list = list(all);
        waitUntil(() -> count(list) == 4);
        View first = row(list, 0);
        assertEquals("满99减10", text(first, R.id.list_item_coupon_description_text));
        assertEquals("2024-01-01 至 2030-12-31", text(first, R.id.list_item_coupon_period_text));
        assertEquals(R.drawable.bg_plate_orange, plate(first));
        assertEquals(R.drawable.ic_expired, icon(row(list, 2)));
        // This is the precondition for dragUp: with no room left to scroll, only the drag can ask
        // for page 2.
        assertFalse(list.canScrollVertically(1));
        dragUp(list);
        waitUntil(() -> count(list) == 6);
        assertEquals("满199减8", text(row(list, 5), R.id.list_item_coupon_description_text));
        // Six coupons at 4 a page leave a short second page, after which no third page is
        // requested.
        assertNoMorePages(all, list);

        // Per tab, index 1 lists 4 coupons, index 3 lists the single expired one, and index 2
        // shows its empty text.
        RecyclerView valid = list(tab(coupons, 1));
        waitUntil(() -> count(valid) == 4);
        RecyclerView expired = list(tab(coupons, 3));
        waitUntil(() -> count(expired) == 1);
        assertEquals("无门槛5元券", text(row(expired, 0), R.id.list_item_coupon_description_text));
        View used = tab(coupons, 2);
        waitUntil(() -> used.findViewById(R.id.plmrv_empty).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.widget_empty_coupon), text(used, R.id.plmrv_empty));
    }

    @Test
    public void plateAndIconFollowTheStatus() {
        // The adapter is used alone inside a plain RecyclerView, with no activity and no network.
        CouponAdapter adapter = new CouponAdapter(RuntimeEnvironment.getApplication());
        // Status codes 0, 1, 2 and 7 give one row each, in that order.
        String xml = "<ArrayOfAccount_Coupon>"
                + coupon(0) + coupon(1) + coupon(2) + coupon(7) + "</ArrayOfAccount_Coupon>";
        List<AccountCoupon> list = XmlUtils.parseXml(xml, ArrayOfAccountCoupon.class).getCouponList();
        adapter.addCoupons(list);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        parent.setAdapter(adapter);
        // Codes 1 and 2 get the gray plate with the expired and used icons; 0 and 7 both get the
        // orange plate and no icon, so 7 is drawn the same as 0.
        int[] plates = {R.drawable.bg_plate_orange, R.drawable.bg_plate_gray, R.drawable.bg_plate_gray, R.drawable.bg_plate_orange};
        int[] icons = {0, R.drawable.ic_expired, R.drawable.ic_used, 0};
        for (int i = 0; i < plates.length; i++) {
            assertEquals("status of row " + i, plates[i], plate(row(parent, i)));
            assertEquals("status of row " + i, icons[i], icon(row(parent, i)));
        }
    }

    /**
     * Only Status varies; amount, description and period are fixed.
     */
    private static String coupon(int status) {
        return "<Account_Coupon><Amount>10.00</Amount><Description>d</Description><StartTime>2024-01-01 00:00:00</StartTime>"
                + "<EndTime>2030-12-31 23:59:59</EndTime><Status>" + status + "</Status></Account_Coupon>";
    }
}
