package com.lansalix.metrolib.station.model;

import java.util.List;

/**
 * 车站gps信息实体类
 */
public class BusInfo {

    /**
     * 车站gps信息
     */
    public List<StationDetails> infoList;
}
