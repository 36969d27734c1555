/*
 * Deserializes an ArrayOfProduct XML root into a list of OperationProduct entries, and child
 * elements that have no matching field are ignored.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfProduct", strict = false)
public class ArrayOfProduct {

    /**
     * Entries sit directly under the root with no wrapper element, so allow for a null list when
     * no entries appear.
     */
    @ElementList(name = "Product", required = false, inline = true)
    private List<OperationProduct> productList;

    public List<OperationProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<OperationProduct> productList) {
        this.productList = productList;
    }
}
