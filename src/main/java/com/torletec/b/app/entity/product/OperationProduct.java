/*
 * Holds one product record that the Simple XML framework fills from an element named Product when
 * a response is read, writing straight into the public fields. Every element is optional, so a
 * field missing from the XML keeps its Java default: null for the strings, 0 for Price, Favorits
 * and Status, and false for the five flags. Pictures, properties, colours, sizes, specs and the
 * online and offline times all stay as raw strings, and nothing here splits or converts them. The
 * getters and setters read and write the same public fields that the framework fills.
 */
package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Product", strict = false)
public class OperationProduct {

	/*
	 * 商品ID
	 */
	@Element(required = false)
	public String ProductID;

	/*
	 * 门店名称
	 */
	@Element(required = false)
	public String ShopName;

	/*
	 * 商品名称
	 */
	@Element(required = false)
	public String Name;

	/*
	 * 简介
	 */
	@Element(required = false)
	public String Summary;

	/*
	 * 图文介绍
	 */
	@Element(required = false)
	public String Detail;

	/*
	 * 首页图片
	 */
	@Element(required = false)
	public String ShowPic;

	/*
	 * 详情图片列表
	 */
	@Element(required = false)
	public String ShowPics;

	/*
	 * 视频
	 */
	@Element(required = false)
	public String Video;

	/*
	 * 视频首页图
	 */
	@Element(required = false)
	public String VideoPic;

	/*
	 * 属性
	 */
	@Element(required = false)
	public String Propertys;

	/*
	 * 颜色
	 */
	@Element(required = false)
	public String Colors;
	/*
	 * 尺寸
	 */
	@Element(required = false)
	public String Sizes;

	/*
	 * 规格
	 */
	@Element(required = false)
	public String Specs;

	/*
	 * 价格
	 */
	@Element(required = false)
	public double Price;

	/*
	 * 是否为热销
	 */
	@Element(required = false)
	public boolean IsHot;

	/*
	 * 是否推送
	 */
	@Element(required = false)
	public boolean IsPush;

	/*
	 * 是否门店热销
	 */
	@Element(required = false)
	public boolean IsShopHot;

	/*
	 * 是否参与优惠券
	 */
	@Element(required = false)
	public boolean IsCoupon;

	/*
	 * 是否邮费减免
	 */
	@Element(required = false)
	public boolean IsPostage;

	/*
	 * 喜爱数量
	 */
	@Element(required = false)
	public int Favorits;

	/*
	 * 状态
	 */
	@Element(required = false)
	public int Status;

	/*
	 * 上线时间
	 */
	@Element(required = false)
	public String OnlineTime;

	/*
	 * 下线时间
	 */
	@Element(required = false)
	public String OfflineTime;

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String value) {
		this.ProductID = value;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String value) {
		this.ShopName = value;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String value) {
		this.Summary = value;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String value) {
		this.Detail = value;
	}

	public String getShowPic() {
		return ShowPic;
	}

	public void setShowPic(String value) {
		this.ShowPic = value;
	}

	public String getShowPics() {
		return ShowPics;
	}

	public void setShowPics(String value) {
		this.ShowPics = value;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String value) {
		this.Video = value;
	}

	public String getVideoPic() {
		return VideoPic;
	}

	public void setVideoPic(String value) {
		this.VideoPic = value;
	}

	public String getPropertys() {
		return Propertys;
	}

	public void setPropertys(String value) {
		this.Propertys = value;
	}

	public String getColors() {
		return Colors;
	}

	public void setColors(String value) {
		this.Colors = value;
	}

	public String getSizes() {
		return Sizes;
	}

	public void setSizes(String value) {
		this.Sizes = value;
	}

	public String getSpecs() {
		return Specs;
	}

	public void setSpecs(String value) {
		this.Specs = value;
	}

	/**
	 * Price is a double, so a value such as 19.9 is held as the nearest binary fraction, and
	 * callers format it for display.
	 */
	public double getPrice() {
		return Price;
	}

	public void setPrice(double value) {
		this.Price = value;
	}

	/**
	 * The boolean accessors drop the Is prefix of their fields: isHot and setHot work on IsHot,
	 * and Push, ShopHot, Coupon and Postage follow the same pattern.
	 */
	public boolean isHot() {
		return IsHot;
	}

	public void setHot(boolean value) {
		this.IsHot = value;
	}

	public boolean isPush() {
		return IsPush;
	}

	public void setPush(boolean value) {
		this.IsPush = value;
	}

	public boolean isShopHot() {
		return IsShopHot;
	}

	public void setShopHot(boolean value) {
		this.IsShopHot = value;
	}

	public int getFavorits() {
		return Favorits;
	}

	public void setFavorits(int value) {
		this.Favorits = value;
	}

	/**
	 * Status is a raw int from the XML, and the meaning of its values is not defined in this
	 * class. A missing element also leaves 0 here.
	 */
	public int getStatus() {
		return Status;
	}

	public void setStatus(int value) {
		this.Status = value;
	}

	/**
	 * Both times are kept as the strings the XML carries. This class does no date parsing and does
	 * not check that OnlineTime comes before OfflineTime.
	 */
	public String getOnlineTime() {
		return OnlineTime;
	}

	public void setOnlineTime(String value) {
		this.OnlineTime = value;
	}

	public String getOfflineTime() {
		return OfflineTime;
	}

	public void setOfflineTime(String value) {
		this.OfflineTime = value;
	}

	public boolean isCoupon() {
		return IsCoupon;
	}

	public void setCoupon(boolean value) {
		this.IsCoupon = value;
	}

	public boolean isPostage() {
		return IsPostage;
	}

	public void setPostage(boolean value) {
		this.IsPostage = value;
	}

}
