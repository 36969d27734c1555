/*
 * Holds one favorite entry parsed from an Account_Favorite XML element. It combines the favorite's
 * own keys, the reply's status fields and display details such as name, price and picture. Simple
 * XML fills only the annotated fields, each of them optional, and skips unknown elements because
 * the root is non-strict. isLocalCheck has no annotation, so it exists only in memory: it starts
 * false after every parse and is never written to XML. Lists of these arrive wrapped in
 * ArrayOfAccountFavorite.
 */
package com.torletec.b.app.entity.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Account_Favorite",strict = false)
public class AccountFavorite {
  /**
   * The explicit names equal the field names, so they map to the same tags the default would.
   */
  @Element(name = "Api_IsSuccess",required = false) private boolean Api_IsSuccess;
  @Element(name = "Api_Message",required = false) private String Api_Message;

  @Element(required = false) private String FavoriteID;
  @Element(required = false) private int FavoriteType;
  @Element(required = false) private String MemberID;
  @Element(required = false) private String ItemID;
  @Element(required = false) private boolean IsEnable;
  @Element(required = false) private boolean IsDel;
  /**
   * This field is declared boolean, so the ExpireTime element's text is parsed as a boolean, and
   * it stays false when the element is absent.
   */
  @Element(required = false) private boolean ExpireTime;

  @Element(required = false) private String ItemName;
  @Element(required = false) private String ParentID;
  @Element(required = false) private String ParentName;
  /**
   * Stays 0.0 when the Price element is missing, the same value as a price actually sent as zero.
   */
  @Element(required = false) private double Price;
  @Element(required = false) private String ShowPic;
  /**
   * ProductStatus stays 0 when its element is absent.
   */
  @Element(required = false) private int ProductStatus;
  @Element(required = false) private String ProductID;

  //标记该数据被选中
  private boolean isLocalCheck;

  public boolean isApi_IsSuccess() {
    return Api_IsSuccess;
  }

  public void setApi_IsSuccess(boolean api_IsSuccess) {
    Api_IsSuccess = api_IsSuccess;
  }

  public String getApi_Message() {
    return Api_Message;
  }

  public void setApi_Message(String api_Message) {
    Api_Message = api_Message;
  }

  public int getFavoriteType() {
    return FavoriteType;
  }

  public void setFavoriteType(int favoriteType) {
    FavoriteType = favoriteType;
  }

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

  public boolean isExpireTime() {
    return ExpireTime;
  }

  public void setExpireTime(boolean expireTime) {
    ExpireTime = expireTime;
  }

  public String getFavoriteID() {
    return FavoriteID;
  }

  public void setFavoriteID(String favoriteID) {
    FavoriteID = favoriteID;
  }

  public String getShowPic() {
    return ShowPic;
  }

  public void setShowPic(String showPic) {
    ShowPic = showPic;
  }

  public int getProductStatus() {
    return ProductStatus;
  }

  public void setProductStatus(int productStatus) {
    ProductStatus = productStatus;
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

  /**
   * Accessors for the in-memory selection flag; setLocalCheck changes only this object and affects
   * no XML.
   */
  public boolean isLocalCheck() {
    return isLocalCheck;
  }

  public void setLocalCheck(boolean isLocalCheck) {
    this.isLocalCheck = isLocalCheck;
  }
}
