package com.torletec.b.app.entity.orders;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request, read with Gson from Transaction_PayNow's PayRequest JSON. Keys are the
 * field names, except "package", a Java keyword.
 */
public class WeChatPayInfo {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String wxPackage;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getWxPackage() {
        return wxPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
