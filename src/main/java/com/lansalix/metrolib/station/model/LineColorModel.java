/*
 * Pairs a line code with the colour string shown for that line.
 */
package com.lansalix.metrolib.station.model;

/**
 * 线路颜色实体模型
 */
public class LineColorModel {
    public String lineColour;
    public String lineCode;
}
