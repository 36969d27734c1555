/*
 * Holds one row of a Transaction_Replenish_View XML reply; Simple XML reads the row and
 * ArrayOfReplenish collects the rows. Every field is an optional element named after the field,
 * and the non-strict root ignores any element not declared here. The row carries member, item and
 * parent identifiers and names, a price, an order time and a search text. All of these are kept as
 * sent except Price, which is parsed as a double.
 */
package com.torletec.b.app.entity.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Transaction_Replenish_View" ,strict = false)
public class TransactionReplenish {

  @Element(required = false) private String MemberID;
  @Element(required = false) private String ParentName;
  @Element(required = false) private String ParentID;
  @Element(required = false) private String ItemID;
  @Element(required = false) private String ItemName;
  /**
   * A missing Price element leaves 0.0.
   */
  @Element(required = false) private double Price;
  /**
   * OrderTime stays the raw string from the XML; this class does no date parsing.
   */
  @Element(required = false) private String OrderTime;
  @Element(required = false) private String SearchText;
  @Element(required = false) private String ProductID;
  @Element(required = false) private String ShowPic;

  public String getMemberID() {
    return MemberID;
  }

  public void setMemberID(String memberID) {
    MemberID = memberID;
  }

  public String getItemID() {
    return ItemID;
  }

  public void setItemID(String itemID) {
    ItemID = itemID;
  }

  public String getOrderTime() {
    return OrderTime;
  }

  public void setOrderTime(String orderTime) {
    OrderTime = orderTime;
  }

  public String getShowPic() {
    return ShowPic;
  }

  public void setShowPic(String showPic) {
    ShowPic = showPic;
  }

  public double getPrice() {
    return Price;
  }

  public void setPrice(double price) {
    Price = price;
  }

  public String getProductID() {
    return ProductID;
  }

  public void setProductID(String productID) {
    ProductID = productID;
  }

  public String getItemName() {
    return ItemName;
  }

  public void setItemName(String itemName) {
    ItemName = itemName;
  }

  public String getSearchText() {
    return SearchText;
  }

  public void setSearchText(String searchText) {
    SearchText = searchText;
  }

  public String getParentName() {
    return ParentName;
  }

  public void setParentName(String parentName) {
    ParentName = parentName;
  }

  public String getParentID() {
    return ParentID;
  }

  public void setParentID(String parentID) {
    ParentID = parentID;
  }
}
