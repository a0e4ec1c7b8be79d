// Stand-in for the Guangzhou metro ride-code library (com.infothinker.gzmetrolite): a private SDK no registry
// serves.
// The names of the library's server methods.
package com.infothinker.gzmetrolite.contract;

public interface GzApi {
    String FINISH_TRIP = "finishTrip";
    String GET_GZ_OPEN_STATUS = "getGzOpenStatus";
    String GET_HYPER_LINK = "getHyperLink";
    String GET_PAYMENT_STATUS_LIST = "getPaymentStatusList";
    String GET_SIGN_PARAM = "getSignParam";
    String GET_SUPPLEMENT_RECORD_COUNT = "getSupplementRecordCount";
    String GET_SUP_LIST = "getSupList";
    String GET_TICKET_STATUS = "getTicketStatus";
    String GET_TRIP_LIST = "getTripList";
    String LOGOUT = "logout";
    String MAKEUP_TRIP = "makeupTrip";
    String OPEN_HYPER_LINK = "openHyperLink";
    String TERMINATE_CHANNEL = "terminateChannel";
}
