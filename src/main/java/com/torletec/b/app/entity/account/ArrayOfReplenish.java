/*
 * Wraps an ArrayOfTransaction_Replenish_View XML reply. Each child becomes a TransactionReplenish,
 * whose root name matches the entry name.
 */
package com.torletec.b.app.entity.account;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfTransaction_Replenish_View",strict = false)
public class ArrayOfReplenish {
  /**
   * The children sit directly under the root, and when there are none the list stays null.
   */
  @ElementList(inline = true, name = "Transaction_Replenish_View", required = false)
  private List<TransactionReplenish> replenishList;

  public List<TransactionReplenish> getReplenishList() {
    return replenishList;
  }

  public void setReplenishList(List<TransactionReplenish> replenishList) {
    this.replenishList = replenishList;
  }
}
