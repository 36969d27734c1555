/*
 * Wraps the list of OperationProduct entries read from a Products XML element.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Products", strict = false)
public class Products {
	/**
	 * inline = true reads the Product elements as direct children of Products, with no wrapper
	 * element. If none are present, the list stays null rather than empty.
	 */
	@ElementList(name = "Product", required = false, inline = true)
	private List<OperationProduct> operationProducts;

	public List<OperationProduct> getOperationProducts() {
		return operationProducts;
	}

	public void setOperationProducts(List<OperationProduct> operationProducts) {
		this.operationProducts = operationProducts;
	}
}
