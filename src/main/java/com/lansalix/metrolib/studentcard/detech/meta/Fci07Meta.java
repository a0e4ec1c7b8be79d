/*
 * Parses a fixed-layout record: one type byte, four date bytes, four year bytes, then three
 * tag-length-value entries read in sequence. Each entry's value is kept only when its tag matches
 * the one expected at that position (0x61, 0x62, 0x63); otherwise that field stays null. The
 * getters return the stored arrays, and toString renders every part as hex.
 */
package com.lansalix.metrolib.studentcard.detech.meta;

import com.lansalix.metrolib.studentcard.detech.common.ByteArrayReader;
import com.lansalix.metrolib.studentcard.detech.common.HexUtils;

/**
 * Fci07头解析器
 */
public class Fci07Meta {

    private byte[] data;
    private byte type;
    private byte[] date, year, studentIDCard, studentSchoolCard, studentName;

    public Fci07Meta(byte[] data) {
        this.data = data;
        ByteArrayReader reader = new ByteArrayReader(data);
        this.type = reader.read();
        this.date = reader.read(4);
        this.year = reader.read(4);

        byte code = reader.read();
        byte len = reader.read();
        byte[] val = reader.read(len);
        // A mismatched tag still consumes its length and value, so the next entry is read from the
        // following position rather than realigning on a tag.
        if (code == 0x61) {
            studentIDCard = val;
        }
        // Position matters: a 0x62 entry appearing first would be skipped, not stored.
        code = reader.read();
        len = reader.read();
        val = reader.read(len);
        if (code == 0x62) {
            studentSchoolCard = val;
        }
        code = reader.read();
        len = reader.read();
        val = reader.read(len);
        if (code == 0x63) {
            studentName = val;
        }
    }

    public byte getType() {
        return type;
    }

    public byte[] getDate() {
        return date;
    }

    public byte[] getYear() {
        return year;
    }

    public byte[] getStudentIDCard() {
        return studentIDCard;
    }

    public byte[] getStudentSchoolCard() {
        return studentSchoolCard;
    }

    public byte[] getStudentName() {
        return studentName;
    }

    @Override
    public String toString() {
        return "Fci07Meta{" +
                "data=" + HexUtils.bytesToHex(data) +
                ", type=" + type +
                ", date=" + HexUtils.bytesToHex(date) +
                ", year=" + HexUtils.bytesToHex(year) +
                ", studentIDCard=" + HexUtils.bytesToHex(studentIDCard) +
                ", studentSchoolCard=" + HexUtils.bytesToHex(studentSchoolCard) +
                ", studentName=" + HexUtils.bytesToHex(studentName) +
                '}';
    }
}
