package com.torletec.b.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One colour of a product in the specs popup: its sizes and the quantity picked for each size,
 * index for index, and their total.
 */
public class ProductSpecsInfo {

    private String colorName;
    private int allNumber;
    private List<String> sizeList = new ArrayList<>();
    private List<Integer> numberList = new ArrayList<>();

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public int getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(int allNumber) {
        this.allNumber = allNumber;
    }

    public List<String> getSizeList() {
        return sizeList;
    }

    public List<Integer> getNumberList() {
        return numberList;
    }
}
