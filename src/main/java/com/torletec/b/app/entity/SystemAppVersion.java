/*
 * Maps the System_AppVersion XML element with Simple XML. It holds the app version, app id,
 * upgrade description and upgrade type, and is Serializable so it can travel in an Intent or
 * Bundle.
 */
package com.torletec.b.app.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "System_AppVersion", strict = false)
public class SystemAppVersion extends BaseEntity implements Serializable {

    /**
     * No name is given, so the XML tag must match the field name exactly, including its capital
     * letter.
     */
    @Element(required = false)
    private String Version;
    @Element(required = false)
    private String AppID;
    @Element(required = false)
    private String UpgradeDesc;
    /**
     * An int: when the element is missing it keeps the default 0, so 0 cannot be told apart from
     * an absent value.
     */
    @Element(required = false)
    private int UpgradeType;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getUpgradeDesc() {
        return UpgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        UpgradeDesc = upgradeDesc;
    }

    public int getUpgradeType() {
        return UpgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        UpgradeType = upgradeType;
    }
}
