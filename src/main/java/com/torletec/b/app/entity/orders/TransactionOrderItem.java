/*
 * Describes one line of an order as read from a Transaction_OrderItem XML element, covering
 * identifiers, names, price, quantity, stock shortfall, and the money fields for amount, cost,
 * freight, coupon, discount, refund, due and profit. Simple XML binds each public field to the
 * element of the same name and skips unknown ones. Every money field is a primitive double, so a
 * missing element reads as 0.0 rather than null. Values are stored exactly as received or set; no
 * field is derived from another here.
 */
package com.torletec.b.app.entity.orders;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ArrayOfOrderItems reads a list of these from the repeated Transaction_OrderItem elements under
 * its OrderItems root.
 */
@Root(name = "Transaction_OrderItem", strict = false)
public class TransactionOrderItem extends BaseEntity{

	/**
	 * Fields are public as well as annotated, so code can change them directly without the
	 * setters; Simple XML binds the field either way.
	 */
	@Element(required = false)
	public String OrderItemID;

	@Element(required = false)
	public String OrderID;

	@Element(required = false)
	public String ParentID;

	@Element(required = false)
	public String ParentName;

	@Element(required = false)
	public String ItemID;

	@Element(required = false)
	public String ItemName;

	@Element(required = false)
	public String OriginalID;
	
	@Element(required = false)
	public String ProductID;

	@Element(required = false)
	public String SearchText;

	@Element(required = false)
	public String ShowPic;

	@Element(required = false)
	public double Price;

	@Element(required = false)
	public String Specs;

	@Element(required = false)
	public int Quantity;

	/**
	 * An int, so a missing ShortStock element reads as 0.
	 */
	@Element(required = false)
	public int ShortStock;

	@Element(required = false)
	public double Amount;

	@Element(required = false)
	public double RefundAmount;

	@Element(required = false)
	public double Cost;

	@Element(required = false)
	public double CostAmount;

	@Element(required = false)
	public double Weight;

	@Element(required = false)
	public double Freight;

	@Element(required = false)
	public String CouponID;

	@Element(required = false)
	public double CouponAmount;

	@Element(required = false)
	public double Discount;

	@Element(required = false)
	public double DueAmount;

	@Element(required = false)
	public double DueRefundAmount;

	@Element(required = false)
	public double Profit;

	/**
	 * The deserializer builds each instance through this no-argument constructor and then assigns
	 * the fields from XML; keep a no-argument constructor if others are added.
	 */
	public TransactionOrderItem() {

	}

	public String getOrderItemID() {
		return OrderItemID;
	}

	public void setOrderItemID(String orderItemID) {
		OrderItemID = orderItemID;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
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

	public String getOriginalID() {
		return OriginalID;
	}

	public void setOriginalID(String originalID) {
		OriginalID = originalID;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getSearchText() {
		return SearchText;
	}

	public void setSearchText(String searchText) {
		SearchText = searchText;
	}

	public String getShowPic() {
		return ShowPic;
	}

	public void setShowPic(String showPic) {
		ShowPic = showPic;
	}

	/**
	 * Price here is a primitive double, unlike the nullable Double Price of TransactionCart, so
	 * copying a null cart price into it would throw on unboxing.
	 */
	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getSpecs() {
		return Specs;
	}

	public void setSpecs(String specs) {
		Specs = specs;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	/**
	 * ShortStock comes straight from XML; the class never compares it with Quantity.
	 */
	public int getShortStock() {
		return ShortStock;
	}

	public void setShortStock(int shortStock) {
		ShortStock = shortStock;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public double getRefundAmount() {
		return RefundAmount;
	}

	public void setRefundAmount(double refundAmount) {
		RefundAmount = refundAmount;
	}

	public double getCost() {
		return Cost;
	}

	public void setCost(double cost) {
		Cost = cost;
	}

	public double getCostAmount() {
		return CostAmount;
	}

	public void setCostAmount(double costAmount) {
		CostAmount = costAmount;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}

	public double getFreight() {
		return Freight;
	}

	public void setFreight(double freight) {
		Freight = freight;
	}

	public String getCouponID() {
		return CouponID;
	}

	public void setCouponID(String couponID) {
		CouponID = couponID;
	}

	public double getCouponAmount() {
		return CouponAmount;
	}

	public void setCouponAmount(double couponAmount) {
		CouponAmount = couponAmount;
	}

	public double getDiscount() {
		return Discount;
	}

	public void setDiscount(double discount) {
		Discount = discount;
	}

	public double getDueAmount() {
		return DueAmount;
	}

	public void setDueAmount(double dueAmount) {
		DueAmount = dueAmount;
	}

	/**
	 * DueRefundAmount and RefundAmount are stored independently; setting one does not update the
	 * other.
	 */
	public double getDueRefundAmount() {
		return DueRefundAmount;
	}

	public void setDueRefundAmount(double dueRefundAmount) {
		DueRefundAmount = dueRefundAmount;
	}

	/**
	 * Profit is stored as received; nothing here derives it from Amount and CostAmount.
	 */
	public double getProfit() {
		return Profit;
	}

	public void setProfit(double profit) {
		Profit = profit;
	}

}
