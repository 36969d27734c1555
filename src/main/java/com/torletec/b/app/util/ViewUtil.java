/*
 * Changes a view's margins in place.
 */
package com.torletec.b.app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 工具
 */
public class ViewUtil {

    /** 设置外边距（px），view 的 LayoutParams 须为 MarginLayoutParams */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Other layout params are left untouched, and requestLayout makes the new margins take
        // effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
