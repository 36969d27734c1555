/*
 * Holds one cart line as read from and written to XML by Simple XML, using each field's own name
 * as its element name, plus two selection flags kept only in memory. Money and weight fields are
 * nullable Double wrappers, while counts and flags are primitives that fall back to 0 or false
 * when their element is absent. Callers fill it through setters or deserialization and read it
 * back through the matching getters; nothing in the class computes or checks a value.
 */
package com.torletec.b.app.entity.cart;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, elements in the incoming Transaction_Cart XML that match no field are
 * skipped instead of failing the whole read.
 */
@Root(name = "Transaction_Cart", strict = false)
public class TransactionCart implements Serializable {

	/**
	 * No name is given, so the element name is the field name itself, CartID; renaming the field
	 * changes the XML it binds to.
	 */
	@Element(required = false)
	private String CartID;

	@Element(required = false)
	private String MemberID;

	/**
	 * Being an int, a missing CartType element leaves it at 0, which cannot be told apart from an
	 * explicit 0.
	 */
	@Element(required = false)
	private int CartType;

	@Element(required = false)
	private String ParentID;
	@Element(required = false)
	private String ParentName;

	@Element(required = false)
	private String ItemID;

	@Element(required = false)
	private String ItemName;
	
	/**
	 * 商品属性ID;
	 */
	@Element(required = false)
	private String ProductID;
	
	/**
	 * 原始产品ID;
	 */
	@Element(required = false)
	private String OriginalID;
	
	@Element(required = false)
	private String ShowPic;

	/**
	 * Cost and the other Double amounts below stay null when their element is missing, so callers
	 * must check before unboxing, or a NullPointerException follows.
	 */
	@Element(required = false)
	private Double Cost;

	@Element(required = false)
	private Double Price;

	@Element(required = false)
	private Double Weight;

	@Element(required = false)
	private int Quantity;

	@Element(required = false)
	private Double Amount;

	/**
	 * 进价总金额
	 */
	@Element(required = false)
	private Double CostAmount;

	/**
	 * 产品过期时间
	 */
	@Element(required = false)
	private String ExpireTime;

	@Element(required = false)
	private boolean IsEnable;

	@Element(required = false)
	private boolean IsDel;

	/*
	 * ******优惠券商品 start****
	 */

	@Element(required = false)
	private boolean IsCoupon;

	/*
	 * ******优惠券商品 end****
	 */

	/*
	 * *****运费商品 start
	 */

	@Element(required = false)
	private boolean IsPostage;

	/*
	 * ****运费商品 end
	 */
	
	/**
	 * **** api返回提示信息
	 */
	@Element(name = "Api_IsSuccess", required = false)
	private boolean Api_IsSuccess;
	/**
	 * Both Api fields give their element name explicitly, equal to the field name, so they bind to
	 * Api_IsSuccess and Api_Message.
	 */
	@Element(name = "Api_Message", required = false)
	private String Api_Message;
	/**
	 * 商品规格
	 */
	@Element(name = "Specs", required = false)
	private String specs;
	
	/**
	 * ***** 是否选中 start
	 */
	private boolean isParentCheck = false;
	
	/**
	 * isParentCheck and isChildCheck carry no Element annotation, so Simple XML neither reads nor
	 * writes them and they start false on each instance it builds; Java serialization still keeps
	 * them.
	 */
	private boolean isChildCheck = false;
	/**
	 * *****是否选中 end
	 */

	public String getCartID() {
		return CartID;
	}

	public void setCartID(String cartID) {
		CartID = cartID;
	}

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public int getCartType() {
		return CartType;
	}

	public void setCartType(int cartType) {
		CartType = cartType;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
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

	public String getShowPic() {
		return ShowPic;
	}

	public void setShowPic(String showPic) {
		ShowPic = showPic;
	}

	public Double getCost() {
		return Cost;
	}

	public void setCost(Double cost) {
		Cost = cost;
	}

	public Double getPrice() {
		return Price;
	}

	public void setPrice(Double price) {
		Price = price;
	}

	public Double getWeight() {
		return Weight;
	}

	public void setWeight(Double weight) {
		Weight = weight;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public Double getAmount() {
		return Amount;
	}

	public void setAmount(Double amount) {
		Amount = amount;
	}

	public Double getCostAmount() {
		return CostAmount;
	}

	public void setCostAmount(Double costAmount) {
		CostAmount = costAmount;
	}

	public String getExpireTime() {
		return ExpireTime;
	}

	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}

	/**
	 * Getters for the Is fields drop the Is prefix, so isEnable reads IsEnable and setEnable
	 * writes it.
	 */
	public boolean isEnable() {
		return IsEnable;
	}

	public void setEnable(boolean enable) {
		IsEnable = enable;
	}

	public boolean isDel() {
		return IsDel;
	}

	public void setDel(boolean del) {
		IsDel = del;
	}

	public boolean isCoupon() {
		return IsCoupon;
	}

	public void setCoupon(boolean coupon) {
		IsCoupon = coupon;
	}

	public boolean isPostage() {
		return IsPostage;
	}

	public void setPostage(boolean postage) {
		IsPostage = postage;
	}

	public boolean isApi_IsSuccess() {
		return Api_IsSuccess;
	}

	public void setApi_IsSuccess(boolean apiIsSuccess) {
		Api_IsSuccess = apiIsSuccess;
	}

	public String getApi_Message() {
		return Api_Message;
	}

	public void setApi_Message(String apiMessage) {
		Api_Message = apiMessage;
	}

	public String getSpecs() {
		return specs;
	}

	/**
	 * Writes the lower-case specs field, which binds to the Specs element through its explicit
	 * name.
	 */
	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public boolean isParentCheck() {
		return isParentCheck;
	}

	public void setParentCheck(boolean isParentCheck) {
		this.isParentCheck = isParentCheck;
	}

	public boolean isChildCheck() {
		return isChildCheck;
	}

	public void setChildCheck(boolean isChildCheck) {
		this.isChildCheck = isChildCheck;
	}
	
}
