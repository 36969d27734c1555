/*
 * Maps one Operation_GroupBuy element onto a group-buy record: its identity and text, purchase
 * limits, images, sales and completion counters, completion time bounds and online window. The
 * nested GroupBuyItems element is parsed into its own wrapper object, which gives a two-level
 * structure from this record down to the individual item entries. Every element is optional and
 * unknown ones are ignored. Absent ints read 0, while absent strings and boxed values read null.
 */
package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//默认的团购列表
@Root(name = "Operation_GroupBuy", strict = false)
public class OperationGroupBuy {

    @Element(required = false)
    public String GroupBuyID;
    @Element(required = false)
    public String Name;
    @Element(required = false)
    public String Description;
    /**
     * MinQuantity and MaxQuantity are stored as given, and nothing here checks that the minimum is
     * at most the maximum.
     */
    @Element(required = false)
    public int MinQuantity;
    @Element(required = false)
    public int MaxQuantity;
    @Element(required = false)
    public String Banner; //团购图

    @Element(required = false)
    public String SharePic; //分享时显示的图

    /**
     * This field is private with an explicit element name, unlike the public fields around it. It
     * is null when the element is absent, and the list inside the wrapper may also be null, so
     * check both levels.
     */
    @Element(name = "GroupBuyItems", required = false)
    private GroupBuyItems groupBuyItems;   //默认的团购详情:团购商品的图

    @Element(required = false)
    public String Tags;
    /**
     * Products is one string, not a parsed list, and ProductCount below is read separately, so the
     * class keeps no link between them.
     */
    @Element(required = false)
    public String Products; //团购商品列表
    @Element(required = false)
    public int ProductCount;
    /**
     * Sales is an int counter independent of Completions, and neither is computed here.
     */
    @Element(required = false)
    public int Sales; //销售量  商品的销量
    @Element(required = false)
    public int Completions;
    /**
     * AutoComplete is boxed, so it is null rather than false when the element is missing, and the
     * same applies to the two Double time bounds below.
     */
    @Element(required = false)
    public Boolean AutoComplete;
    @Element(required = false)
    public Double MinComplateTimes;
    @Element(required = false)
    public Double MaxComplateTimes;
    @Element(required = false)
    public String Summary;
    @Element(required = false)
    public String QRCode;
    /**
     * The online and offline times stay raw strings, and no date parsing or ordering check happens
     * here.
     */
    @Element(required = false)
    public String OnlineTime;
    @Element(required = false)
    public String OfflineTime;
    /**
     * Hits, like the other int counters, defaults to 0 when its element is absent.
     */
    @Element(required = false)
    public int Hits;

    public String getGroupBuyID() {
        return GroupBuyID;
    }

    public void setGroupBuyID(String groupBuyID) {
        GroupBuyID = groupBuyID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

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

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }

    public String getSharePic() {
        return SharePic;
    }

    public void setSharePic(String sharePic) {
        SharePic = sharePic;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
    }

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }

    public int getSales() {
        return Sales;
    }

    public void setSales(int sales) {
        Sales = sales;
    }

    public int getCompletions() {
        return Completions;
    }

    public void setCompletions(int completions) {
        Completions = completions;
    }

    public Boolean getAutoComplete() {
        return AutoComplete;
    }

    public void setAutoComplete(Boolean autoComplete) {
        AutoComplete = autoComplete;
    }

    public Double getMinComplateTimes() {
        return MinComplateTimes;
    }

    public void setMinComplateTimes(Double minComplateTimes) {
        MinComplateTimes = minComplateTimes;
    }

    public Double getMaxComplateTimes() {
        return MaxComplateTimes;
    }

    public void setMaxComplateTimes(Double maxComplateTimes) {
        MaxComplateTimes = maxComplateTimes;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String qRCode) {
        QRCode = qRCode;
    }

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

    public int getHits() {
        return Hits;
    }

    public void setHits(int hits) {
        Hits = hits;
    }

    /**
     * Returns the nested wrapper, not its list, so callers reach the items by calling
     * getGroupBuyItemList on the result.
     */
    public GroupBuyItems getGroupBuyItems() {
        return groupBuyItems;
    }

    public void setGroupBuyItems(GroupBuyItems groupBuyItems) {
        this.groupBuyItems = groupBuyItems;
    }
}
