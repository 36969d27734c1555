/*
 * Base for the app's screens. It locks them to portrait, asks for a translucent status bar on
 * KitKat and later, and offers shared helpers: a loading dialog, a back handler for the title bar,
 * hiding the soft keyboard and refreshing a cart badge. showLoading builds the dialog lazily into
 * loadingDialog, and dismissLoading closes it and drops the reference, so each show after a
 * dismiss builds a new dialog. onBackPressed dismisses that dialog before normal back handling.
 * refreshCartCount asks for the cart quantity asynchronously and updates the badge only inside the
 * response callback.
 */
package com.torletec.b.app.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import com.torletec.b.app.R;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.cart.TransactionCart;
import com.torletec.b.app.util.XmlUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until showLoading builds it, and null again after dismissLoading.
     */
    protected Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before subclasses inflate their layouts, since the subclasses shown call
        // super.onCreate before setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void showLoading() {
        // The dialog is built once per show/dismiss cycle. Calling showLoading twice without a
        // dismiss re-shows the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            // A dimAmount of 0.3 darkens the screen behind the dialog by 30 percent. It only takes
            // effect together with the FLAG_DIM_BEHIND flag added below.
            lp.dimAmount = 0.3f;
            lp.alpha = 1.0f;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog.setContentView(R.layout.widget_loading_zoom);
            ImageLoaderUtils.displayResource(this, R.drawable.roundrefresh, (ImageView) loadingDialog.findViewById(R.id.imgLoadingZoom));
            // The back key can cancel the spinner, but a touch outside it cannot.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing the reference makes the next showLoading build a fresh dialog instead of
            // reusing this one.
            loadingDialog = null;
        }
    }

    public void barBackClick(View view) {
        // Goes through onBackPressed, so a title-bar back tap also closes the loading dialog.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes the dialog first so it does not outlive the activity that super may finish.
        dismissLoading();
        super.onBackPressed();
    }

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // 没有获得焦点的控件时无需隐藏
        if (currentFocus == null) {
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 购物车数量角标：GetCartQuantity 的数量显示在 cartBadge 上
     */
    protected void refreshCartCount(final TextView cartBadge) {
        ApiRequest.getCartQuantity(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null parse result leaves the badge exactly as it was.
                TransactionCart cartItemCount = XmlUtils.parseXml(response, TransactionCart.class);
                if (cartItemCount != null) {
                    int count = cartItemCount.getQuantity();

                    // A count of zero or less hides the badge. Counts of 1 to 99 show the number,
                    // and anything above shows the capped label. Example: 120 shows
                    // label_cart_maximum.
                    if (count > 0) {
                        cartBadge.setVisibility(View.VISIBLE);
                        if (count <= 99) {
                            cartBadge.setText(String.valueOf(count));
                        } else {
                            cartBadge.setText(getResources().getString(R.string.label_cart_maximum));
                        }
                    } else {
                        cartBadge.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
