/*
 * Handles push broadcasts. When a message or notification arrives, the push id from the JSON extra
 * is reported to the server with sendPush. When the user opens a notification, the same extra
 * picks which screen to start and the id is reported with clickPush. Unless an exception ends it,
 * the open branch starts MainActivity, or another activity when a known command with a trigger id
 * selects one. The whole handler runs inside one try, so any exception thrown there is caught and
 * ends the handling.
 */
package com.torletec.b.app.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.commodity.BannerDetailActivity;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.PushInfo;

/**
 * 推送消息广播接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())
                    || "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // The extra is a JSON string mapped onto PushInfo by Gson, which returns null for
                // a null or empty string; the null check below then skips the report.
                String extraJson = bundle.getString("cn.jpush.android.EXTRA");
                PushInfo pushInfo = new Gson().fromJson(extraJson, PushInfo.class);
                if (pushInfo != null) {
                    ApiRequest.sendPush(pushInfo.getPushid(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("PushReceiver", "onResponse: ");
                        }
                    });
                }
            }
            // The action strings differ, so at most one of the two branches runs for a broadcast.
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Starts out targeting MainActivity; the branches below only change the target
                // class and add extras.
                Intent intent1 = new Intent(context, MainActivity.class);
                String extraJson = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extraJson)) {
                    PushInfo pushInfo = new Gson().fromJson(extraJson, PushInfo.class);
                    if (pushInfo != null) {
                        // The switch runs only when both command and trigger id are present;
                        // otherwise, and for unknown commands, MainActivity opens.
                        if (!TextUtils.isEmpty(pushInfo.getCommand()) && !TextUtils.isEmpty(pushInfo.getTriggerid())) {
                            // Example: command "Product" with trigger id "42" opens
                            // GoodsDetailActivity with product_id "42" and product_type
                            // "goods_type"; a switch on String matches by equals, so case must
                            // match exactly.
                            switch (pushInfo.getCommand()) {
                                case "GroupBuy":  //跳转到某个团购
                                    intent1.setClass(context, GroupBuyListActivity.class);
                                    intent1.putExtra("GroupBuyId", pushInfo.getTriggerid());
                                    break;
                                case "Product":     //跳转到商品详情页
                                    intent1.setClass(context, GoodsDetailActivity.class);
                                    intent1.putExtra("product_id", pushInfo.getTriggerid());
                                    intent1.putExtra("product_type", "goods_type");
                                    break;
                                case "Ad":      //跳转到某个广告页
                                    intent1.setClass(context, BannerDetailActivity.class);
                                    intent1.putExtra("banner",pushInfo.getTriggerid());
                                    break;
                                default:     //跳转到首页
                                    intent1.setClass(context, MainActivity.class);
                                    break;
                            }
                        }
                        // Reported whenever the extra parses, even when the command is missing or
                        // unknown and MainActivity opens.
                        ApiRequest.clickPush(pushInfo.getPushid(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.d("PushReceiver", "onResponse: ");
                            }
                        });
                    } else {
                        intent1.setClass(context, MainActivity.class);
                    }
                } else {
                    intent1.setClass(context, MainActivity.class);
                }
                // A receiver's Context is not an Activity, so starting an activity from here needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        } catch (Exception e) {
        }
    }
}
