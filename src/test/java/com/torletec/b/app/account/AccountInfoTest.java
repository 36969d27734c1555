/*
 * Checks the account info screens against the in-process server. Each test logs in, reaches the
 * screen through settings and changes one field. It then reads the member back from the server
 * with member() to confirm the change was stored. Fixed mobile numbers give each test its own
 * user, and the expected default nickname ends with that number's last four digits.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.user.AccountEditActivity;
import com.torletec.b.app.business.activity.user.AccountInfoActivity;
import com.torletec.b.app.business.activity.user.SettingActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.business.request.ApiUrl;
import com.torletec.b.app.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class AccountInfoTest extends AccountTestBase {

    /** Account info as reached from settings, once they have shown the member. */
    private AccountInfoActivity openAccountInfo(String mobile) {
        // A distinct number per test, since the server keeps each user's data for the whole run.
        login(mobile);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits until the settings screen has loaded the member's nickname, which starts with the
        // default prefix, before the row is tapped.
        waitUntil(() -> text(settings.getWindow().getDecorView(), R.id.nickText).startsWith("用户"));
        settings.findViewById(R.id.accountInfoLayout).performClick();
        return next(settings, AccountInfoActivity.class);
    }

    private static String explain(Activity activity, int row) {
        return text(activity.findViewById(row), R.id.tv_layout_setting_item_explain);
    }

    @Test
    public void avatarIsReplacedByTheGalleryPhoto() throws Exception {
        AccountInfoActivity info = openAccountInfo("13700137005");
        assertEquals("13700137005", explain(info, R.id.idItem));
        assertEquals("用户7005", explain(info, R.id.nickItem));
        File photo = new File(FileUtils.imageDir, "photo.png");
        // Copies a sample image into the app's image directory as photo.png, replacing any copy
        // left by an earlier run.
        Files.copy(Paths.get("stubs/server/images/avatar.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);

        info.findViewById(R.id.avatarLayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_select_gallery).performClick();
        awaitToast(str(R.string.upload_avatar_success));
        String image = member().getImage();
        // The server stores the upload under files/member/ with a numeric name and .png extension;
        // the path is passed as the failure message.
        assertTrue(image, image.matches("files/member/\\d+\\.png"));
    }

    /** A nickname holding "+" or "#" is kept as typed, and the QQ after it too. */
    @Test
    public void typedNicknameIsKeptWhole() {
        login();
        final String[] reply = new String[1];
        // The nickname mixes "+", "#" and a space, which must survive the request's encoding
        // unchanged, and the QQ field after it must still arrive intact.
        ApiRequest.updateAccountInfo("小王+1 #2", 1, "10001", r -> reply[0] = r);
        waitUntil(() -> reply[0] != null);
        assertEquals("小王+1 #2", member().getNick());
        assertEquals("10001", member().getQQ());
    }

    @Test
    public void nicknameAndQqAreEditedAndEmptyIsRefused() {
        AccountInfoActivity info = openAccountInfo("13700137006");
        info.findViewById(R.id.nickItem).performClick();
        AccountEditActivity edit = next(info, AccountEditActivity.class);
        EditText input = edit.findViewById(R.id.editText);
        assertEquals("用户7006", input.getText().toString());
        // Whitespace only counts as empty: the save is refused with a toast and the screen stays
        // open.
        input.setText("  ");
        edit.findViewById(R.id.textViewSave).performClick();
        assertEquals(str(R.string.no_save_empty), ShadowToast.getTextOfLatestToast());
        input.setText("小明");
        edit.findViewById(R.id.textViewSave).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(str(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        // The edit screen's result intent is handed back to the info screen by hand, since
        // activities built one by one here do not pass results to each other.
        shadowOf(info).receiveResult(new Intent(info, AccountEditActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("小明", explain(info, R.id.nickItem));

        info.findViewById(R.id.qqItem).performClick();
        edit = next(info, AccountEditActivity.class);
        // The QQ editor hides the tip line that the nickname editor uses.
        assertEquals(View.GONE, edit.findViewById(R.id.textViewTip).getVisibility());
        ((EditText) edit.findViewById(R.id.editText)).setText("10001");
        edit.findViewById(R.id.textViewSave).performClick();
        waitUntil(edit::isFinishing);
        shadowOf(info).receiveResult(new Intent(info, AccountEditActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("10001", explain(info, R.id.qqItem));
        assertEquals("小明", member().getNick());
        assertEquals("10001", member().getQQ());
    }

    @Test
    public void sexIsChosenInThePicker() {
        AccountInfoActivity info = openAccountInfo("13700137007");
        info.findViewById(R.id.sexItem).performClick();
        // The first picker entry, index 0, is stored on the server as sex 1 and shown as the male
        // label.
        pick(0);
        awaitToast(str(R.string.edit_success));
        assertEquals(str(R.string.sex_male), explain(info, R.id.sexItem));
        assertEquals(1, member().getSex());
    }

    @Test
    public void anUpdateReplyThatIsNoXmlShowsAnError() {
        AccountInfoActivity info = openAccountInfo("13700137161");
        info.findViewById(R.id.nickItem).performClick();
        // The edit screen is opened before the address changes, so both the sex update and the
        // nickname save below go to the new address.
        AccountEditActivity edit = next(info, AccountEditActivity.class);
        // the server's address now answers with a web page
        ApiUrl.baseUrl = server.baseUrl() + "Chat/";
        info.findViewById(R.id.sexItem).performClick();
        pick(1);
        awaitToast(str(R.string.toast_error));
        // Clears the first error toast, so the next wait matches only a toast from the failed
        // nickname save.
        ShadowToast.reset();
        ((EditText) edit.findViewById(R.id.editText)).setText("小明");
        edit.findViewById(R.id.textViewSave).performClick();
        awaitToast(str(R.string.toast_error));
        // A failed save keeps the edit screen open.
        assertFalse(edit.isFinishing());
    }
}
