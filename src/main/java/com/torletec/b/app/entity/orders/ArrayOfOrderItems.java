/*
 * Wraps the items of an OrderItems XML element as a list, each Transaction_OrderItem child being
 * read inline, with no list wrapper, into a TransactionOrderItem.
 */
package com.torletec.b.app.entity.orders;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "OrderItems", strict = false)
public class ArrayOfOrderItems {

	@ElementList(name = "Transaction_OrderItem", required = false, inline = true)
	private List<TransactionOrderItem> orderItemList;

	public List<TransactionOrderItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(List<TransactionOrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}
}
