// Stand-in for the Beijing ride-code SDK (com.ruubypay.subwaycode.sdk): a private SDK no registry serves.
// A trip still being matched.
package com.ruubypay.subwaycode.sdk.session.qrcode.model.res;

public class RPGetMatchingRecordResBean {
    private String travelStatus;
    private String ticketType;
    private String startStation;
    private String productType;
    private long exitMillis;
    private String exitAdditionHashValue;
    private long entryMillis;
    private String entryAdditionHashValue;
    private String endStation;

    public String getTravelStatus() {
        return travelStatus;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getProductType() {
        return productType;
    }

    public long getExitMillis() {
        return exitMillis;
    }

    public String getExitAdditionHashValue() {
        return exitAdditionHashValue;
    }

    public long getEntryMillis() {
        return entryMillis;
    }

    public String getEntryAdditionHashValue() {
        return entryAdditionHashValue;
    }

    public String getEndStation() {
        return endStation;
    }
}
