package com.torletec.b.app.entity.product;

/**
 * One product property (name and value), read with Gson from the Propertys JSON. Like
 * JSpecsInfo, the keys are the capitalised field names.
 */
public class JPropertyInfo {
    private String PropName;
    private String PropValue;

    public String getPropName() {
        return PropName;
    }

    public String getPropValue() {
        return PropValue;
    }
}
