package com.torletec.b.app.entity.account;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A coupon newly issued to the member (GetNewCouponIssue). EndTime is raw text as in
 * Account_Coupon.
 */
@Root(name = "Account_CouponIssue", strict = false)
public class AccountCouponIssue extends BaseEntity {
  @Element(required = false) private String EndTime;

  public String getEndTime() {
    return EndTime;
  }

  public void setEndTime(String endTime) {
    EndTime = endTime;
  }
}
