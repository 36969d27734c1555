/*
 * Tests app start-up and app-wide behavior: tab choice from the intent, the cart badge on the main
 * screen, the first-run guide, the update dialog and its download service, the coupon notice, push
 * notifications, the crash log, request signing and a form request. Several tests first prepare
 * state on the test server, such as a login, cart updates or a bound update service, and only then
 * build MainActivity, which reads that state while starting. Popups are found through inWindows,
 * which searches every window the window manager holds, and the visible tab through shownTab.
 */
package com.torletec.b.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletec.app.common.AppContext;
import com.torletec.b.app.R;
import com.torletec.b.app.ShopTestBase;
import com.torletec.b.app.business.activity.BootstrapActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.user.CouponsActivity;
import com.torletec.b.app.business.fragments.HomePageFragment;
import com.torletec.b.app.business.fragments.MyFragment;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.business.request.ApiUrl;
import com.torletec.b.app.business.request.RequestSigner;
import com.torletec.b.app.business.service.UpdateVersionService;
import com.torletec.b.app.entity.SystemAppVersion;
import com.torletec.b.app.network.FormRequest;
import com.torletec.b.app.network.NetWorker;
import com.torletec.b.app.util.DeviceInfoUtils;
import com.torletec.b.app.util.FileUtils;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.fragment.LazyFragment;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.TreeMap;

public class StartTest extends ShopTestBase {

    /**
     * The application context, used to build intents, read strings and get system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Searches each window root the activity's window manager holds, so views inside dialogs and
     * popup windows are found too. A match counts only if it is shown; null means no window shows
     * the id.
     */
    private static View inWindows(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Relies on unselected tabs being hidden rather than removed: the first LazyFragment that is
     * not hidden counts as the shown tab, and null means none is.
     */
    private static Fragment shownTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LazyFragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabNamedByIntentMainAtCreateAndOnNewIntent() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("intent_main", 3)).setup();
        MainActivity activity = controller.get();
        assertTrue(shownTab(activity) instanceof MyFragment);
        assertTrue(activity.findViewById(R.id.tab_my).isSelected());

        controller.newIntent(new Intent(app, MainActivity.class).putExtra("intent_main", 0));
        // idle lets the main looper finish the tab switch the new intent started before the shown
        // tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(activity) instanceof HomePageFragment);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());

