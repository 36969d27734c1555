package com.torletec.b.app.entity.orders;

/**
 * One logistics step, read with Gson from the Logistics JSON of Transaction_Orders. Keys are the
 * field names: time, context.
 */
public class LogisticsInfo {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
