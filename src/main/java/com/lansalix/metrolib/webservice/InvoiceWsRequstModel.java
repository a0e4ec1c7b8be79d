/*
 * Holds the fields of an invoicing request: the setters fill private fields that nothing here
 * reads back, so the field names are what a field-based JSON writer uses as keys.
 */
package com.lansalix.metrolib.webservice;

import java.util.List;

/**
 * The body of a request to invoice trips (sent as JSON).
 */
public class InvoiceWsRequstModel {
    private String userId;
    private String phoneNumber;
    private String appId;
    /**
     * Stored as given, not copied, so later changes the caller makes to the list show up in the
     * request.
     */
    private List<String> consumerIds;
    private String channel;
    private String ticketType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConsumerIds(List<String> consumerIds) {
        this.consumerIds = consumerIds;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
}
