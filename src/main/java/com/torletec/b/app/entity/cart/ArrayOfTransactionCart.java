package com.torletec.b.app.entity.cart;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfTransaction_Cart", strict = false)
public class ArrayOfTransactionCart {

  /**
   * Inline, so each Transaction_Cart sits directly under the root, and with no entries the list
   * stays null.
   */
  @ElementList(inline = true, name = "Transaction_Cart", required = false)
  private List<TransactionCart> transactionCartList;

  public List<TransactionCart> getTransactionCartList() {
    return transactionCartList;
  }

  public void setTransactionCartList(List<TransactionCart> transactionCartList) {
    this.transactionCartList = transactionCartList;
  }
}
