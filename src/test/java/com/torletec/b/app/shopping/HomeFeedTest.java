package com.torletec.b.app.shopping;

import static com.torletec.b.app.shopping.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.torletec.b.app.R;
import com.torletec.b.app.ShopTestBase;
import com.torletec.b.app.business.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFeedTest extends ShopTestBase {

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
}
