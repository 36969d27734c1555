package com.torletec.b.app.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Result flag and message every API reply carries. Subclasses give the @Root. The name attributes
 * bind these fields to the Api_ elements, so the fields can be renamed but the element names cannot.
 */
public class BaseEntity implements Serializable {

    @Element(name = "Api_IsSuccess", required = false) private boolean isSuccess;
    @Element(name = "Api_Message", required = false) private String messageApi;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMessageApi() {
        return messageApi;
    }

    public void setMessageApi(String messageApi) {
        this.messageApi = messageApi;
    }
}
