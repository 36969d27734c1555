/*
 * Receives WeChat pay results that the WeChat SDK delivers to this activity by intent. It passes
 * whether the payment succeeded to the shared WeChatPayManager and then closes itself.
 */
package com.torletec.b.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torletec.b.app.common.wechat.WeChatPayManager;

/**
 * 微信支付结果回调页：微信SDK把支付结果交给它，再转给WeChatPayManager
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built with the app id held by WeChatPayManager.
        api = WXAPIFactory.createWXAPI(this, WeChatPayManager.getInstance().getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest result when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK counts as success; cancel and every error code are reported as false.
        WeChatPayManager.getInstance().onResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
        finish();
    }
}
