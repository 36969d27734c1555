/*
 * Maps a Transaction_PayNow XML element, ignoring unknown child elements, to two optional string
 * fields, PayID and PayRequest, whose names are also the element names; the accessors read and
 * write them unchanged.
 */
package com.torletec.b.app.entity.orders;

import com.torletec.b.app.entity.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Transaction_PayNow", strict = false)
public class TransactionPayNow extends BaseEntity {

    @Element(required = false)
    private String PayID;

    @Element(required = false)
    private String PayRequest;

    public String getPayID() {
        return PayID;
    }

    public void setPayID(String payID) {
        PayID = payID;
    }

    public String getPayRequest() {
        return PayRequest;
    }

    public void setPayRequest(String payRequest) {
        PayRequest = payRequest;
    }
}
