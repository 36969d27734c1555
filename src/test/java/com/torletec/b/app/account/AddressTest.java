/*
 * Drives the address list and address form through Robolectric for a logged-in account. Most tests
 * open the list, add an address through the form, and check the row the list shows once the form
 * has finished and the list has resumed. The controller field holds the list that openList built,
 * so reloaded works only after openList in the same test. One test calls ApiRequest.updateAddress
 * directly and parses its XML reply, and the last one builds the form alone to check the order of
 * its validation toasts.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.user.AddressActivity;
import com.torletec.b.app.business.activity.user.AddressUpdateActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.AccountAddress;
import com.torletec.b.app.util.XmlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AccountTestBase {

    /**
     * Set by openList and read by reloaded; tests that never call openList leave it null and so
     * must not call reloaded.
     */
    private ActivityController<AddressActivity> controller;

    /**
     * Logs in with the given mobile first, so the list loads that account's addresses, then brings
     * the activity up to resumed through setup and keeps its controller for reloaded.
     */
    private AddressActivity openList(String mobile) {
        login(mobile);
        controller = Robolectric.buildActivity(AddressActivity.class).setup();
        return controller.get();
    }

    private static void fill(AddressUpdateActivity form, String receiver, String mobile, String detail) {
        ((EditText) form.findViewById(R.id.receiverInput)).setText(receiver);
        ((EditText) form.findViewById(R.id.mobileInput)).setText(mobile);
        ((EditText) form.findViewById(R.id.addressInput)).setText(detail);
    }

    /**
     * In formChecksRunInOrderEachWithItsToast, each press is expected to raise exactly one toast,
     * which is then compared.
     */
    private static void save(AddressUpdateActivity form) {
        form.findViewById(R.id.wtb_right_btn_01).performClick();
    }

    /** Back on the list after the form closed: it reloads on resume (null: to no rows). */
    private void reloaded(String firstRow) {
        // Robolectric does not move the list back to the foreground when the form finishes, so the
        // pause and resume are driven here by hand.
        controller.pause().resume();
        RecyclerView list = list(controller.get().findViewById(R.id.pullLoadMoreRecyclerView));
        // A row's receiver text joins receiver and mobile with two spaces, as in the strings
        // callers pass; a null firstRow waits for zero rows instead, as after a delete.
        waitUntil(() -> firstRow == null ? count(list) == 0
                : count(list) == 1 && text(row(list, 0), R.id.list_item_address_receiver_text).equals(firstRow));
    }

    @Test
    public void addressIsAddedWithTheRegionPickerEditedAndDeletedFromItsScreen() {
        AddressActivity addresses = openList("13700137010");
        View list = addresses.findViewById(R.id.pullLoadMoreRecyclerView);
        // A new account starts with no addresses, so waiting for the empty text also proves the
        // first load is done before Add is pressed.
        waitUntil(() -> text(list, R.id.plmrv_empty).equals(str(R.string.widget_empty_address)));

        addresses.findViewById(R.id.addButton).performClick();
        AddressUpdateActivity form = next(addresses, AddressUpdateActivity.class);
        // Opened from Add, the form is in create mode and keeps its delete button hidden.
        assertEquals(View.GONE, form.findViewById(R.id.deleteButton).getVisibility());
        fill(form, "张三", "13800138000", "建国路88号");
        form.findViewById(R.id.locationInput).performClick();
        // The region picker opens as a dialog; pick runs only once it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // pick takes one index per picker column; the location field then joins the chosen names
        // with single spaces.
        pick(0, 0, 2);
        assertEquals("北京市 北京市 朝阳区", text(form.getWindow().getDecorView(), R.id.locationInput));
        save(form);
        waitUntil(form::isFinishing);
        reloaded("张三  13800138000");
        View row = row(list(list), 0);
        // The address line is the location text followed directly by the typed detail, with no
        // separator.
        assertEquals("北京市 北京市 朝阳区建国路88号", text(row, R.id.list_item_address_text));

        row.findViewById(R.id.list_item_address_edit_button).performClick();
        // The row's edit button opens the same form, prefilled from that row.
        form = next(addresses, AddressUpdateActivity.class);
        assertEquals("张三", text(form.getWindow().getDecorView(), R.id.receiverInput));
        ((EditText) form.findViewById(R.id.receiverInput)).setText("李四");
        save(form);
        waitUntil(form::isFinishing);
        reloaded("李四  13800138000");
        row = row(list(list), 0);
        // Changing only the receiver leaves the stored location and detail as they were.
        assertEquals("北京市 北京市 朝阳区建国路88号", text(row, R.id.list_item_address_text));

        row.findViewById(R.id.list_item_address_edit_button).performClick();
        form = next(addresses, AddressUpdateActivity.class);
        // In edit mode the form shows delete; deleting passes a confirm dialog and a success
        // toast, after which the form is finishing.
        form.findViewById(R.id.deleteButton).performClick();
        confirm(str(R.string.confirm_delete_address));
        awaitToast(str(R.string.delete_address_success));
        assertTrue(form.isFinishing());
        reloaded(null);
        // list is the container captured before any reload, so the same activity instance is used
        // throughout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.plmrv_empty).getVisibility());
    }

    /** A receiver and an address holding "+", "#" or "&" are kept as typed. */
    @Test
    public void typedReceiverAndAddressAreKeptWhole() {
        login();
        final String[] reply = new String[1];
        // Receiver and detail hold characters that have a meaning in URL query strings, so a wrong
        // encoding would split or drop them. The error callback stores an empty string, so the
        // wait ends on failure too and the assertions below report it.
        ApiRequest.updateAddress("", "王五+赵六", "13900000000", "110101", "幸福路8号 #2栋 & 3室", r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
        AccountAddress saved = XmlUtils.parseXml(reply[0], AccountAddress.class);
        assertEquals("王五+赵六", saved.getReceiver());
        assertEquals("幸福路8号 #2栋 & 3室", saved.getAddress());
    }

    @Test
    public void addressIsDeletedFromTheListAfterConfirm() {
        // Each test logs in with its own mobile, so address lists do not mix across tests.
        AddressActivity addresses = openList("13700137011");
        addresses.findViewById(R.id.addButton).performClick();
        AddressUpdateActivity form = next(addresses, AddressUpdateActivity.class);
        fill(form, "王五", "13900139000", "天河路100号");
        form.findViewById(R.id.locationInput).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pick(0, 0, 0);
        save(form);
        waitUntil(form::isFinishing);
        reloaded("王五  13900139000");

        // Here deletion starts from the row's own delete button, with its own confirm and toast
        // strings, unlike the form's delete in the first test.
        row(list(addresses.findViewById(R.id.pullLoadMoreRecyclerView)), 0)
                .findViewById(R.id.list_item_address_delete_button).performClick();
        confirm(str(R.string.account_address_delete_confirm));
        awaitToast(str(R.string.toast_address_delete_success));
        // No pause and resume comes first, so this delete path empties the list in place.
        waitUntil(() -> count(list(addresses.findViewById(R.id.pullLoadMoreRecyclerView))) == 0);
    }

    @Test
    public void cityWithoutCountiesIsPickedAsProvinceAndCity() {
        AddressActivity addresses = openList("13700137160");
        addresses.findViewById(R.id.addButton).performClick();
        AddressUpdateActivity form = next(addresses, AddressUpdateActivity.class);
        fill(form, "赵六", "13900139001", "南城路100号");
        form.findViewById(R.id.locationInput).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // These indices land on a city whose district column is empty, so the location holds only
        // two names.
        pick(2, 2, 0);
        assertEquals("广东省 东莞市", text(form.getWindow().getDecorView(), R.id.locationInput));
        save(form);
        waitUntil(form::isFinishing);
        reloaded("赵六  13900139001");
        // The same joining rule holds: location, then detail, with no separator.
        assertEquals("广东省 东莞市南城路100号", text(row(list(addresses.findViewById(R.id.pullLoadMoreRecyclerView)), 0), R.id.list_item_address_text));
    }

    @Test
    public void formChecksRunInOrderEachWithItsToast() {
        login("13700137012");
        // Built on its own, without the list, the form opens in create mode with no location
        // chosen.
        AddressUpdateActivity form = Robolectric.buildActivity(AddressUpdateActivity.class).setup().get();
        // Each row is receiver, mobile, detail and the toast expected for them. Each step fixes
        // the field the previous step flagged, so the row order is the order of the checks: the
        // fifth row's detail is too short and gives detail_length_error, while the sixth passes
        // every text check and fails only on the unset location.
        String[][] steps = {
                {"", "", "", str(R.string.receiver_empty)},
                {"张三", "", "", str(R.string.mobile_empty)},
                {"张三", "12345", "", str(R.string.mobile_format_error)},
                {"张三", "13800138000", "", str(R.string.detail_empty)},
                {"张三", "13800138000", "建国路8", str(R.string.detail_length_error)},
                {"张三", "13800138000", "建国路88号", str(R.string.location_empty)},
        };
        // One form instance is reused; fill overwrites all three fields each time, so no step
        // relies on what the previous one left.
        for (String[] step : steps) {
            fill(form, step[0], step[1], step[2]);
            save(form);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // a wrong field later in the order does not hide an earlier one
        fill(form, "", "12345", "");
        save(form);
        assertEquals(str(R.string.receiver_empty), ShadowToast.getTextOfLatestToast());
    }
}
