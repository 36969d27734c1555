/*
 * Deserializes a GroupBuys root into its inline OperationGroupBuy entries and skips unmapped
 * children.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 返回系统默认的团购列表
 */

@Root(name = "GroupBuys", strict = false)
public class GroupBuys {
    /**
     * Each entry carries its own nested item list through its groupBuyItems field, and this outer
     * list can itself be null.
     */
    @ElementList(name = "Operation_GroupBuy", required = false, inline = true)
    private List<OperationGroupBuy> operationGroupBuys;

    public List<OperationGroupBuy> getOperationGroupBuys() {
        return operationGroupBuys;
    }

    public void setOperationGroupBuys(List<OperationGroupBuy> operationGroupBuys) {
        this.operationGroupBuys = operationGroupBuys;
    }
}
