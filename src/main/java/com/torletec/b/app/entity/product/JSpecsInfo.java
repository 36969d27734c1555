/*
 * Plain holder for one product variant's identifiers, colour and size names and stock figures,
 * filled and read through its getters and setters. It has no XML mapping annotations.
 */
package com.torletec.b.app.entity.product;

public class JSpecsInfo {
    private String Sku;
    private String ProductColorID;
    /**
     * ColorID and ProductColorID are stored independently, and the class does not relate one to
     * the other.
     */
    private String ColorID;
    private String ColorName;
    private String ProductSizeID;
    private String SizeName;
    /**
     * Stock is kept as text, separate from the numeric Quantity and ShortStock below, and nothing
     * here converts between them.
     */
    private String Stock;
    /**
     * Quantity and ShortStock are primitive ints, so both read 0 until set rather than null.
     */
    private int Quantity;
    private int ShortStock;

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public String getProductColorID() {
        return ProductColorID;
    }

    public void setProductColorID(String productColorID) {
        ProductColorID = productColorID;
    }

    public String getColorID() {
        return ColorID;
    }

    public void setColorID(String colorID) {
        ColorID = colorID;
    }

    public String getColorName() {
        return ColorName;
    }

    public void setColorName(String colorName) {
        ColorName = colorName;
    }

    public String getProductSizeID() {
        return ProductSizeID;
    }

    public void setProductSizeID(String productSizeID) {
        ProductSizeID = productSizeID;
    }

    public String getSizeName() {
        return SizeName;
    }

    public void setSizeName(String sizeName) {
        SizeName = sizeName;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public int getShortStock() {
        return ShortStock;
    }

    public void setShortStock(int shortStock) {
        ShortStock = shortStock;
    }
}
