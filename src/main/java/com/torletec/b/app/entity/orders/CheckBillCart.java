package com.torletec.b.app.entity.orders;

import com.torletec.b.app.entity.cart.TransactionCart;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items", strict = false)
public class CheckBillCart implements Serializable {

	/**
	 * With inline = true, the Transaction_Cart entries sit directly under Items with no wrapper.
	 * If none are present, the list stays null.
	 */
	@ElementList(name = "Transaction_Cart", required = false, inline = true)
	private List<TransactionCart> transactionCartList;

	public List<TransactionCart> getTransactionCartList() {
		return transactionCartList;
	}

	public void setTransactionCartList(List<TransactionCart> transactionCartList) {
		this.transactionCartList = transactionCartList;
	}
}