        controller.newIntent(new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(activity) instanceof HomePageFragment);
    }

    /**
     * Adds to the cart on the server and blocks until a reply arrives. An error gives an empty
     * reply and does not fail here.
     */
    private void addToCart(String specs) {
        final String[] reply = new String[1];
        ApiRequest.updateCart("", "2", "P001", specs, r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
    }

    @Test
    public void cartBadgeHiddenNumberOrMaximum() {
        login("13700137000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = activity.findViewById(R.id.badge_cart);
        // Waiting for the hidden badge first lets the start-up count settle before the cart
        // changes.
        waitUntil(() -> badge.getVisibility() == View.GONE);

        addToCart("10|0|0|0|0|0");
        // refreshCartCount is called directly, so the screen is not paused or resumed here.
        activity.refreshCartCount();
        waitUntil(() -> "10".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        // This update must push the total past what the badge shows as a number, so the badge
        // switches to label_cart_maximum.
        addToCart("50|50|40|0|0|0");
        activity.refreshCartCount();
        waitUntil(() -> app.getString(R.string.label_cart_maximum).equals(badge.getText().toString()));
    }

    /** On a narrow tall phone the guide's pictures still cover the screen. */
    @Test
    @Config(qualifiers = "w320dp-h871dp")
    public void guideShownOnceThenMain() {
        // Clearing the guide preferences makes this run look like a first start.
        AppContext.getPreferences("BOOTSTRAP_PREFERENCES_TAG").edit().clear().commit();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        // On a first start MainActivity finishes itself and starts BootstrapActivity instead.
        assertTrue(first.isFinishing());
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(BootstrapActivity.class.getName(), guide.getComponent().getClassName());

        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class, guide).setup().get();
        ViewPager pager = bootstrap.findViewById(R.id.bootstrapViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps straight to the fourth page without animation.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The last child is the default, and any page whose start button is visible wins, because
        // ViewPager's child order need not follow page order.
        View start = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.startButton);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.startButton);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        // isShown requires the button and all of its parents to be visible.
        assertTrue(start.isShown());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(bootstrap).getNextStartedActivity().getComponent().getClassName());

        // A second start does not finish, so the guide shows only once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertTrue(shownTab(again) instanceof HomePageFragment);
    }

    /** The system binds the service the dialog's button asks for: it creates it with the version the server offers. */
    private ServiceController<UpdateVersionService> bindUpdateService() {
        final String[] reply = new String[1];
        ApiRequest.checkVersion(r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
        // The offered version is parsed from the server's XML and passed as intent_apk, so the
        // created service holds it.
        Intent bind = new Intent(app, UpdateVersionService.class)
                .putExtra("intent_apk", XmlUtils.parseXml(reply[0], SystemAppVersion.class));
        ServiceController<UpdateVersionService> service = Robolectric.buildService(UpdateVersionService.class, bind).create();
        // Registering this binder for the service's component makes a bindService call from the
        // app connect to this service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateVersionService.class), service.get().onBind(bind));
        return service;
    }

    @Test
    public void updateCheckShowsVersionClosesLaterAndQueuesDownload() {
        bindUpdateService();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The upgrade dialog appears only after start-up has run, hence the wait.
        waitUntil(() -> inWindows(later, R.id.text_view_popup_upgrade_later) != null);
        inWindows(later, R.id.text_view_popup_upgrade_later).performClick();
        // Two idle seconds let delayed work run before the test checks that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(inWindows(later, R.id.progress_bar_popup_upgrade));

        // A new start after Later shows the dialog again.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> inWindows(activity, R.id.progress_bar_popup_upgrade) != null);
        ViewGroup notes = (ViewGroup) inWindows(activity, R.id.layout_popup_upgrade_container);
        // The first note line is the version label followed by the offered version "2.0.0".
        assertEquals(app.getString(R.string.version_no) + "2.0.0", ((TextView) notes.getChildAt(0)).getText().toString());

        inWindows(activity, R.id.progress_bar_popup_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download ID is read from the preferences where the service stores it; -1 when none
        // is stored.
        long id = AppContext.getPreferences("APK_PREFERENCES_TAG").getLong("APK_DOWNLOAD_ID", -1L);
        assertEquals(ApiUrl.downloadUrl, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    /** An APK already in the Download folder is handed to the installer; the service then ends without a download watched. */
    @Test
    public void downloadedApkIsInstalledAndTheServiceEnds() throws Exception {
        ServiceController<UpdateVersionService> service = bindUpdateService();
        // The name comes from update_file_name with the offered version, which is what the service
        // looks for before downloading.
        File apk = new File(FileUtils.fileDir, app.getString(R.string.update_file_name, "2.0.0"));
        assertTrue(apk.createNewFile());
        // try/finally deletes the file even when an assert fails, so later tests do not find it.
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(() -> inWindows(activity, R.id.progress_bar_popup_upgrade) != null);
            inWindows(activity, R.id.progress_bar_popup_upgrade).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The installer intent is read from the application's shadow rather than the
            // activity's.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            service.destroy();
        } finally {
            apk.delete();
        }
    }

    @Test
    public void newCouponNoticeOpensCoupons() {
        login("13900139000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> inWindows(activity, R.id.popup_coupon_use) != null);
        inWindows(activity, R.id.popup_coupon_use).performClick();
        assertEquals(CouponsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedPushOpensItsScreenAndIsReported() {
        // The extra is the push's JSON payload. Command Product with triggerid P001 must open that
        // product's detail screen.
        String extra = "{\"command\":\"Product\",\"triggerid\":\"P001\",\"pushid\":\"PUSH7\"}";
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P001", opened.getStringExtra("product_id"));
        // Opening is expected to be reported to the server as ClickPush with the push ID, and
        // receiving as SendPush.
        waitUntil(() -> server.pushes().stream().anyMatch(p -> p.startsWith("ClickPush PUSH7")));

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"pushid\":\"PUSH8\"}"));
        waitUntil(() -> server.pushes().stream().anyMatch(p -> p.startsWith("SendPush PUSH8")));

        // Without a command the notification opens the home screen.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"pushid\":\"PUSH9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionLeavesCrashLog() throws Exception {
        // Takes whatever default handler is set at this point and calls it directly on the current
        // thread.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler may exit the process. This security manager turns System.exit into a
        // SecurityException, so the test keeps running, and allows every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash-marker"));
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally, so later tests run without it even if the handler throws
            // something else.
            System.setSecurityManager(null);
        }
        // The test passes if any .txt file under FileUtils.fileDir contains the marker.
        File[] logs = new File(FileUtils.fileDir).listFiles((dir, name) -> name.endsWith(".txt"));
        boolean found = false;
        for (File log : logs) {
            // found is ORed over every log file, so one match anywhere is enough.
            found |= new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crash-marker");
        }
        assertTrue(found);
    }

    /** Logged in, the code the user logged in with goes in a header, in no request's URL; the server still knows the user. */
    @Test
    public void loggedInRequestsCarryNoPasswordInTheUrl() {
        login();
        // Both the cart URL and a signed query with no parameters must lack the field.
        assertFalse(ApiUrl.cartsUrl().contains("_pwd"));
        assertFalse(RequestSigner.buildSignedQuery(new TreeMap<>()).contains("_pwd"));
        final String[] reply = new String[1];
        // A successful cart reply shows the server still identified the user from the header
        // alone.
        ApiRequest.getCartQuantity(r -> reply[0] = r);
        waitUntil(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("<Api_IsSuccess>true</Api_IsSuccess>"));
    }

    @Test
    public void pushAliasIsThisInstallsOwn() {
        assertEquals(DeviceInfoUtils.getDeviceId2(app), JPushInterface.alias);
    }

    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void guideOpensOnAScreenTallerThanItsPictures() {
        // Started without the guide intent, on a screen taller than its pictures, the screen must
        // still build all four pages.
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertEquals(4, ((ViewPager) bootstrap.findViewById(R.id.bootstrapViewPager)).getAdapter().getCount());
    }

    @Test
    public void signedQueryValuesArriveAsGiven() throws Exception {
        TreeMap<String, String> param = new TreeMap<>();
        // The value mixes characters that mean something in a URL: space, &, =, # and +.
        param.put("keyword", "T恤 & 卫衣=#1+");
        String query = RequestSigner.buildSignedQuery(param);
        // No raw # may appear in the query, where it would start a fragment.
        assertEquals(-1, query.indexOf('#'));
        // The offset 9 skips the nine characters of "&keyword=". The value runs up to the next &
        // and must URL-decode back to the original unchanged.
        assertEquals("T恤 & 卫衣=#1+", URLDecoder.decode(query.substring(query.indexOf("&keyword=") + 9).split("&")[0], "UTF-8"));
    }

    @Test
    public void downloadProgressClosesItsCursor() {
        // A one-row cursor reporting 50 of 100 bytes is what the wrapped DownloadManager returns
        // for any query.
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        cursor.addRow(new Object[] {50, 100});
        // The wrapper answers every getSystemService call with that DownloadManager, so the
        // observer reads this cursor.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return new DownloadManager(app) {
                    @Override
                    public android.database.Cursor query(DownloadManager.Query query) {
                        return cursor;
                    }
                };
            }
        };
        // A single onChange makes the observer query progress once, after which the cursor must be
        // closed.
        new UpdateVersionService.DownloadObserver(new Handler(), context, 1L, () -> { }, null).onChange(false);
        assertTrue(cursor.isClosed());
    }

    @Test
    public void getFormRequestSendsItsParameters() throws Exception {
        final String[] reply = new String[1];
        // The request goes through the app's shared NetWorker. The reply must contain the ad text
        // the test server returns for AD01.
        NetWorker.getInstance().send(new FormRequest(ApiUrl.adUrl(), new JSONObject().put("AdID", "AD01"), r -> reply[0] = r, e -> reply[0] = ""));
        waitUntil(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("新店开业"));
    }
}
