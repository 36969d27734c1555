/*
 * Runs an Alipay payment for one order and reports the outcome through a PayCallback. startPay
 * stores the context, order number and callback on the shared singleton. runAlipay then calls
 * PayTask.payV2 on a new thread and posts the result map to a Handler as message 1. The handler
 * treats status "9000" as success and calls onPaySuccess, which still asks the server through
 * ApiRequest.getPayStatus before calling onSuccess. Every other status, server rejection or
 * request error ends in onPayFailure. Because state lives on one instance, calls to startPay must
 * not overlap.
 */
package com.torletec.b.app.common.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.business.helper.PaymentHelper.PayCallback;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.orders.TransactionPayNow;
import com.torletec.b.app.util.XmlUtils;

import java.util.Map;

public class AlipayManager {

    private static AlipayManager sInstance;
    private Context context;
    private String orderNo;
    private PayCallback callback;

    public static AlipayManager getInstance() {
        if (sInstance == null) {
            synchronized (AlipayManager.class) {
                if (sInstance == null) {
                    sInstance = new AlipayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Overwrites the fields of the previous payment, so the handler and server query always use
     * the latest order and callback.
     */
    public void startPay(Context context, String orderNo, String payInfo, PayCallback callback) {
        this.context = context;
        this.orderNo = orderNo;
        this.callback = callback;

        runAlipay(payInfo);
    }

    private void runAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The context given to startPay must be an Activity, or this cast throws on the
                // pay thread before any callback runs.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                // The value 1 must match the only case in handleMessage; any other value would be
                // dropped silently.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that first builds the instance.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" counts as a possible success, and even then the server must
                    // confirm the order.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {
                        if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(context, "订单支付失败", Toast.LENGTH_SHORT).show();
                            onPayFailure();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                            onPayFailure();
                        } else {
                            onPayFailure();
                        }
                    }
                    break;
            }
        }
    };

    private void onPaySuccess() {

        // Server check: a null parse result, an unsuccessful result or a network error all call
        // onPayFailure, so onSuccess fires only on a confirmed order.
        ApiRequest.getPayStatus(orderNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                TransactionPayNow result = XmlUtils.parseXml(response, TransactionPayNow.class);

                if (result != null) {
                    if (result.isSuccess()) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        onPayFailure();
                    }
                } else {
                    onPayFailure();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onPayFailure();
            }
        });
    }

    private void onPayFailure() {
        if (callback != null)
            callback.onFailure();
    }

}
