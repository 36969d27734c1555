/*
 * Shared setup and helpers for the order tests. Before each test a user is logged in and the cart
 * is emptied. The reply helper turns the app's callback-style requests into a blocking call that
 * returns the raw XML; field pulls single values out of that XML. addLine, address and unpaidOrder
 * chain these calls: cart line, then address, then submitted order, then order ID. The view
 * helpers lay out lists, read texts, and read the latest dialog, toast or started intent.
 */
package com.torletec.b.app.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.torletec.b.app.R;
import com.torletec.b.app.ShopTestBase;
import com.torletec.b.app.business.request.ApiRequest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the cart, checkout and order tests: a logged-in user with an empty cart. */
abstract class OrdersTestBase extends ShopTestBase {

    /**
     * JUnit runs this before every test of each subclass. The reply to cleanCarts is awaited, but
     * its content is not checked.
     */
    @Before
    public void loggedInWithEmptyCart() {
        login();
        reply(ApiRequest::cleanCarts);
    }

    /** Sends one of the app's requests and waits for its reply ("" on a network error). */
    static String reply(BiConsumer<Response.Listener<String>, Response.ErrorListener> request) {
        // A one-element array lets the lambdas store the reply. Null means no reply yet, and the
        // error callback stores "" so the wait still ends.
        String[] reply = new String[1];
        request.accept(r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    static String field(String xml, String tag) {
        // Matches the first <tag>text</tag> that has no nested tag inside. For example,
        // field("<r><OrderID>42</OrderID></r>", "OrderID") gives "42". It gives null when the tag
        // is absent, which includes the "" that reply returns on an error.
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Puts a line in the cart as the specs popup does; returns its CartID. */
    static String addLine(String cartType, String itemId, String specs) {
        return field(reply((ok, err) -> ApiRequest.updateCart("", cartType, itemId, specs, ok, err)), "CartID");
    }

    /** The user's first address, made if there is none. */
    static String address() {
        // Reuses the first AddressID in the list reply. Only when there is none does it create an
        // address and return the new ID.
        String id = field(reply(ApiRequest::getAddresses), "AddressID");
        return id != null ? id : field(reply((ok, err) ->
                ApiRequest.updateAddress("", "Li", "13900000000", "110101", "Road1", ok, err)), "AddressID");
    }

    /** An unpaid order of 2 white S of GI001 at 25.0 (due 60.00 with freight), paid by payType. */
    static String unpaidOrder(int payType) {
        // The first slot of the specs string carries a quantity of 2. Due: 2 × 25.0 + 10.0 freight
        // = 60.0.
        String cartId = addLine("0", "GI001", "2|0|0|0|0|0");
        String addressId = address();
        return field(reply((ok, err) -> ApiRequest.submitOrder(cartId, addressId, "", payType, "", ok, err)), "OrderID");
    }

    static List<View> rows(View list) {
        RecyclerView recycler = list.findViewById(R.id.plmrv_recycler_view);
        // The recycler is laid out 8000 pixels high so that a whole page of rows attaches. Only
        // attached children are returned, not the adapter's count, and the list is empty before
        // any layout.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 8000);
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    static String text(View parent, int id) {
        // Throws if the id is missing under parent or is not a TextView.
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** A view in the top-most window holding it (popups are windows of their own). */
    @SuppressWarnings("unchecked")
    static View windowView(int id) {
        try {
            // Reads the private mViews list of WindowManagerGlobal through reflection. It walks
            // from the last root toward the first and returns the first match that is shown, or
            // null. Reflection failures become an AssertionError.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(instance);
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = roots.get(i).findViewById(id);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String dialogMessage() {
        // Fails with a NullPointerException when no dialog has been shown.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_text).getRootView(), R.id.common_dialog_text);
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each started activity is seen once. A
        // further call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
