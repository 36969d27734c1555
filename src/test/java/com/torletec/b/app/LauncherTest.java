/*
 * Starts the app against the in-process shop server and checks three things. The application
 * object must be AppContext. The launcher intent must resolve to MainActivity. The home list must
 * fill with items.
 */
package com.torletec.b.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;

import com.torletec.app.common.AppContext;
import com.torletec.b.app.business.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends ShopTestBase {

    @Test
    public void launcherStartsUnderAppContextAndShowsHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        // Limited to the app's own package, so the launcher activity that resolves is this app's.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.plmrv_recycler_view);
        // waitUntil idles the main looper until the adapter has rows, and the test fails after 10
        // seconds.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
