/*
 * Formats numbers as text with Locale.US, so the decimal separator is a dot.
 */
package com.torletec.b.app.util;

import java.util.Locale;

/**
 * 数字格式化
 */
public class NumberFormatUtils {

    /** 保留两位小数，如 12.5 → "12.50" */
    public static String formatTwoDecimals(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
