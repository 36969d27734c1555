package com.torletec.b.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算，返回值都是 px
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        // Without a context the system metrics are used; they describe the same screen.
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static float getScreenDensity() {
        return metrics(null).density;
    }

    /** dp 转 px，四舍五入：30dp 在 density 3 时为 90px */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** px 转 sp，结果直接交给 TextView.setTextSize(float) */
    public static float px2sp(Context context, float px) {
        return px / metrics(context).scaledDensity;
    }
}
