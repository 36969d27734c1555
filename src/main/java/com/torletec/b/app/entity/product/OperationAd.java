/*
 * Maps one Operation_Ad XML element onto an advertisement record with a name, ID, pictures, sort
 * order, detail and enable, delete and system flags. The field annotations drive the mapping,
 * every element is optional, and unknown elements are ignored. The getters and setters only read
 * and assign the fields.
 */
package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Operation_Ad", strict = false)
public class OperationAd {

    /**
     * 广告名称
     */
    @Element(name = "Name", required = false)
    private String name;

    /**
     * ID
     */
    @Element(name = "AdID", required = false)
    private String AdID;

    /**
     * 广告图片
     */
    @Element(name = "AdPics", required = false)
    private String AdPics;

    /**
     * 广告排序
     */
    @Element(name = "Sort", required = false)
    private int sort;

    /**
     * 是否有效
     */
    @Element(name = "IsEnable", required = false)
    private boolean isEnable;

    /**
     * 是否删除
     */
    @Element(name = "IsDel", required = false)
    private boolean isDel;

    /**
     * 广告详情
     */
    @Element(name = "Detail", required = false)
    private String detail;

    /**
     * 是否系统广告
     */
    @Element(name = "IsSystem", required = false)
    private boolean isSystem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sort stays 0 when the Sort element is absent, so every ad without a sort value ties at 0.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Reads false when IsEnable is missing, because the primitive keeps its default, and the same
     * holds for isDel and isSystem.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The boolean accessors drop the "is" prefix from the setters, so setSystem and setEnable
     * write isSystem and isEnable.
     */
    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    public String getAdID() {
        return AdID;
    }

    public void setAdID(String adID) {
        AdID = adID;
    }

    /**
     * Returns AdPics as one raw string, and no splitting into several pictures is done here.
     */
    public String getAdPics() {
        return AdPics;
    }

    public void setAdPics(String adPics) {
        AdPics = adPics;
    }
}
