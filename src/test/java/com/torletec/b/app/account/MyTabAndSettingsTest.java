/*
 * Drives the account tab of the main screen, the settings screen and the about screen under
 * Robolectric, checking which activity each tap starts. Each test logs in a phone number through
 * the base class, except the first, which checks the logged-out case before logging in. Each test
 * then builds the activity and reads its views, waiting wherever text is filled in after a server
 * reply. The expected nickname is 用户 followed by the phone's last four digits. Clearing the cache
 * and logging out both act only after a confirmation dialog.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torletec.app.common.UserManager;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.AboutActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.orders.MyOrdersActivity;
import com.torletec.b.app.business.activity.user.AccountInfoActivity;
import com.torletec.b.app.business.activity.user.AddressActivity;
import com.torletec.b.app.business.activity.user.CouponsActivity;
import com.torletec.b.app.business.activity.user.FavoriteActivity;
import com.torletec.b.app.business.activity.user.GoodsReplenishActivity;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.b.app.business.activity.user.SettingActivity;
import com.torletec.b.app.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

public class MyTabAndSettingsTest extends AccountTestBase {

    @Test
    public void myTabShowsTheMemberAndOpensEachEntryOnlyWhenLoggedIn() {
        // Extra 3 opens the main screen on the tab holding these account entries; the logout test
        // shows that extra 0 is the first, home tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.INTENT_MAIN, 3)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.sil_coupons).performClick();
        // While logged out, a guarded entry starts the login screen instead of its own screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("13700137002");
        // The pause and resume cycle lets the tab refresh for the new session; the nickname is
        // then awaited rather than read at once.
        controller.pause().resume();
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_nickname).equals("用户7002"));

        // The entries are listed in the order of the intentType each must pass: all orders 0,
        // pending pay 1, delivery 2, receive 3 and comment 4. The loop index therefore doubles as
        // the expected extra.
        int[] orderEntries = {R.id.sil_all_order, R.id.ll_pending_pay, R.id.ll_pending_delivery,
                R.id.ll_pending_receive, R.id.ll_pending_comment};
        for (int type = 0; type < orderEntries.length; type++) {
            main.findViewById(orderEntries[type]).performClick();
            Intent orders = shadowOf(main).getNextStartedActivity();
            assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals(type, orders.getIntExtra("intentType", -1));
        }
        // entries and screens are parallel arrays: entry i must start screens[i]. Coupons now
        // opens its own screen because the user is logged in.
        int[] entries = {R.id.sil_favorites, R.id.sil_addresses, R.id.sil_coupons, R.id.sil_replenish,
                R.id.iv_settings, R.id.civ_user_head};
        Class<?>[] screens = {FavoriteActivity.class, AddressActivity.class, CouponsActivity.class,
                GoodsReplenishActivity.class, SettingActivity.class, AccountInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsShowTheUserAndClearTheCacheAfterConfirm() throws Exception {
        login("13700137003");
        // A 4096-byte file under the app's file root makes the reported cache size non-zero, so
        // the later 0B proves the clear really ran.
        File cached = new File(FileUtils.rootDir, "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View screen = settings.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.nickText).equals("用户7003"));
        View cacheRow = settings.findViewById(R.id.cacheLayout);
        assertNotEquals("0B", text(cacheRow, R.id.tv_layout_setting_item_explain));

        cacheRow.performClick();
        // Clicking the row only opens a dialog; the cache is cleared once its message is
        // confirmed.
        confirm(str(R.string.tip_clear_cache));
        waitUntil(() -> text(cacheRow, R.id.tv_layout_setting_item_explain).equals("0B"));
        assertFalse(cached.exists());
    }

    @Test
    public void logoutAfterConfirmGoesBackToTheHomeTab() {
        login("13700137003");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logoutText).performClick();
        confirm(str(R.string.tip_logout));
        assertFalse(UserManager.getInstance().isLoggedIn());
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Extra 0 sends the user back to the first tab of the main screen, and the settings screen
        // finishes behind it.
        assertEquals(0, main.getIntExtra(MainActivity.INTENT_MAIN, -1));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsDeviceInformationAfterEightTapsOnTheLogo() {
        login("13700137003");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.aboutLayout).performClick();
        Activity about = next(settings, AboutActivity.class);
        View logo = about.findViewById(R.id.logo);
        // Seven taps must leave the details hidden and the eighth must show them, which pins the
        // exact threshold.
        for (int i = 0; i < 7; i++) {
            logo.performClick();
        }
        assertNotEquals(View.VISIBLE, about.findViewById(R.id.versionText).getVisibility());
        logo.performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.versionText).getVisibility());
        String info = text(about.getWindow().getDecorView(), R.id.versionText);
        // The details start with the test server's base URL, then the device id, channel and root
        // flag, each on its own line.
        assertTrue(info, info.startsWith("SDBService : " + server.baseUrl() + "\nDeviceId : "));
        assertTrue(info, info.contains("\nAppChannel : ") && info.contains("\nisRoot : "));
    }
}
