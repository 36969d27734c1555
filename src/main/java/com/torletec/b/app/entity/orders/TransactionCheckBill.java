/*
 * Holds a settlement summary read from a Transaction_CheckBill XML element: totals, discount,
 * freight, pay type and quantity as primitives, plus the nested address, cart items and coupon
 * list as child objects. Simple XML fills it using the field names for the scalar elements and
 * explicit names for the three nested ones, skipping unknown elements. The class does no
 * arithmetic; due amount, discount and the rest arrive as sent and are passed on through plain
 * getters and setters.
 */
package com.torletec.b.app.entity.orders;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 结算账目实体
 */
@Root(name = "Transaction_CheckBill", strict = false)
public class TransactionCheckBill implements Serializable {

	/**
	 * 结算优惠总额
	 */
	@Element(required = false)
	private double Discount;

	/**
	 * 结算总金额
	 */
	@Element(required = false)
	private double Amount;

	/**
	 * 支付类型
	 */
	@Element(required = false)
	private int PayType;

	/**
	 * 优惠券合理建议
	 */
	@Element(required = false)
	private String CouponSuggestion;

	/**
	 * 应付金额
	 */
	@Element(required = false)
	private double DueAmount;

	/**
	 * 数量：总数量
	 */
	@Element(required = false)
	private int Quantity;

	/**
	 * 运费金额
	 */
	@Element(required = false)
	private double Freight;

	/**
	 * 优惠券ID
	 */
	@Element(required = false)
	private String MemberCouponID = "";

	/**
	 * 结算地址
	 */
	@Element(name = "Address", required = false)
	private CheckBillAddress address;

	/**
	 * 结算商品
	 */
	@Element(name = "Items", required = false)
	private CheckBillCart items;

	/**
	 * 结算优惠券
	 */
	@Element(name = "Coupons", required = false)
	private CheckBillCoupon coupon;

	/**
	 * Absent numeric elements leave Discount and the other doubles at 0.0.
	 */
	public double getDiscount() {
		return Discount;
	}

	public void setDiscount(double discount) {
		Discount = discount;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public int getPayType() {
		return PayType;
	}

	public void setPayType(int payType) {
		PayType = payType;
	}

	public String getCouponSuggestion() {
		return CouponSuggestion;
	}

	public void setCouponSuggestion(String couponSuggestion) {
		CouponSuggestion = couponSuggestion;
	}

	public double getDueAmount() {
		return DueAmount;
	}

	public void setDueAmount(double dueAmount) {
		DueAmount = dueAmount;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public double getFreight() {
		return Freight;
	}

	public void setFreight(double freight) {
		Freight = freight;
	}

	/**
	 * Returns the empty string, not null, when no MemberCouponID element was read, since the field
	 * starts as an empty string; a setter call with null still stores null.
	 */
	public String getMemberCouponID() {
		return MemberCouponID;
	}

	public void setMemberCouponID(String memberCouponID) {
		MemberCouponID = memberCouponID;
	}

	public CheckBillAddress getAddress() {
		return address;
	}

	public void setAddress(CheckBillAddress address) {
		this.address = address;
	}

	public CheckBillCart getItems() {
		return items;
	}

	public void setItems(CheckBillCart items) {
		this.items = items;
	}

	public CheckBillCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(CheckBillCoupon coupon) {
		this.coupon = coupon;
	}
	
}
