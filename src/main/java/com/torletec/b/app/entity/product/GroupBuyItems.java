/*
 * Wraps the inline list of group-buy item entries that OperationGroupBuy reads from its nested
 * GroupBuyItems element, and extra child elements are ignored.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 返回系统默认的团购详情
 */

@Root(name = "GroupBuyItems", strict = false)
public class GroupBuyItems {

    /**
     * This list can be null when no entries are present, so code reaching it through
     * OperationGroupBuy faces two null checks.
     */
    @ElementList(name = "Operation_GroupBuy", required = false, inline = true)
    private List<OperationGroupBuyItem> groupBuyItemList;

    public List<OperationGroupBuyItem> getGroupBuyItemList() {
        return groupBuyItemList;
    }

    public void setGroupBuyItemList(List<OperationGroupBuyItem> groupBuyItemList) {
        this.groupBuyItemList = groupBuyItemList;
    }
}
