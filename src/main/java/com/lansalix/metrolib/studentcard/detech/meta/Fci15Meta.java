/*
 * Extracts fields from a raw card data block at fixed offsets and decides whether the card is a
 * student card from the hex of its ID. The getters return null until parse has run.
 */
package com.lansalix.metrolib.studentcard.detech.meta;

import androidx.annotation.NonNull;

import com.lansalix.metrolib.studentcard.detech.common.HexUtils;

/**
 * 基础卡解析
 */
public class Fci15Meta {

    private byte[] id;
    private byte version;
    private byte[] product;
    private byte[] dateStart;
    private byte[] dateValidity;

    /**
     * 解析数据
     */
    public void parse(byte[] data) {
        // Offsets are passed to HexUtils.splice as start and end positions: the ID from 10 to 20,
        // dates from 20, and the product from 0 to 8, with the version taken as the single byte at
        // 8.
        id = HexUtils.splice(data, 10, 20);
        version = data[8];
        dateStart = HexUtils.splice(data, 20, 24);
        // dateValidity begins at offset 20 like dateStart but ends at 28, so its first part
        // overlaps dateStart.
        dateValidity = HexUtils.splice(data, 20, 28);
        product = HexUtils.splice(data, 0, 8);
    }

    /**
     * 检查是否是学生卡
     *
     * @return boolean -> true-是 false-不是
     */
    public boolean isStudentCard() {
        // Compares the leading digits of the hex ID, after stripping one leading zero, against a
        // fixed prefix.
        return getFormatCardId(id).startsWith("310489003");
    }

    /**
     * 获取格式化卡ID
     *
     * @param data 卡号数据
     * @return string -> 卡ID
     */
    private String getFormatCardId(byte[] data) {
        String id = HexUtils.bytesToHex(data);
        // Only one leading '0' is dropped, so hex beginning "00" keeps a zero and its digits sit
        // one place later than the prefix.
        if (id.startsWith("0")) {
            return id.substring(1);
        }
        return id;
    }

    public byte[] getId() {
        return id;
    }

    public byte[] getDateStart() {
        return dateStart;
    }

    public byte[] getProduct() {
        return product;
    }

    public byte getVersion() {
        return version;
    }

    public byte[] getDateValidity() {
        return dateValidity;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sd = new StringBuilder();
        sd.append("BasicCardParser:")
                .append("ID:").append(HexUtils.bytesToHex(id))
                .append("\n")
                .append("version:").append(HexUtils.byteToHex(version))
                .append("\n")
                .append("product:").append(HexUtils.bytesToHex(product))
                .append("\n")
                .append("dateValidity:").append(HexUtils.bytesToHex(dateValidity))
                .append("\n");
        return sd.toString();
    }

}
