package com.torletec.b.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    @Before
    public void pointAtServer() throws IOException {
        if (server == null) {
            server = ShopServer.start(0);
        }
        ApiUrl.baseUrl = server.baseUrl();
        ApiUrl.downloadUrl = ApiUrl.baseUrl + "AppDownload";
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
