/*
 * Wraps an ArrayOfAccount_Favorite XML reply, collecting each Account_Favorite child into
 * accountFavoriteList without a wrapper element.
 */
package com.torletec.b.app.entity.account;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfAccount_Favorite",strict = false)
public class ArrayOfAccountFavorite {

  /**
   * Because required = false, a reply with no favorites leaves the list null.
   */
  @ElementList(inline = true, name = "Account_Favorite", required = false)
  private List<AccountFavorite> accountFavoriteList;

  public List<AccountFavorite> getAccountFavoriteList() {
    return accountFavoriteList;
  }

  public void setAccountFavoriteList(List<AccountFavorite> accountFavoriteList) {
    this.accountFavoriteList = accountFavoriteList;
  }
}
