/*
 * Holds one delivery address record that Simple XML reads from or writes to an Account_Address
 * element. Every field is an optional child element, so a missing element leaves strings null,
 * booleans false and Sort at 0. Because the root is non-strict, unknown child elements are
 * skipped. Instances can also pass through Java serialization, and lists of them arrive wrapped in
 * ArrayOfAccountAddress.
 */
package com.torletec.b.app.entity.account;

import com.torletec.b.app.entity.BaseEntity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Account_Address", strict = false)
public class AccountAddress  extends BaseEntity implements Serializable {
  /**
   * Each element name comes from the field name, so renaming a field changes the XML tag it maps
   * to; getter and setter names play no part in the mapping.
   */
  @Element(required = false) private String AddressID;
  @Element(required = false) private String MemberID;
  @Element(required = false) private String Address;
  @Element(required = false) private String Receiver;
  @Element(required = false) private String Mobile;
  @Element(required = false) private String LocationID;
  @Element(required = false) private String Location;
  @Element(required = false) private String LocationLong;
  /**
   * A missing IsDel or IsEnable element reads as false, which looks the same as an explicit false.
   */
  @Element(required = false) private boolean IsDel;
  @Element(required = false) private boolean IsEnable;
  /**
   * Stays 0 when the reply has no Sort element.
   */
  @Element(required = false) private int Sort;

  public String getAddress() {
    return Address;
  }

  public void setAddress(String address) {
    Address = address;
  }

  public String getAddressID() {
    return AddressID;
  }

  public void setAddressID(String addressID) {
    AddressID = addressID;
  }

  public boolean isDel() {
    return IsDel;
  }

  public void setDel(boolean del) {
    IsDel = del;
  }

  public String getReceiver() {
    return Receiver;
  }

  public void setReceiver(String receiver) {
    Receiver = receiver;
  }


  public String getLocation() {
    return Location;
  }

  public void setLocation(String location) {
    Location = location;
  }

  public boolean isEnable() {
    return IsEnable;
  }

  public void setEnable(boolean enable) {
    IsEnable = enable;
  }

  public String getLocationLong() {
    return LocationLong;
  }

  public void setLocationLong(String locationLong) {
    LocationLong = locationLong;
  }

  public int getSort() {
    return Sort;
  }

  public void setSort(int sort) {
    Sort = sort;
  }

  public String getMobile() {
    return Mobile;
  }

  public void setMobile(String mobile) {
    Mobile = mobile;
  }

  public String getLocationID() {
    return LocationID;
  }

  public void setLocationID(String locationID) {
    LocationID = locationID;
  }

  public String getMemberID() {
    return MemberID;
  }

  public void setMemberID(String memberID) {
    MemberID = memberID;
  }
}
