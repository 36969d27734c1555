/*
 * Wraps an ArrayOfAccount_Address XML reply, collecting each Account_Address child into
 * addressList without an extra wrapper element.
 */
package com.torletec.b.app.entity.account;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfAccount_Address",strict = false)
public class ArrayOfAccountAddress {

  /**
   * Because required = false, a reply with no entries leaves the list null rather than empty.
   */
  @ElementList(inline = true, name = "Account_Address", required = false)
  private List<AccountAddress> addressList;

  public List<AccountAddress> getAddressList() {
    return addressList;
  }

  public void setAddressList(List<AccountAddress> addressList) {
    this.addressList = addressList;
  }
}
