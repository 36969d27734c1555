/*
 * Turns each app-level action into one HTTP call on the Volley queue. A public method picks its
 * endpoint from ApiUrl and adds its arguments as query parameters, a JSON body or a file part. It
 * then hands the request to a private sender, which replaces spaces in the URL and submits a
 * FormRequest or MultipartRequest through the NetWorker singleton. Login, SMS code and account
 * info instead pass their arguments to RequestSigner, which adds the shared device and user fields
 * plus a signature. Methods that take only a success listener route failures to a logger, so their
 * callers get no failure callback.
 */
package com.torletec.b.app.business.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.entity.FileParameter;
import com.torletec.b.app.network.FormRequest;
import com.torletec.b.app.network.MultipartRequest;
import com.torletec.b.app.network.NetWorker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    // 引导信息
    public static void welcome(JSONObject param, Response.Listener<String> listener, Response.ErrorListener orListener) {
        String url = ApiUrl.welcomeUrl();
        // The caller builds the whole JSON body, and it is posted as given.
        postJson(url, param, listener, orListener);
    }

    // 登录
    public static void login(String account, String code, Response.Listener<String> listener, Response.ErrorListener orListener){
        // RequestSigner takes a TreeMap, and its sorted keys fix the order in which the parameters
        // enter the signature.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("account", account);
        param.put("code", code);
        // loginUrl has no shared query, so the signed query, which starts with '?', opens the
        // query part. Example: account and code sort after every underscore-prefixed common key,
        // because '_' comes before lowercase letters, so they appear last.
        String requestUrl = ApiUrl.loginUrl() + RequestSigner.buildSignedQuery(param);
        sendGet(requestUrl, listener, orListener);
    }

    // 获取验证码
    public static void sendSmsCode(String mobile, Response.Listener<String> listener, Response.ErrorListener orListener){
        TreeMap<String, String> param = new TreeMap<>();
        param.put("mobile", mobile);
        String requestUrl = ApiUrl.smsCodeUrl() + RequestSigner.buildSignedQuery(param);
        sendGet(requestUrl, listener, orListener);
    }

    // 获取主页面配置
    public static void getMainPage(Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.mainPageUrl();
        sendGet(url, listener, orListener);
    }

    // 获取广告
    public static void getAd(String adID, Response.Listener<String> listener, Response.ErrorListener orListener){
        // adID is appended without urlEncode, so encodeSpaces later changes only its spaces, to
        // %20.
        String url = ApiUrl.adUrl() + "&AdID=" + adID;
        sendGet(url, listener, orListener);
    }

    // 获取商品（普通）
    public static void getProducts(int pageIndex, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.productsUrl() + "&pageIndex=" + pageIndex;
        sendGet(url, listener, orListener);
    }

    // 获取商品（团购）
    public static void getGroupBuy(String groupBuyID, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.groupBuyUrl() + "&groupBuyID=" + groupBuyID;
        sendGet(url, listener, orListener);
    }

    // 查询品牌库
    public static void getBoard(String keyword, int pageIndex, Response.Listener<String> listener, Response.ErrorListener orListener){
        // URLEncoder turns a space into '+', so an encoded keyword has no spaces left for
        // encodeSpaces; "red shoe" is sent as red+shoe.
        String keyword_utf8 = urlEncode(keyword);
        String url = ApiUrl.boardUrl() + "&keyword=" + keyword_utf8 + "&pageIndex=" + pageIndex;
        sendGet(url, listener, orListener);
    }

    // 根据ID获取商品（普通）
    public static void getProduct(String groupBuyItemID, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.productUrl() + "&groupBuyItemID=" + groupBuyItemID;
        sendGet(url, listener, orListener);
    }

    // 根据ID获取商品（团购）
    public static void getGroupBuyItem(String groupBuyItemID, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.groupBuyItemUrl() + "&groupBuyItemID=" + groupBuyItemID;
        sendGet(url, listener, orListener);
    }

    // 获取热门搜索词
    public static void getHotKeywords(Response.Listener<String> listener){
        String url = ApiUrl.hotKeywordsUrl();
        // Errors here reach only the debug log; listener is called on success alone.
        getLogErrors(url, listener);
    }

    // 搜索商品
    public static void searchProducts(String keyword, int pageIndex, Response.Listener<String> listener, Response.ErrorListener orListener){
        String keyword_utf8 = urlEncode(keyword);
        String url = ApiUrl.searchResultUrl() + "&keyword=" + keyword_utf8 + "&pageIndex=" + pageIndex;
        sendGet(url, listener, orListener);
    }

    // 添加收藏
    public static void addFavorite(String favoriteId, Response.Listener<String> listener){
        // favoriteType is fixed at 2 for every favorite added through this method.
        String url = ApiUrl.addFavoriteUrl() + "&favoriteType=2&itemID=" + favoriteId;
        getLogErrors(url, listener);
    }

    // 删除收藏
    public static void deleteFavorite(String favoriteIds, Response.Listener<String> listener){
        // favoriteIds goes out as one string, so the caller forms any list of ids itself.
        String url = ApiUrl.deleteFavoriteUrl() + "&favoriteIds=" + favoriteIds;
        getLogErrors(url, listener);
    }

    // 获取收藏
    public static void getFavorites(Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.favoritesUrl();
        sendGet(url, listener, orListener);
    }

    // 更新购物车
    public static void updateCart(String cartId, String cartType, String itemId, String specs, Response.Listener<String> listener, Response.ErrorListener orListener){
        // None of these four values is encoded. A null argument becomes the text "null" through
        // string concatenation, and a space inside specs reaches the server as %20.
        String url = ApiUrl.updateCartUrl() + "&cartID=" + cartId + "&cartType=" + cartType + "&itemID=" + itemId + "&specs=" + specs;
        sendGet(url, listener, orListener);
    }

    // 获取购物车
    public static void getCarts(Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.cartsUrl();
        sendGet(url, listener, orListener);
    }

    // 按ID删除购物车项
    public static void deleteCarts(String cartIDs, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.deleteCartsUrl() + "&cartIDs=" + cartIDs;
        sendGet(url, listener, orListener);
    }

    // 清空购物车
    public static void cleanCarts(Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.cleanCartsUrl();
        sendGet(url, listener, orListener);
    }

    // 获取购物车数量
    public static void getCartQuantity(Response.Listener<String> listener){
        String url = ApiUrl.cartQuantityUrl();
        getLogErrors(url, listener);
    }

    // 获取地址
    public static void getAddresses(Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.addressesUrl();
        sendGet(url, listener, orListener);
    }

    // 更新地址
    public static void updateAddress(String addressId, String receiver, String mobile, String locationId, String address, Response.Listener<String> listener, Response.ErrorListener orListener){
        // Only receiver and address, the free-text fields, go through urlEncode; the ids and the
        // mobile number are appended as given.
        String url = ApiUrl.updateAddressUrl() + "&addressID=" + addressId + "&receiver=" + urlEncode(receiver) + "&mobile=" + mobile + "&locationID=" + locationId + "&address=" + urlEncode(address);
        sendGet(url, listener, orListener);
    }

    // 删除地址
    public static void deleteAddress(String addressID, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.deleteAddressUrl() + "&addressID=" + addressID;
        sendGet(url, listener, orListener);
    }

    // 获取订单
    public static void getOrders(String pageType, int pageIndex, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.ordersUrl() + "&pageIndex=" + pageIndex + "&pageType=" + pageType;
        sendGet(url, listener, orListener);
    }

    // 获取订单
    public static void getOrder(String orderId, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.orderUrl() + "&orderID=" + orderId;
        sendGet(url, listener, orListener);
    }

    // 取消订单
    public static void cancelOrder(String orderId, Response.Listener<String> listener,Response.ErrorListener orListener){
        String url = ApiUrl.cancelOrderUrl() + "&orderID=" + orderId;
        sendGet(url, listener, orListener);
    }

    // 删除订单
    public static void deleteOrder(String orderId, Response.Listener<String> listener,Response.ErrorListener orListener){
        String url = ApiUrl.deleteOrderUrl() + "&orderID=" + orderId;
        sendGet(url, listener, orListener);
    }

    // 收货
    public static void receiveOrder(String orderId, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.receiveOrderUrl() + "&orderID=" + orderId;
        sendGet(url, listener, orListener);
    }

    // 立即支付
    public static void payOrder(String orderId, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.payOrderUrl() + "&orderID=" + orderId;
        sendGet(url, listener, orListener);
    }

    // 结帐
    public static void checkBill(String cartIds, String cartId, String specs, String addressId, String memberCouponId, int payType, Response.Listener<String> listener, Response.ErrorListener orListener){
        // Every argument lands in the query, even empty ones: an empty memberCouponId yields
        // "&MemberCouponID=" and a null one the text "null". payType is written in decimal.
        String url = ApiUrl.checkBillUrl() + "&cartIds=" + cartIds + "&cartID=" + cartId + "&specs=" + specs + "&AddressID=" + addressId + "&MemberCouponID=" + memberCouponId + "&PayType=" + payType;
        sendGet(url, listener, orListener);
    }

    // 提交订单
    public static void submitOrder(String cartIds, String addressId, String memberCouponId, int payType, String remark, Response.Listener<String> listener, Response.ErrorListener orListener){
        // remark is the only value passed through urlEncode; cartIds, addressId and memberCouponId
        // go in as given.
        String url = ApiUrl.submitOrderUrl() + "&cartIds=" + cartIds + "&AddressID=" + addressId + "&MemberCouponID=" + memberCouponId + "&PayType=" + payType + "&remark=" + urlEncode(remark);
        sendGet(url, listener, orListener);
    }

    // 获取支付状态
    public static void getPayStatus(String payId, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.payStatusUrl() + "&payID=" + payId;
        sendGet(url, listener, orListener);
    }

    // 获取补货列表
    public static void getReplenishs(String keyword, int pageIndex, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.replenishsUrl() + "&pageIndex=" + pageIndex;

        // The keyword parameter is left out entirely when keyword is null or empty; with pageIndex
        // 1 and no keyword the URL ends in "&pageIndex=1".
        if (!TextUtils.isEmpty(keyword)){
            String keyword_utf8 = urlEncode(keyword);
            url += ("&keyword=" + keyword_utf8);
        }

        sendGet(url, listener, orListener);
    }

    // 获取用户信息
    public static void getAccountInfo(Response.Listener<String> listener){
        TreeMap<String, String> param = new TreeMap<>();
        // An empty map still gets signed, so the query holds only the common device, user and
        // signature fields.
        String requestUrl = ApiUrl.accountInfoUrl() + RequestSigner.buildSignedQuery(param);
        getLogErrors(requestUrl, listener);
    }

    // 更新用户信息
    public static void updateAccountInfo(String nick, int sex, String qq, Response.Listener<String> listener){
        // nick and qq go through urlEncode, so a null nick is sent as the text "null"; sex is sent
        // as its decimal number.
        String url = ApiUrl.updateAccountInfoUrl() + "&nick=" + urlEncode(nick) + "&sex=" + sex + "&qq=" + urlEncode(qq);
        getLogErrors(url, listener);
    }

    // 上传用户头像
    public static void uploadMemberImage(String filePath, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.uploadMemberImageUrl();
        // The file is sent under the form field name "Files"; the null map means no extra form
        // fields.
        FileParameter parameter = new FileParameter("Files", filePath);
        uploadFile(url, parameter, null, listener, orListener);
    }

    // 获取优惠券
    public static void getCoupons(int pageType, int pageIndex, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.couponsUrl() + "&pageType=" + pageType + "&pageIndex=" + pageIndex;
        sendGet(url, listener, orListener);
    }

    // 获取最新优惠券发行信息
    public static void getNewCouponIssue(Response.Listener<String> listener){
        String url = ApiUrl.newCouponIssueUrl();
        getLogErrors(url, listener);
    }

    // 上传推送标识
    public static void sendPush(String registrationId, Response.Listener<String> listener){
        String url = ApiUrl.sendPushUrl();
        // NetWorker supplies the starting object, and pushID and appType "android" are added to
        // whatever it already holds.
        JSONObject requestParams = NetWorker.newJsonObject();
        try {
            requestParams.put("pushID", registrationId);
            requestParams.put("appType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures are only logged, so nothing here retries the registration.
        postJsonLogErrors(url, requestParams, listener);
    }

    // 点击推送
    public static void clickPush(String pushID, Response.Listener<String> listener){
        String url = ApiUrl.clickPushUrl();
        JSONObject requestParams = NetWorker.newJsonObject();
        try {
            requestParams.put("pushID", pushID);
            requestParams.put("appType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJsonLogErrors(url, requestParams, listener);
    }

    // 检查新版本
    public static void checkVersion(Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.checkVersionUrl();
        sendGet(url, listener, orListener);
    }

    // 上传图片
    public static void uploadChatImage(String filePath, Response.Listener<String> listener, Response.ErrorListener orListener){
        String url = ApiUrl.uploadChatImageUrl();
        FileParameter parameter = new FileParameter("Files", filePath);
        uploadFile(url, parameter, null, listener, orListener);
    }


    /**
     * Lets callers without an error listener send a normal request: a substitute listener writes
     * the VolleyError to the debug log under the tag "RequestApi".
     */
    private static void getLogErrors(String url, Response.Listener<String> listener) {
        sendGet(url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RequestApi", "onErrorResponse: " + error);
            }
        });
    }

    private static void sendGet(String url, Response.Listener<String> listener, Response.ErrorListener onErrorListener) {
        // Each query-style call passes a fresh object from NetWorker.newJsonObject instead of
        // caller data; all of its values travel in the URL.
        JSONObject json = NetWorker.newJsonObject();
        getJson(url, json, listener, onErrorListener);
    }

    private static void getJson(String url, JSONObject json, Response.Listener<String> listener, Response.ErrorListener onErrorListener) {
        // Spaces are replaced before the request is built, because the request takes its URL at
        // construction.
        url = encodeSpaces(url);
        // This FormRequest constructor takes no method argument, unlike postJson, which passes
        // Request.Method.POST explicitly.
        FormRequest jsonRequest = new FormRequest(url, json, listener, onErrorListener);
        NetWorker.getInstance().send(jsonRequest);
    }

    private static void postJsonLogErrors(String url, JSONObject json,
                                          Response.Listener<String> listener) {
        postJson(url, json, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RequestApi", "onErrorResponse: " + error);
            }
        });
    }

    /**
     * Used by welcome and the two push calls; the JSON object built by the caller is the request
     * payload.
     */
    private static void postJson(String url, JSONObject json, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        url = encodeSpaces(url);
        FormRequest jsonRequest = new FormRequest(Request.Method.POST, url, json, listener, errorListener);
        NetWorker.getInstance().send(jsonRequest);
    }

    private static void uploadFile(String url, FileParameter fileParameter, Map<String,
            String> params, Response.Listener<String> listener, Response.ErrorListener onErrorListener) {
        url = encodeSpaces(url);
        // MultipartRequest gets the file part and the optional extra field map, and is sent
        // through the same NetWorker.getInstance() call as the other requests.
        MultipartRequest mr = new MultipartRequest(url, fileParameter, params, listener, onErrorListener);
        NetWorker.getInstance().send(mr);
    }

    private static String encodeSpaces(String url) {
        // Only the space character is replaced: "a b c" becomes "a%20b%20c". Other reserved
        // characters and '+' signs are left as they are.
        return url.replace(" ", "%20");
    }

    // null 与直接拼接时一样发送为 "null"
    static String urlEncode(String value){
        try {
            // Example: "a b&c" becomes "a+b%26c"; a space becomes '+', not %20.
            value = URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected; if it
            // is reached, the value is returned as it came in.
            e.printStackTrace();
        }
        return value;
    }
}
