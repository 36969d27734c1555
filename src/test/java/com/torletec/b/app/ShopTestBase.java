package com.torletec.b.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torletec.app.common.AppContext;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.business.request.ApiUrl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Runs the app under Robolectric against the shop server stand-in, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static ShopServer server;
    /** The user login() logged in last: a new one each time, as the stand-in keeps every user's data for the run. */
    protected static String currentMobile;
    private static int users;

    @Before
    public void pointAtServer() throws IOException {
        if (server == null) {
            server = ShopServer.start(0);
        }
        ApiUrl.baseUrl = server.baseUrl();
        ApiUrl.downloadUrl = ApiUrl.baseUrl + "AppDownload";
        // The app's singletons outlive a test; start each one logged out, past the first-start guide.
        UserManager.getInstance().logout();
        AppContext.getPreferences("BOOTSTRAP_PREFERENCES_TAG").edit().putBoolean("IS_FIRST_START", false).commit();
    }

    /** Logs in as a user would: asks for an SMS code, reads it off the server and logs in with it. */
    protected static void login() {
        login(String.format("1360000%04d", ++users));
    }

    protected static void login(String mobile) {
        currentMobile = mobile;
        final String[] reply = new String[1];
        ApiRequest.sendSmsCode(mobile, r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
        String code = server.lastSmsCode(mobile);
        reply[0] = null;
        ApiRequest.login(mobile, code, r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
        UserManager.getInstance().saveLogin(mobile, code);
    }

    /** Volley answers on the main looper: idle it until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
