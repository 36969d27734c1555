/*
 * Shows short toasts for text or string resources. Every public method ends in the text overload,
 * which resolves a context and skips empty text. The named helpers map fixed messages to string
 * resources, and the show and showMessage variants are plain aliases.
 */
package com.torletec.b.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.torletec.app.common.AppContext;
import com.torletec.b.app.R;

/**
 * Toast 提示。context 为 null 时改用 Application，Application 也没有时不提示。
 */
public class ToastUtil {

    private static Context resolve(Context context) {
        if (context != null) {
            return context;
        }
        try {
            return AppContext.getAppContext();
        } catch (RuntimeException e) {
            // AppContext.onCreate has not run yet
            return null;
        }
    }

    public static void showToast(Context context, String text) {
        Context c = resolve(context);
        // null and empty text show nothing, so a missing server message never yields a blank
        // toast.
        if (c != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        // The resource is read from the resolved context, so a null context still finds the string
        // through the Application.
        Context c = resolve(context);
        if (c != null) {
            // Passing the resolved context on saves a second lookup and keeps both overloads on
            // the same context.
            showToast(c, c.getString(resId));
        }
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showError(Context context) {
        showToast(context, R.string.toast_error);
    }

    public static void showDataError(Context context) {
        showToast(context, R.string.toast_data_error);
    }

    public static void showFailure(Context context) {
        showToast(context, R.string.toast_failure);
    }

    public static void showLoadFailed(Context context) {
        showToast(context, R.string.toast_load_failed);
    }

    public static void showNetworkError(Context context) {
        showToast(context, R.string.toast_network_error);
    }

    public static void showUnknownError(Context context) {
        showToast(context, R.string.toast_unknown_error);
    }
}
