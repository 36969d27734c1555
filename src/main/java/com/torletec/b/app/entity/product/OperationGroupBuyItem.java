/*
 * Maps one group-buy item entry onto a full product record. The record holds item and group-buy
 * identity, an online window, product text and media, specs, price and quantity limits, display
 * figures, status flags, share data, a nested rebate rule, and cart and favourite IDs. Every
 * element is optional and unknown ones are ignored, so absent primitives keep their Java defaults
 * while strings and boxed values stay null. Api_IsSuccess and Api_Message carry a success flag and
 * a message alongside the product data.
 */
package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//团购商品
@Root(name = "Operation_GroupBuyItem", strict = false)
public class OperationGroupBuyItem {
    /**
     * 此次团购编号
     */
    @Element(required = false)
    private String GroupBuyItemID;

    /**
     * Getters and setters sit between the field declarations, but their position has no effect,
     * since the mapping comes from the field annotations.
     */
    public String getGroupBuyItemID() {
        return GroupBuyItemID;
    }

    public void setGroupBuyItemID(String groupBuyItemID) {
        GroupBuyItemID = groupBuyItemID;
    }

    /**
     * GroupBuyID links the item to a group buy and is kept separate from the item's own
     * GroupBuyItemID.
     */
    public String getGroupBuyID() {
        return GroupBuyID;
    }

    public void setGroupBuyID(String groupBuyID) {
        GroupBuyID = groupBuyID;
    }

    /**
     * WEB团购Id
     */

    @Element(required = false)
    private String GroupBuyID;

    public String getGroupBuyName() {
        return GroupBuyName;
    }

    public void setGroupBuyName(String groupBuyName) {
        GroupBuyName = groupBuyName;
    }

    /**
     * WEB团购名称
     */
    @Element(required = false)
    private String GroupBuyName;

    /**
     * 此次团购的开始时间
     */
    @Element(required = false)
    private String OnlineTime;
    /**
     * 此次团购的结束时间
     */
    @Element(required = false)
    private String OfflineTime;

    /**
     * 商品编号
     */
    @Element(required = false)
    private String ProductID;
    /**
     * 原商品编号
     */
    @Element(required = false)
    private String OriginalID;
    /**
     * 商品名称
     */
    @Element(required = false)
    private String ProductName;
    /**
     * 展示图片
     */
    @Element(required = false)
    private String ShowPic;
    /**
     * 展示图片组
     */
    @Element(required = false)
    private String ShowPics;
    /**
     * 商品详情
     */
    @Element(required = false)
    private String Detail;
    /**
     * 视频路径
     */
    @Element(required = false)
    private String Video;
    /**
     * 视频展示图片
     */
    @Element(required = false)
    private String VideoPic;
    /**
     * 商品属性组
     */
    @Element(required = false)
    private String Propertys;
    /**
     * 商品标签
     */
    @Element(required = false)
    private String Tags;
    /**
     * 商品规格
     */
    @Element(required = false)
    private String Specs;

    /**
     * 购物规格
     */
    @Element(name = "CartSpecs", required = false)
    private String CartSpecs;

    /**
     * 价格
     */
    @Element(required = false)
    private Double Price;
    /**
     * 最小购买数量
     */
    @Element(required = false)
    private int MinQuantity;
    /**
     * 最大购买数量
     */
    @Element(required = false)
    private int MaxQuantity;
    /**
     * 重量
     */
    @Element(required = false)
    private double Weight;
    /**
     * 销售表现
     */
    @Element(required = false)
    private Integer ShowSales;
    /**
     * 进度表现
     */
    @Element(required = false)
    private double ShowProgress;
    /**
     * 点击量
     */
    @Element(required = false)
    private int Hits;
    /**
     * 状态
     */
    @Element(required = false)
    private int Status;
    /**
     * 二维码
     */
    @Element(required = false)
    private String QRCode;
    /**
     * 包邮
     */
    @Element(required = false)
    private boolean IsPostage;

    /**
     * 是否有优惠卷
     */
    @Element(required = false)
    private boolean IsCoupon;

    //--------分享信息--------
    @Element(required = false)
    private String ShareDescription;
    @Element(required = false)
    private String ShareTitle;
    @Element(required = false)
    private String ShareUrl;
    /**
     * SharePic is independent of ShowPic and ShowPics, and the class never falls back from one to
     * another.
     */
    @Element(required = false)
    private String SharePic;

    //--------获取返利规则--------
    @Element(name = "CrRule", required = false)
    private CrRule crRule;

    /**
     * The element is named CartID, while the Java field and its accessors use cartId, so renaming
     * the field does not change the XML name.
     */
    @Element(name = "CartID", required = false)
    private String cartId;

    /**
     * 商品状态
     */
    @Element(required = false)
    private int ProductStatus;

    /**
     * Favorited defaults to false when absent, and FavoriteID below is held separately, so nothing
     * ties the flag to the ID being set.
     */
    @Element(required = false)
    private boolean Favorited;

    /**
     * 这一部分处理失败情况
     */
    @Element(name = "Api_Message", required = false)
    private String apiMessage;

