package com.lansalix.metrolib.nfc.model;

/**
 * One trip record of the card (file 0x18 layout).
 */
public class IDCardLog {
    public byte[] index;
    public byte[] limit;
    public byte[] money;
    public byte type;
    public byte[] terminal;
    public byte[] data;
    public byte[] time;
}
