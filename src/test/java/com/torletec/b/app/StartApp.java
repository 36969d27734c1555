/*
 * Starts the app from the launcher activity that the manifest resolves to, not from a named class.
 * It waits until the home list has rows and gives images two more seconds to load. It then prints
 * every visible non-empty text and draws the window into a PNG. The Config qualifiers fix the
 * screen at 360x640 dp at xhdpi, 2 px per dp, so the capture is about 720x1280 px.
 */
package com.torletec.b.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): starts the shop server stand-in and the app from the
 * launcher activity that the manifest declares, prints the texts of the first screen and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Shop server stand-in at " + server.baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Class.forName follows the manifest, so the same code starts whatever activity is
        // declared as launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                main).setup().get();
        RecyclerView list = activity.findViewById(R.id.plmrv_recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        long end = System.currentTimeMillis() + 2000;   // let the pictures arrive
        // A timed loop rather than waitUntil, because there is no single condition for all
        // pictures having arrived. Idling the looper delivers each reply as it comes.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.activityInfo.name + ":");
        printTexts(root);
        // setup() has already laid the window out, so the decor view has a non-zero size here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
