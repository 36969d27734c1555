/*
 * Opens the screen for a banner link of the form type/id: GroupBuy starts GroupBuyListActivity
 * with extra GroupBuyId, Ad starts BannerDetailActivity with extra banner, and any other type does
 * nothing.
 */
package com.torletec.b.app.business.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torletec.b.app.business.activity.commodity.BannerDetailActivity;
import com.torletec.b.app.business.activity.commodity.GroupBuyListActivity;

public class BannerHelper {

    public static void openBanner(Context context, String url){

        try {

            Intent intent = new Intent();

            // Only the first two segments are read, and only the type is trimmed. For example,
            // GroupBuy/12/x opens group buy 12.
            String[] str = url.split("/");
            String obj = str[0].trim();

            if (obj.equals("GroupBuy")) {//团购
                intent.putExtra("GroupBuyId",str[1]);
                intent.setClass(context, GroupBuyListActivity.class);
                context.startActivity(intent);

            } else if (obj.equals("Ad")) {//Ad广告商品
                intent.putExtra("banner", str[1]);
                intent.setClass(context, BannerDetailActivity.class);
                context.startActivity(intent);

            }
        }catch (Exception ex){
            // Reached when url is null or has no second segment, so str[1] is out of range. The
            // tap then only logs and opens nothing.
            Log.d("BannerHelper_Exception","onClickBannerHelper");
        }
    }
}
