/*
 * Holds one banner's ID, name, picture and link URL as read from an Operation_Banner element. The
 * fields are public and are also exposed through getters and setters.
 */
package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root is not marked strict = false, so it keeps the library's default strictness toward
 * unknown child elements, unlike the containing Banners class.
 */
@Root(name = "Operation_Banner")
public class OperationBanner {

    @Element(required = false)
    public
    String BannerID;
    @Element(required = false)
    public
    String Name;
    @Element(required = false)
    public
    String BannerPic;
    @Element(required = false)
    public
    String Url;

    public String getBannerID() {
        return BannerID;
    }

    public void setBannerID(String bannerID) {
        BannerID = bannerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBannerPic() {
        return BannerPic;
    }

    public void setBannerPic(String bannerPic) {
        BannerPic = bannerPic;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
