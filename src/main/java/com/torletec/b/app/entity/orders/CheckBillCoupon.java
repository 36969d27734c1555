/*
 * Collects the coupons listed under a Coupons element, each Account_Coupon child being read inline
 * into an AccountCoupon; with no such children the list stays null.
 */
package com.torletec.b.app.entity.orders;

import com.torletec.b.app.entity.account.AccountCoupon;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Coupons", strict = false)
public class CheckBillCoupon implements Serializable {

	@ElementList(name = "Account_Coupon", required = false, inline = true)
	private List<AccountCoupon> couponList;

	public List<AccountCoupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<AccountCoupon> couponList) {
		this.couponList = couponList;
	}
}
