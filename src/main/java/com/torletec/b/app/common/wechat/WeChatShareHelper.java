/*
 * Shares a mini-program card to a WeChat chat. share stores the link, page path, title,
 * description and image URL on the singleton, then Glide loads the image as a bitmap. If loading
 * fails, the bundled icon_share_default is used instead. sendToWeChat reads the stored fields back
 * from sInstance, scales the thumbnail to 150x150, encodes it as PNG and sends a SendMessageToWX
 * request with a random transaction id. Because every field is overwritten on each share, an
 * earlier pending load sends the newest share's text.
 */
package com.torletec.b.app.common.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torletec.b.app.R;
import com.torletec.b.app.util.StringUtils;
import com.torletec.b.app.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShareHelper {
    private static WeChatShareHelper sInstance;
    private Context context;
    private String webpageUrl;
    private String path;
    private String title;
    private String description;
    private String imageUrl;

    public static WeChatShareHelper getInstance() {
        if (sInstance == null) {
            synchronized (WeChatShareHelper.class) {
                if (sInstance == null) {
                    sInstance = new WeChatShareHelper();
                }
            }
        }

        return sInstance;
    }

    public void share(Context context, String webpageUrl, String path, String title, String description, String imageUrl) {
        this.context = context;
        this.webpageUrl = webpageUrl;
        this.path = path;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;

        loadThumbnailAndShare();
    }

    private void loadThumbnailAndShare() {

        // 缩略图

        if (sInstance == null || context == null) {

            ToastUtil.showError(context);
            return;
        }
        // Glide delivers the bitmap asynchronously, so the send happens later, from the target
        // callbacks below.
        Glide
                .with(context)
                .load(imageUrl)
                .asBitmap()
                .error(R.drawable.icon_share_default)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        sendToWeChat(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The fallback drawable is cast to BitmapDrawable so a failed load still
                        // sends a card, using the default icon as thumbnail.
                        Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                        sendToWeChat(bitmap);
                    }
                });
    }

    private void sendToWeChat(Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Fields are read from sInstance rather than from parameters, so they hold whatever the
        // latest share call stored.
        miniProgramObj.webpageUrl = sInstance.webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = sInstance.path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = sInstance.title;                        // 小程序消息title
        msg.description = sInstance.description;                  // 小程序消息desc

        // The thumbnail is forced to 150x150 whatever the source's aspect ratio. Only the scaled
        // copy is recycled, not the source bitmap, which is itself returned when already 150x150.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);// 小程序消息thumbData
        // The recycle flag compares references: createScaledBitmap returns the source itself when
        // it is already 150x150, and recycling it then would destroy the caller's bitmap.
        msg.thumbData = compressBitmap(scaledBitmap, scaledBitmap != bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fresh random transaction id lets the response from WeChat be matched to this request.
        req.transaction = StringUtils.randomUuid();
        req.message = msg;
        // Mini-program cards go to a chat; the timeline does not take them.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Encodes to PNG, which is lossless, so the quality of 100 has no effect and the byte size
     * depends on image content. When needRecycle is true the bitmap is unusable after this call.
     */
    public static byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
            bmp.recycle();

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
