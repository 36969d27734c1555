package com.torletec.b.app.shopping;

import static com.torletec.b.app.shopping.ProductDetailTest.openProduct;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.popup.GroupBuySpecsPopup;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BuyTest extends ShoppingTest {

    /**
     * Buy: the purchase rule first ("no more reminders"), then the specs popup; no quantity is
     * refused; the chosen quantities go to the cart and the badge shows the new count.
     */
    @Test
    public void buyShowsRuleThenSpecsAndPutsTheQuantitiesInTheCart() {
        login();
        send(ApiRequest::cleanCarts);
        GoodsDetailActivity detail = openProduct("P001", "goods_type");
        detail.findViewById(R.id.btn_buy).performClick();
        View rule = popup();
        assertEquals("拼团须知", text(rule, R.id.popup_rule_title));
        assertEquals("拼团成功后统一发货\n未达起批量时自动退款\n如有疑问请联系客服\n", text(rule, R.id.popup_rule_content));
        rule.findViewById(R.id.popup_rule_no_remind).performClick();

        View specs = popup();
        assertEquals("纯棉圆领T恤", text(specs, R.id.popup_specs_product_name));
        ViewGroup colors = specs.findViewById(R.id.popup_specs_color_selected);
        assertEquals(2, colors.getChildCount());
        specs.findViewById(R.id.popup_specs_confirm_button).performClick();
        assertEquals(detail.getString(R.string.product_select_spec_tip), toast());

        tapPlus(specs, 1, 2);          // 白色 M x2
        colors.getChildAt(1).performClick();
        tapPlus(specs, 2, 1);          // 黑色 L x1
        assertEquals("白色：M/2件\n黑色：L/1件", text(specs, R.id.popup_specs_selected_number));
        specs.findViewById(R.id.popup_specs_confirm_button).performClick();
        TextView badge = detail.findViewById(R.id.badge_cart);
        waitUntil(() -> "3".equals(badge.getText().toString()));
        assertEquals(detail.getString(R.string.update_cart_success), toast());

        // The rule is not shown again; the popup reopens on what the cart now holds, which shows
        // the specs string "0|2|0|0|0|1" went out in the order of the product's specs.
        detail.findViewById(R.id.btn_buy).performClick();
        View again = popup();
        assertEquals("白色：M/2件\n黑色：L/1件", text(again, R.id.popup_specs_selected_number));
    }

    /** An item with no specs opens the specs popup with no colour to pick. */
    @Test
    public void specsPopupOpensForAnItemWithoutSpecs() {
        GoodsDetailActivity detail = openProduct("P001", "goods_type");
        OperationGroupBuyItem item = ReflectionHelpers.getField(detail, "product");
        item.setSpecs(null);
        View specs = new GroupBuySpecsPopup(detail, item, false, null).getContentView();
        assertEquals(0, ((ViewGroup) specs.findViewById(R.id.popup_specs_color_selected)).getChildCount());
    }

    private static void tapPlus(View specs, int sizeRow, int times) {
        View row = ((ViewGroup) specs.findViewById(R.id.popup_specs_size_layout)).getChildAt(sizeRow);
        for (int i = 0; i < times; i++) {
            row.findViewById(R.id.item_goods_increase).performClick();
        }
    }
}
