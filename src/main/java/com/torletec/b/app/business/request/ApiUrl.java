/*
 * Builds every endpoint URL the app calls by joining a relative path to baseUrl. Most endpoints go
 * through apiUrl, which also appends the shared query string from RequestQuery. Login, SMS code
 * and account info use buildUrl with appendQuery false, because ApiRequest adds a signed query
 * from RequestSigner to those instead. Each getter builds a fresh string on every call, so a
 * change to baseUrl or to the RequestQuery state shows up in the next URL built.
 */
package com.torletec.b.app.business.request;

import com.torletec.b.app.network.RequestQuery;

public class ApiUrl {

    /**
     * Not final, so it can be changed at run time; every path getter reads it when called.
     */
    public static String baseUrl = "https://api.example/";
    /**
     * Computed once when the class initializes, so a later change to baseUrl does not reach this
     * value.
     */
    public static String downloadUrl = baseUrl + "AppDownload";

    /**
     * Default for most endpoints; the parameters that ApiRequest appends after this begin with '&'
     * and follow the shared query.
     */
    public static String apiUrl(String path) {
        return buildUrl(path, true);
    }

    /**
     * Example: path "Chat/IM" with appendQuery false yields baseUrl + "Chat/IM", and with true the
     * current RequestQuery string follows it. A path starting with '/' would give a double slash,
     * since baseUrl already ends in one.
     */
    public static String buildUrl(String path, boolean appendQuery) {
        String url = baseUrl + path;
        if (appendQuery) {
            // The query is fetched anew on each call, so whatever RequestQuery holds at that
            // moment is used.
            url += RequestQuery.getInstance().getQuery();
        }
        return url;
    }

    // 引导信息
    public static String welcomeUrl(){
        return apiUrl("Customer_Account_API/Welcome");
    }

    // 检查新版本
    public static String checkVersionUrl(){
        return apiUrl("Customer_Account_API/CheckVersion");
    }

    // 登录
    public static String loginUrl(){
        // No shared query here: ApiRequest.login appends a signed query that starts with '?'.
        return buildUrl("Customer_Account_API/Login", false);
    }

    // 获取验证码
    public static String smsCodeUrl(){
        // Like loginUrl, completed by the signed query from RequestSigner rather than the shared
        // one.
        return buildUrl("Customer_Account_API/GetSMSCode", false);
    }

    // 获取主页面配置
    public static String mainPageUrl(){
        return apiUrl("Customer_System_API/GetMainPage");
    }

    // 获取广告
    public static String adUrl(){
        return apiUrl("Customer_System_API/GetAd");
    }

    // 获取商品（普通）
    public static String productsUrl(){
        return apiUrl("Customer_Product_API/GetProducts");
    }

    // 获取商品（团购）
    public static String groupBuyUrl(){
        return apiUrl("Customer_GroupBuy_API/GetGroupBuy");
    }

    // 获取商品（团购）
    public static String groupBuyItemUrl(){
        return apiUrl("Customer_GroupBuy_API/GetGroupBuyItem");
    }

    // 查询品牌库
    public static String boardUrl(){
        return apiUrl("Customer_Product_API/GetBoard");
    }

    // 获取商品（根据groupBuyItemID）
    public static String productUrl(){
        return apiUrl("Customer_Product_API/GetProduct");
    }

    // 获取热门搜索词
    public static String hotKeywordsUrl(){
        return apiUrl("Customer_Account_API/GetHotKeywords");
    }

    // 搜索商品
    public static String searchResultUrl(){
        return apiUrl("Customer_Product_API/GetSearchResult");
    }

    // 更新购物车
    public static String updateCartUrl(){
        return apiUrl("Customer_Transaction_API/UpdateCart2");
    }

    // 获取购物车
    public static String cartsUrl(){
        return apiUrl("Customer_Transaction_API/GetCarts");
    }

