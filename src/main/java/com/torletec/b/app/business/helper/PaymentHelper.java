/*
 * Turns the XML reply of the pre-payment call into a payment launch. It parses a
 * TransactionPayNow, checks the success flag, and checks that both the pay ID and the pay request
 * are non-empty. It then hands them, with the callback, to the Alipay manager for payType 0 or the
 * WeChat Pay manager for payType 1. Here the callback's onFailure runs only for an unknown payType
 * or a reply marked unsuccessful; the other failure paths show a toast and never call the
 * callback.
 */
package com.torletec.b.app.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.torletec.b.app.R;
import com.torletec.b.app.common.alipay.AlipayManager;
import com.torletec.b.app.common.wechat.WeChatPayManager;
import com.torletec.b.app.entity.orders.TransactionPayNow;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;

public class PaymentHelper {

    /**
     * Payment result hooks. They are forwarded to the chosen pay manager or called here on some
     * failures.
     */
    public interface PayCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * @param context
     * @param xmlResult
     * @param payType
     * @param callback
     * @Title: handlePayResult
     * @Description: 处理 支付前 接口返回的 xml 数据
     */
    public static void handlePayResult(Context context, String xmlResult, int payType, PaymentHelper.PayCallback callback) {
        TransactionPayNow payNowData = XmlUtils.parseXml(xmlResult, TransactionPayNow.class);
        // A null parse result only shows the repay toast; no callback method runs on this path.
        if (payNowData != null) {
            if (payNowData.isSuccess()) {
                if (!TextUtils.isEmpty(payNowData.getPayID()) && !TextUtils.isEmpty(payNowData.getPayRequest())) {
                    // 根据支付的类型  调用支付宝 或者  微信
                    switch (payType) {
                        case 0:
                            AlipayManager.getInstance().startPay(
                                    context,
                                    payNowData.getPayID(),
                                    payNowData.getPayRequest(),
                                    callback
                            );
                            break;
                        case 1:
                            WeChatPayManager.getInstance().startPay(
                                    context,
                                    payNowData.getPayID(),
                                    payNowData.getPayRequest(),
                                    callback
                            );
                            break;
                        default:
                            // Any payType other than 0 or 1 fails at once, without a toast.
                            callback.onFailure();
                            break;
                    }
                } else {
                    // A success reply missing either field shows the repay toast and, as with a
                    // null parse, calls no callback method.
                    ToastUtil.showToast(context, R.string.string_repay);
                }
            } else {
                // Shows the server's own message before reporting the failure.
                ToastUtil.showToast(context, payNowData.getMessageApi());
                callback.onFailure();
            }
        } else {
            ToastUtil.showToast(context, R.string.string_repay);
        }
    }
}
