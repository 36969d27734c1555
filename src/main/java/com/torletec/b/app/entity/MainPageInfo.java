/*
 * Maps the App_MainPage XML document with Simple XML. Its four sections are group buys, banners,
 * boards and products, and each can be missing.
 */
package com.torletec.b.app.entity;

import com.torletec.b.app.entity.product.Banners;
import com.torletec.b.app.entity.product.Boards;
import com.torletec.b.app.entity.product.GroupBuys;
import com.torletec.b.app.entity.product.Products;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false makes the parser ignore unknown elements instead of failing, so new server fields
 * do not break parsing.
 */
@Root(name="App_MainPage",strict=false)
public class MainPageInfo {
    /**
     * required=false means a missing section leaves its field null, so every getter here can
     * return null.
     */
    @Element(required=false, name = "GroupBuys")
    private GroupBuys groupBuys;
    @Element(required=false, name = "Banners")
    private Banners banners;
    @Element(required=false, name = "Boards")
    private Boards boards;
    @Element(required=false, name = "Products")
    private Products products;

    public GroupBuys getGroupBuys() {
        return groupBuys;
    }

    public void setGroupBuys(GroupBuys groupBuys) {
        this.groupBuys = groupBuys;
    }

    public Banners getBanners() {
        return banners;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    public Boards getBoards() {
        return boards;
    }

    public void setBoards(Boards boards) {
        this.boards = boards;
    }

    public Products getProducts() {
        return products;
    }

    public void setProducts(Products products) {
        this.products = products;
    }
}
