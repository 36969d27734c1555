/*
 * Wraps an ArrayOfAccount_Coupon XML reply, collecting each Account_Coupon child into couponList
 * without a wrapper element.
 */
package com.torletec.b.app.entity.account;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfAccount_Coupon",strict = false)
public class ArrayOfAccountCoupon {

  /**
   * Because required = false, a reply with no coupons leaves the list null.
   */
  @ElementList(inline = true, name = "Account_Coupon", required = false)
  private List<AccountCoupon> couponList;

  public List<AccountCoupon> getCouponList() {
    return couponList;
  }

  public void setCouponList(List<AccountCoupon> couponList) {
    this.couponList = couponList;
  }
}
