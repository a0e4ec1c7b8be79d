package com.lansalix.metrolib.model;

import java.util.List;

/**
 * A list of trips as the invoice service answers it ({code, msg, data}).
 */
public class MetroTripResultModel {
    private List<MetroTrip> data;

    public List<MetroTrip> getData() {
        return data;
    }
}
