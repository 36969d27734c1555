/*
 * Holds one coupon record that Simple XML maps from an Account_Coupon element; lists of them
 * arrive through ArrayOfAccountCoupon. Every field is optional and the root is non-strict, so
 * missing elements keep their defaults and extra ones are ignored. Amount, StartTime and EndTime
 * stay as the raw strings from the XML, and nothing here parses or compares them.
 */
package com.torletec.b.app.entity.account;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Account_Coupon",strict = false)
public class  AccountCoupon  implements Serializable {
  @Element(required = false) private String Description;
  @Element(required = false) private String Amount;
  @Element(required = false) private String StartTime;
  @Element(required = false) private String EndTime;
  @Element(required = false) private boolean IsEnable;
  /**
   * Status stays 0 and IsEnable stays false when their elements are absent, so a default looks the
   * same as a zero or false that was actually sent.
   */
  @Element(required = false) private int Status;
  @Element(required = false) private String MemberCouponID;
  @Element(required = false) private String UseCondition;

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }

  public String getAmount() {
    return Amount;
  }

  public void setAmount(String amount) {
    Amount = amount;
  }

  public String getStartTime() {
    return StartTime;
  }

  public void setStartTime(String startTime) {
    StartTime = startTime;
  }

  public boolean isEnable() {
    return IsEnable;
  }

  public void setEnable(boolean enable) {
    IsEnable = enable;
  }

  public int getStatus() {
    return Status;
  }

  public void setStatus(int status) {
    Status = status;
  }

  public String getUseCondition() {
    return UseCondition;
  }

  public void setUseCondition(String useCondition) {
    UseCondition = useCondition;
  }

  public String getEndTime() {
    return EndTime;
  }

  public void setEndTime(String endTime) {
    EndTime = endTime;
  }

  public String getMemberCouponID() {
    return MemberCouponID;
  }

  public void setMemberCouponID(String memberCouponID) {
    MemberCouponID = memberCouponID;
  }
}
