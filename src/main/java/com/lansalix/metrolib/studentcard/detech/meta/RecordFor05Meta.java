/*
 * Splits a record into a two-byte version, a sub type byte, a main type byte and a two-byte cost
 * at fixed offsets, keeping the whole array, which toString prints alone as hex.
 */
package com.lansalix.metrolib.studentcard.detech.meta;

import com.lansalix.metrolib.studentcard.detech.common.HexUtils;

/**
 * Record meta for 05 data format
 */
public class RecordFor05Meta {

    private final byte[] data;
    private final byte[] version;
    private final byte subType;
    private final byte mainType;
    private final byte[] cost;

    /**
     * 构造实例
     *
     * @param recordData 05metaData
     */
    public RecordFor05Meta(byte[] recordData) {
        version = HexUtils.splice(recordData, 0, 2);
        // Byte 2 holds the sub type and byte 3 the main type; the input needs at least four bytes
        // for these reads.
        subType = recordData[2];
        mainType = recordData[3];
        cost = HexUtils.splice(recordData, 4, 6);
        data = recordData;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getVersion() {
        return version;
    }

    public byte getMainType() {
        return mainType;
    }

    public byte getSubType() {
        return subType;
    }

    public byte[] getCost() {
        return cost;
    }

    @Override
    public String toString() {
        return "RecordFor05Meta{" +
                "data=" + HexUtils.bytesToHex(data) +
                '}';
    }

}
