/*
 * Deserializes a banner container element into a list of OperationBanner entries, and unrecognised
 * child elements are skipped.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Banners {

    /**
     * Entries appear inline as direct children, so callers should allow for a null list when no
     * banner entries are present.
     */
    @ElementList(name = "Operation_Banner", required = false, inline = true)
    private List<OperationBanner> operationBanners;

    public List<OperationBanner> getOperationBanners() {
        return operationBanners;
    }

    public void setOperationBanners(List<OperationBanner> operationBanners) {
        this.operationBanners = operationBanners;
    }
}
