/*
 * Maps the ArrayOfTransaction_Orders root to a list of TransactionOrders, each Transaction_Orders
 * child sitting directly under the root; when none are present the list is left null rather than
 * empty.
 */
package com.torletec.b.app.entity.orders;

import com.torletec.b.app.entity.BaseEntity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfTransaction_Orders", strict = false)
public class ArrayOfTransactionOrders extends BaseEntity{

	@ElementList(name = "Transaction_Orders", required = false, inline = true)
	private List<TransactionOrders> ordersList;

	public List<TransactionOrders> getOrdersList() {
		return ordersList;
	}

	public void setOrdersList(List<TransactionOrders> ordersList) {
		this.ordersList = ordersList;
	}
}