    /**
     * Starts as true, and an absent Api_IsSuccess leaves it true because the library assigns only
     * the elements that are present, so only an explicit false marks a failure.
     */
    @Element(name = "Api_IsSuccess", required = false)
    private boolean isSuccess = true;

    /**
     * 收藏ID
     */
    @Element(required = false)
    private String FavoriteID;

    /**
     * Null when the response carries no FavoriteID.
     */
    public String getFavoriteID() {
        return FavoriteID;
    }

    public void setFavoriteID(String favoriteID) {
        FavoriteID = favoriteID;
    }

    /**
     * The online and offline times are returned as raw strings with no parsing.
     */
    public String getOnlineTime() {
        return OnlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        OnlineTime = onlineTime;
    }

    public String getOfflineTime() {
        return OfflineTime;
    }

    public void setOfflineTime(String offlineTime) {
        OfflineTime = offlineTime;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getOriginalID() {
        return OriginalID;
    }

    public void setOriginalID(String originalID) {
        OriginalID = originalID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getShowPic() {
        return ShowPic;
    }

    public void setShowPic(String showPic) {
        ShowPic = showPic;
    }

    /**
     * ShowPics is a single string, and no splitting into a picture group is done here.
     */
    public String getShowPics() {
        return ShowPics;
    }

    public void setShowPics(String showPics) {
        ShowPics = showPics;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public String getVideoPic() {
        return VideoPic;
    }

    public void setVideoPic(String videoPic) {
        VideoPic = videoPic;
    }

    public String getPropertys() {
        return Propertys;
    }

    public void setPropertys(String propertys) {
        Propertys = propertys;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    /**
     * Specs and CartSpecs are two separate strings, and this class neither derives one from the
     * other nor parses them.
     */
    public String getSpecs() {
        return Specs;
    }

    public void setSpecs(String specs) {
        Specs = specs;
    }

    /**
     * Price is a boxed Double, so it is null when absent, and unboxing it into a double, the type
     * Weight uses, would throw NullPointerException.
     */
    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    /**
     * The quantity limits are returned as read and are 0 when absent, and nothing here checks that
     * MinQuantity does not exceed MaxQuantity.
     */
    public int getMinQuantity() {
        return MinQuantity;
    }

    public void setMinQuantity(int minQuantity) {
        MinQuantity = minQuantity;
    }

    public int getMaxQuantity() {
        return MaxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        MaxQuantity = maxQuantity;
    }

    /**
     * Weight is a primitive double, so a missing element reads 0.0 rather than null.
     */
    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        Weight = weight;
    }

    /**
     * ShowSales is a boxed Integer and can be null, unlike ShowProgress, which reads 0.0 when
     * absent.
     */
    public Integer getShowSales() {
        return ShowSales;
    }

    public void setShowSales(Integer showSales) {
        ShowSales = showSales;
    }

    public double getShowProgress() {
        return ShowProgress;
    }

    public void setShowProgress(double showProgress) {
        ShowProgress = showProgress;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int hits) {
        Hits = hits;
    }

    /**
     * Status and ProductStatus are distinct ints, each 0 when absent, and their codes are not
     * interpreted here.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String qRCode) {
        QRCode = qRCode;
    }

    /**
     * The boolean accessors drop the Is prefix, so isPostage and setPostage map to IsPostage and
     * isCoupon maps to IsCoupon, both false when absent.
     */
    public boolean isPostage() {
        return IsPostage;
    }

    public void setPostage(boolean postage) {
        IsPostage = postage;
    }

    public boolean isCoupon() {
        return IsCoupon;
    }

    public void setCoupon(boolean coupon) {
        IsCoupon = coupon;
    }

    /**
     * Returns the rule parsed from the nested CrRule element, or null when that element is
     * missing, so check the result before reading its fields.
     */
    public CrRule getCrRule() {
        return crRule;
    }

    public void setCrRule(CrRule crRule) {
        this.crRule = crRule;
    }

    public String getShareDescription() {
        return ShareDescription;
    }

    public void setShareDescription(String shareDescription) {
        ShareDescription = shareDescription;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getSharePic() {
        return SharePic;
    }

    public void setSharePic(String sharePic) {
        SharePic = sharePic;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getProductStatus() {
        return ProductStatus;
    }

    public void setProductStatus(int productStatus) {
        ProductStatus = productStatus;
    }


    public boolean isFavorited() {
        return Favorited;
    }

    public void setFavorited(boolean favorited) {
        Favorited = favorited;
    }

    /**
     * Reads true unless the response explicitly set Api_IsSuccess to false or a caller used
     * setSuccess.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Returns the text from Api_Message, or null when absent, and it is read independently of the
     * success flag.
     */
    public String getApiMessage() {
        return apiMessage;
    }

    public void setApiMessage(String message) {
        apiMessage = message;
    }

    /**
     * Null when the CartID element is absent.
     */
    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartSpecs() {
        return CartSpecs;
    }

    public void setCartSpecs(String cartSpecs) {
        CartSpecs = cartSpecs;
    }
}
