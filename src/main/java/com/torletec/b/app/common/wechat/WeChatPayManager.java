/*
 * Starts a WeChat payment from a JSON payload and confirms the result with the server. startPay
 * stores the context, order number and callback on the singleton, parses payInfo with Gson into
 * WeChatPayInfo, and sendPayRequest copies its fields into a PayReq sent through IWXAPI. The
 * outcome arrives elsewhere, so a caller must invoke onResult on this same instance. Only then
 * does queryOrder ask ApiRequest.getPayStatus and call the stored callback. The api and context
 * fields are shared with isWeChatAvailable, which replaces both.
 */
package com.torletec.b.app.common.wechat;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torletec.b.app.business.helper.PaymentHelper.PayCallback;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.orders.TransactionPayNow;
import com.torletec.b.app.entity.orders.WeChatPayInfo;
import com.torletec.b.app.util.XmlUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayManager {

    public String appId;
    public static WeChatPayManager sInstance;
    private Context context;
    private PayCallback callback;
    private String orderNo;

    public static WeChatPayManager getInstance() {
        if (sInstance == null) {
            synchronized (WeChatPayManager.class) {
                if (sInstance == null) {
                    sInstance = new WeChatPayManager();
                }
            }
        }

        return sInstance;
    }

    public void startPay(Context context, String orderNo, String payInfo, PayCallback callback) {
        this.context = context;
        this.orderNo = orderNo;
        this.callback = callback;

        // Gson returns null for null or empty input; the empty WeChatPayInfo fallback lets the
        // request still go out with null fields instead of throwing.
        WeChatPayInfo info = new Gson().fromJson(payInfo, WeChatPayInfo.class);

        if (info == null) {
            info = new WeChatPayInfo();
        }

        sendPayRequest(info);
    }

    private void sendPayRequest(WeChatPayInfo info) {
        PayReq req = new PayReq();

        // The app id comes from the server payload and is kept in a public field so getAppId can
        // return it after the request is sent.
        appId = info.getAppid();
        api = WXAPIFactory.createWXAPI(context, appId);
        // Registration must happen before sendReq for the request to go through this app id.
        api.registerApp(appId);

        req.appId = appId;
        req.partnerId = info.getPartnerid();// 商家id
        req.prepayId = info.getPrepayid();// 预支付订单
        req.packageValue = info.getWxPackage(); // 扩展字段
        req.nonceStr = info.getNoncestr();// 随机字符串
        req.timeStamp = info.getTimestamp();// timeStamp 时间戳
        req.sign = info.getSign(); //签名

        api.sendReq(req);
    }

    /**
     * 微信支付结果处理
     */
    public void onResult(boolean success) {
        try {
            if (success) {
                queryOrder();
            } else {
                // 支付失败
                if (callback != null)
                    callback.onFailure();
            }
        } catch (Exception exception) {
            // Exceptions from the query or the callback are only logged, so the caller never sees
            // them.
            exception.printStackTrace();
        }
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Unlike the failure paths, the success toast is shown only when a callback is set.
     */
    private void queryOrder() {

        ApiRequest.getPayStatus(orderNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                TransactionPayNow result = XmlUtils.parseXml(response, TransactionPayNow.class);

                if (result != null) {
                    if (result.isSuccess()) {
                        if (callback != null) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure();
                    }
                } else {
                    if (callback != null)
                        callback.onFailure();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onFailure();
            }
        });
    }

    /**
     * 微信支付api
     */
    private IWXAPI api;

    /**
     * 是否安装微信或支持微信api
     */
    public boolean isWeChatAvailable(Context context) {
        // Replaces the shared context and api, so calling this between sendPayRequest and onResult
        // changes the context used by queryOrder's toast.
        this.context = context;
        api = WXAPIFactory.createWXAPI(this.context, "");
        // True if WeChat is installed, or if the supported API level reaches the pay minimum;
        // either condition alone is enough.
        return api.isWXAppInstalled() || api
                .getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }
}