    // 按ID删除购物车项
    public static String deleteCartsUrl(){
        return apiUrl("Customer_Transaction_API/DeleteCarts");
    }

    // 清空购物车
    public static String cleanCartsUrl(){
        return apiUrl("Customer_Transaction_API/CleanCarts");
    }

    // 获取购物车数量
    public static String cartQuantityUrl(){
        return apiUrl("Customer_Transaction_API/GetCartQuantity");
    }

    // 获取补货列表
    public static String replenishsUrl(){
        return apiUrl("Customer_Transaction_API/GetReplenishs");
    }

    // 结帐
    public static String checkBillUrl(){
        return apiUrl("Customer_Transaction_API/CheckBill");
    }

    // 提交订单
    public static String submitOrderUrl(){
        return apiUrl("Customer_Transaction_API/SubmitOrder");
    }

    // 获取支付状态
    public static String payStatusUrl(){
        return apiUrl("Customer_Transaction_API/GetPayStatus");
    }

    // 获取订单
    public static String ordersUrl(){
        return apiUrl("Customer_Transaction_API/GetOrders");
    }

    // 获取订单
    public static String orderUrl(){
        return apiUrl("Customer_Transaction_API/GetOrder");
    }

    // 删除订单
    public static String deleteOrderUrl(){
        return apiUrl("Customer_Transaction_API/DeleteOrder");
    }

    // 取消订单
    public static String cancelOrderUrl(){
        return apiUrl("Customer_Transaction_API/CancelOrder");
    }

    // 收货
    public static String receiveOrderUrl(){
        return apiUrl("Customer_Transaction_API/ReceiveOrder");
    }

    // 立即支付
    public static String payOrderUrl(){
        return apiUrl("Customer_Transaction_API/PayOrder");
    }

    // 添加收藏
    public static String addFavoriteUrl(){
        return apiUrl("Customer_Account_API/AddFavorite");
    }

    // 删除收藏
    public static String deleteFavoriteUrl(){
        return apiUrl("Customer_Account_API/DeleteFavorite");
    }

    // 获取收藏
    public static String favoritesUrl(){
        return apiUrl("Customer_Account_API/GetFavorites2");
    }

    // 获取地址
    public static String addressesUrl(){
        return apiUrl("Customer_Account_API/GetAddresses");
    }

    // 更新地址
    public static String updateAddressUrl(){
        return apiUrl("Customer_Account_API/UpdateAddress");
    }

    // 删除地址
    public static String deleteAddressUrl(){
        return apiUrl("Customer_Account_API/DeleteAddress");
    }

    // 获取用户信息
    public static String accountInfoUrl(){
        // Built without the shared query for the same reason as loginUrl; getAccountInfo signs an
        // empty parameter map onto it.
        return buildUrl("Customer_Account_API/GetAccountInfo", false);
    }

    // 更新用户信息
    public static String updateAccountInfoUrl(){
        return apiUrl("Customer_Account_API/UpdateAccountInfo");
    }

    // 上传用户头像
    public static String uploadMemberImageUrl(){
        return apiUrl("Customer_Account_API/UploadMemberImage");
    }

    // 获取优惠券
    public static String couponsUrl(){
        return apiUrl("Customer_Account_API/GetCoupons");
    }

    // 获取最新优惠券发行信息
    public static String newCouponIssueUrl(){
        return apiUrl("Customer_Account_API/GetNewCouponIssue");
    }

    // 上传推送标识
    public static String sendPushUrl(){
        return apiUrl("Customer_System_API/SendPush");
    }

    // 点击推送
    public static String clickPushUrl(){
        return apiUrl("Customer_System_API/ClickPush");
    }

    // 即时通讯
    public static String imUrl(){
        // Built with the shared query like the other chat endpoint, uploadChatImageUrl.
        return apiUrl("Chat/IM");
    }

    // 上传即时通讯图片
    public static String uploadChatImageUrl(){
        return apiUrl("Chat/UploadImage");
    }

}
