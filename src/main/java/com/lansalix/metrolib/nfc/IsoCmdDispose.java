/*
 * Works out card details from raw NFC card responses as byte arrays. The get*FILE methods send a
 * response through three steps: fileHeadCat cuts out one nested value, getFileSeparated splits
 * that value into length-prefixed entries, and getFile returns the entry value that matches one of
 * the AID arrays. The other helpers read fields at fixed offsets: IDs, dates, money limits, signed
 * balances and 23-byte transaction records. readLog turns a record into a JSON string, and its
 * IDCard overload also appends the record to that card's lists. Every method is static and
 * stateless, apart from the public AID arrays that getFile reads on each call.
 */
package com.lansalix.metrolib.nfc;

import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.nfc.model.IDCardLog;
import com.lansalix.metrolib.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IsoCmdDispose {
    static final String TAG = "IsoCmdDispose";
    // <editor-fold defaultstate="collapsed" desc="AID">

    //0x00,0xA4,0x04,0x00,0x08
    public static byte[] FINANCIAL_AID_8 = new byte[]{(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x01};
    //0x00,0xA4,0x04,0x00,0x08,
    public static byte[] CASH_AID_8 = new byte[]{(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x32, (byte) 0x01, (byte) 0x01, (byte) 0x06};
    //0x00,0xA4,0x04,0x00,0x08
    public static byte[] WALLET_AID_8 = new byte[]{(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x32, (byte) 0x01, (byte) 0x01, (byte) 0x05};
    //00,0xA4,0x04,0x00,0x10
    public static byte[] WALLET_AID_16 = new byte[]{(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x32, (byte) 0x4D, (byte) 0x4F, (byte) 0x54, (byte) 0x2E, (byte) 0x43, (byte) 0x50, (byte) 0x54, (byte) 0x49, (byte) 0x43, (byte) 0x30, (byte) 0x32};
    //0x00,0xA4,0x04,0x00,0x09
    public static byte[] INDUSTRY_AID_9 = new byte[]{(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x86, (byte) 0x98, (byte) 0x08, (byte) 0x01};

    // </editor-fold>

    /**
     * 类型解析
     * <p>
     * 获取指定类型的文件
     * *封装(proteted)的
     */
    // <editor-fold defaultstate="collapsed" desc="类型解析（数据处理）">
    protected static byte[] getFINANCIALFILE(final byte[] fileAll) {
        // A null or empty result from fileHeadCat ends the method with null. Otherwise the result
        // of getFile is the matching AID bytes themselves, not a larger file. It is null when no
        // entry matches the financial AID.
        byte[] fileAll2 = fileHeadCat(fileAll);
        if (fileAll2 != null && fileAll2.length > 0) {
            List<byte[]> list = new ArrayList<>();
            getFileSeparated(fileAll2, list);
            return getFile(list, 1);
        }
        return null;
    }

    protected static byte[] getCASHFILE(final byte[] fileAll) {
        byte[] fileAll2 = fileHeadCat(fileAll);
        if (fileAll2 != null && fileAll2.length > 0) {
            List<byte[]> list = new ArrayList<>();
            getFileSeparated(fileAll2, list);
            return getFile(list, 2);
        }
        return null;
    }

    /**
     * File type 3 matches either the 8-byte or the 16-byte wallet AID. getFile chooses between
     * them by the entry's length byte.
     */
    protected static byte[] getWALLETFILE(final byte[] fileAll) {
        byte[] fileAll2 = fileHeadCat(fileAll);
        if (fileAll2 != null && fileAll2.length > 0) {
            List<byte[]> list = new ArrayList<>();
            getFileSeparated(fileAll2, list);
            return getFile(list, 3);
        }
        return null;
    }

    /**
     * Uses the same pipeline as the other get*FILE methods, with file type 4, the 9-byte industry
     * AID.
     */
    protected static byte[] getINDUSTRY(final byte[] fileAll) {
        byte[] fileAll2 = fileHeadCat(fileAll);
        if (fileAll2 != null && fileAll2.length > 0) {
            List<byte[]> list = new ArrayList<>();
            getFileSeparated(fileAll2, list);
            return getFile(list, 4);
        }
        return null;
    }

    /**
     * Builds the ID from bytes 10 to 19. Byte 10 goes through BCDtoInt and is appended as a
     * number. Each of the nine bytes after it is appended as two uppercase hex digits. The result
     * is that number followed by 18 hex characters. An array shorter than 20 bytes throws.
     */
    public static String getCardID(byte[] data) {//卡物理编号
        String cid = "";
        for (int i = 0; i < 10; i++) {
            if (i == 0)
                cid += (AByteArray.BCDtoInt(data[i + 10]));
            else
                cid += (String.format("%02X", data[i + 10]));
        }
        return cid;
    }

    /**
     * Covers the same ten bytes that getCardID reads, bytes 10 to 19, but returns them raw.
     */
    public static byte[] getCardID_Byte(byte[] data) {//卡物理编号
        return new AByteArray(data)
                .cut(10, 19).getBytes();
    }

    protected static byte[] getINSTITUTION(final byte[] data) {
        byte[] INSTITUTION = AByteArray.copyOfRange(data, 0, 7);
        if (INSTITUTION != null)
            return INSTITUTION;
        return null;
    }

    protected static int getVERSION(final byte[] data) {
        // Reads the single byte at offset 8 as an int, through byteToInt.
        return AByteArray.byteToInt(data[8]);
    }

    protected static String getSTARTDATE(final byte[] data) {
        return getDATE(data, 20, 4);
    }

    /**
     * Decodes six BCD bytes from offset 3, divides them by 100 and appends a fixed ".00", so the
     * fraction part is always shown as zero.
     */
    protected static String getMoneyUpperLimit(final byte[] data) {
        String LIMITMONEY = (AByteArray.BCDtoInt(data, 3, 6)) / 100 + ".00";
        if (LIMITMONEY != null)
            return LIMITMONEY;
        return null;
    }

    protected static String getENDDATE(final byte[] data) {
        return getDATE(data, 24, 4);
    }

    /**
     * Returns the BCD value as a decimal string. getSTARTDATE reads the four bytes at offset 20,
     * and getENDDATE reads the four at offset 24.
     */
    protected static String getDATE(final byte[] src, int from, int len) {
        String date = "" + AByteArray.BCDtoInt(src, from, len);
        if (date != null)
            return date;
        return null;
    }

    protected static String getSTART_END_DATE(final byte[] data) {
        // Prints each byte of 20 to 27 as two hex digits, so BCD date bytes show as their digits.
        // For each date, the first two bytes are joined and the third and fourth follow after
        // dots, and the two dates are separated by " - ".
        String START_END_DATE = String.format("%02X%02X.%02X.%02X - %02X%02X.%02X.%02X",
                data[20], data[21], data[22], data[23], data[24], data[25], data[26], data[27]);
        if (START_END_DATE != null)
            return START_END_DATE;
        return null;
    }

    protected static String getBALANCEString(final byte[]... balance) {
        // The int difference is formatted as is, with no division by 100. A difference of 1500
        // prints as "1500.00".
        DecimalFormat dFormat = new DecimalFormat("0.00");
        return dFormat.format(getBALANCE(balance));
    }

    protected static int getBALANCE(final byte[]... balance) {
        // Needs at least two arrays, or balance[1] throws. The result is the first balance minus
        // the second, each decoded by parseBalance.
        return parseBalance(balance[0]) - parseBalance(balance[1]);
    }

    protected static int getMoney(final byte[] data) {
        return parseBalance(data);
    }

    /**
     * 读取日志
     */
    protected static String readLog(final byte[] data, final IDCard idCard) {
        String jsonS = "";
        try {
            // The record fields lie back to back over bytes 0 to 22. Each span is used with an
            // inclusive end: the date span 16 to 19 is indexed at 0 to 3 and the time span 20 to
            // 22 at 0 to 2. A record shorter than 10 bytes makes data[9] throw. Only JSONException
            // is caught here, so that error leaves this method.
            IDCardLog log = new IDCardLog();
            log.index = AByteArray.copyOfRange(data, 0, 1);//交易索引号
            log.limit = AByteArray.copyOfRange(data, 2, 4);//交易限额
            log.money = AByteArray.copyOfRange(data, 5, 8);//交易金额
            log.type = data[9];//交易类型标识
            log.terminal = AByteArray.copyOfRange(data, 10, 15);//终端机编号
            log.data = AByteArray.copyOfRange(data, 16, 19);//日期
            log.time = AByteArray.copyOfRange(data, 20, 22);//时间
            JSONObject json = new JSONObject();
            //时间
            json.put("time", String.format("%02X%02X.%02X.%02X %02X:%02X:%02X ",
                    log.data[0], log.data[1], log.data[2], log.data[3],
                    log.time[0], log.time[1], log.time[2]));
            // Type bytes 1 to 3 give payType 1, and 4, 5, 6 and 9 give payType -1. -121 is the
            // signed value of the byte 0x87.
            switch (AByteArray.byteToInt(data[9])) {
                case 1:
                case 2:
                case 3:
                    json.put("type", "充值");
                    json.put("payType", 1);
                    break;
                case 4:
                case 5:
                case 6:
                case 9:
                    //主类型 0x87 的卡记为刷卡
                    if (idCard._05_MainType == -121) {
                        json.put("type", "刷卡");
                    } else {
                        json.put("type", "消费");
                    }
                    json.put("payType", -1);
                    break;
                default:
                    // An unknown type returns null before anything is added to idCard, so the
                    // card's lists hold only records of known types.
                    return null;
            }
            //JSON:金额
            json.put("fee", getMoneyFormat(parseBalance(log.money) / 100f));

            jsonS = json.toString();

            //日志历史
            idCard.historyList.add(jsonS);
            idCard.logList.add(log);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("NFC：readLog：" + e.getMessage());
        }
        return jsonS;
    }

    /**
     * Reads the same record layout as the overload above. It does not touch any card state, and it
     * catches every exception, returning "" in that case. Type 9 and the main-type check are not
     * handled specially here: every payment type is labelled 消费.
     */
    protected static String readLog(final byte[] data) {
        String jsonS = "";
        try {
            byte[] time_data = AByteArray.copyOfRange(data, 16, 19);//日期
            byte[] time_time = AByteArray.copyOfRange(data, 20, 22);//时间
            byte[] time_01 = AByteArray.copyOfRange(data, 10, 15);//终端机编号
            byte[] time_02 = AByteArray.copyOfRange(data, 5, 8);//交易金额
            byte[] time_03 = AByteArray.copyOfRange(data, 2, 4);//交易限额

            JSONObject json = new JSONObject();
            //时间
            json.put("time", String.format("%02X%02X.%02X.%02X %02X:%02X:%02X ",
                    time_data[0], time_data[1], time_data[2], time_data[3],
                    time_time[0], time_time[1], time_time[2]));
            //类型
            switch (AByteArray.byteToInt(data[9])) {
                case 1:
                case 2:
                case 3:
                    json.put("type", "充值");
                    json.put("payType", 1);
                    break;
                case 4:
                case 5:
                case 6:
                    json.put("type", "消费");
                    json.put("payType", -1);
                    break;
                case 9:
                    json.put("type", "消费");
                    json.put("payType", -1);
                    break;
                default:
                    return null;
            }
            //交易金额
            json.put("fee", "" + parseBalance(time_02) / 100.0);
            jsonS = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("NFC：readLog：" + e.getMessage());
        }


        return jsonS;
    }

    /**
     * getOldMoney, getTransactionNumber, getRandomNumber and getMAC take separate slices of one
     * response: bytes 0 to 3, 4 to 5, 8 to 11 and 12 to 15. Bytes 6 and 7 are not read.
     */
    public static byte[] getOldMoney(byte[] data) {
        return new byte[]{data[0], data[1], data[2], data[3]};
    }

    public static byte[] getTransactionNumber(byte[] data) {
        return new byte[]{data[4], data[5]};
    }

    public static byte[] getRandomNumber(byte[] data) {
        return new byte[]{data[8], data[9], data[10], data[11]};
    }

    public static byte[] getMAC(byte[] data) {
        return new byte[]{data[12], data[13], data[14], data[15]};
    }

    /**
     * Applied to one response, getTAC returns bytes 0 to 3 and getTranscationProveTAC returns
     * bytes 4 to 7.
     */
    public static byte[] getTAC(byte[] data) {
        return new byte[]{data[0], data[1], data[2], data[3]};
    }

    public static byte[] getTranscationProveTAC(byte[] data) {
        return new byte[]{data[4], data[5], data[6], data[7]};
    }

    public static byte getKeyIndex(byte[] data) {
        return data[4];
    }

    // </editor-fold>

    //获取文件详细信息（对于并行存储卡文件,而非并联文件）
    private static HashMap<String, Object> getCardInfo(final byte[] data, int fileType) {
        // Parse errors are logged and do not propagate. The map then keeps whatever entries were
        // put before the failure, and it is empty when parsing fails at the start.
        HashMap<String, Object> map = new HashMap<>();
        try {
            fillCardInfo(data, fileType, map);
        } catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
            LogUtils.e("NFC：getCardInfo：" + e.getMessage());
        }
        return map;
    }

    private static void fillCardInfo(final byte[] data, int fileType, HashMap<String, Object> map) {
        // Finds the template the same way as fileHeadCat. Example: len_all 30 and len_template 8
        // give des_len_file 20. The template then runs from 10 to 29 of the inner block, which is
        // everything after its first nested element.
        int len_all = AByteArray.byteToInt(data[1]);
        byte[] fileall = AByteArray.copyOfRange(data, 2, len_all + 1);

        int len_template = AByteArray.byteToInt(fileall[1]);
        int des_len_file = len_all - len_template - 2;
        byte[] template = AByteArray
                .copyOfRange(fileall, 2 + len_template, 1 + len_template + des_len_file);

        if (fileType == 1) {
            //PBOC文件
            int index = 3 + AByteArray.byteToInt(template[3]);
            // This local TAG hides the String field TAG inside this method.
            byte[] TAG = AByteArray.copyOfRange(template, 4, index);
            map.put("TAG", TAG);
            index += 6;
            // template[index] gives both the PDOL length and the place the value starts, at index
            // + 1.
            byte[] PDOL = AByteArray.copyOfRange(template, index + 1, index + AByteArray.byteToInt(template[index]));
            map.put("PDOL", PDOL);
            // template[index] is still the PDOL length here. The jump therefore skips the PDOL and
            // 6 more bytes, landing on the length byte of the info block.
            index += AByteArray.byteToInt(template[index]) + 6;
            byte[] info = AByteArray.copyOfRange(template, index + 1, AByteArray.byteToInt(template[index]) + index);
            //发卡机构
            map.put("INSTITUTION", AByteArray.copyOfRange(info, 0, 7));
            //物理ID 10位
            String cid = "";
            // The ID comes from info[9] as a BCD number, then eight bytes as hex, then only the
            // high nibble of info[18], decoded through BCDtoInt.
            for (int i = 0; i < 10; i++) {
                if (i == 0)
                    cid += (AByteArray.BCDtoInt(info[i + 9]));
                else if (i == 9) {
                    cid += (AByteArray.BCDtoInt((byte) ((AByteArray.byteToInt(info[i + 9]) >> 4) & 0xFF)));
                } else
                    cid += (String.format("%02X", info[i + 9]));
            }
            map.put("CID", cid);
            //recordSize
            byte[] data2 = AByteArray.copyOfRange(data, data.length - 5 - 1, data.length - 5 - 1 + 5);
            // 读取每个文件记录长度
            if (data2[0] == (byte) 0x9F && data2[1] == 0x4D) {
                map.put("RECORDSIZE", AByteArray.byteToInt(data2[data2.length - 1]));
            } else {
                // When the tail does not match, the record size defaults to 10.
                map.put("RECORDSIZE", 10);
            }
        } else if (fileType == 2) {
            //现金文件
            byte[] info = AByteArray.copyOfRange(template, 9, (AByteArray.byteToInt(template[8]) + 8));
            //发卡机构
            map.put("INSTITUTION", AByteArray.copyOfRange(info, 0, 7));
            //1.版本(1);
            map.put("VERSION", AByteArray.byteToInt(info[9]));
            //2.账户ID
            String cid = "";
            for (int i = 0; i < 10; i++) {
                if (i == 0)
                    cid += (AByteArray.BCDtoInt(info[i + 10]));
                else
                    cid += (String.format("%02X", info[i + 10]));
            }
            map.put("CID", cid);
            //3.开始日期，终止日期(4+4)共8byte;
            map.put("STARTDATE", "" + AByteArray.BCDtoInt(info, 20, 4));
            map.put("ENDDATE", "" + AByteArray.BCDtoInt(info, 24, 4));
            map.put("START_END_DATE",
                    String.format("%02X%02X.%02X.%02X - %02X%02X.%02X.%02X",
                            info[20], info[21], info[22], info[23],
                            info[24], info[25], info[26], info[27]));
        }
    }

    //文件外观
    private static byte[] fileHeadCat(final byte[] fileAll) {
        // A null input returns null before anything is indexed. An array too short for any of the
        // derived offsets is logged and also gives null.
        if (fileAll == null) {
            return null;
        }
        try {
            int len_all = AByteArray.byteToInt(fileAll[1]);
            byte[] fileousside = AByteArray.copyOfRange(fileAll, 2, len_all + 1);

            int len_template = AByteArray.byteToInt(fileousside[1]);
            int des_len_file = len_all - len_template - 2;
            byte[] template = AByteArray
                    .copyOfRange(fileousside, 2 + len_template, 1 + len_template + des_len_file);
            // template[4] is the length of the value that starts at template[5]. That value is
            // what getFileSeparated later splits.
            int fcp_len_tag = AByteArray.byteToInt(template[4]);
            //十六进制查看（AID）
            return AByteArray.copyOfRange(template, 5, 4 + fcp_len_tag);
        } catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
            LogUtils.e("NFC：fileHeadCat：" + e.getMessage());
            return null;
        }
    }

    //单个文件分离
    private static void getFileSeparated(final byte[] fileAll, List<byte[]> list) {
        //总文件长度
        if (fileAll != null && fileAll.length > 0) {
            try {
                //得到模板文件长度头
                int len_fcp = AByteArray.byteToInt(fileAll[1]);
                //模板文件
                byte[] fcp = AByteArray.copyOfRange(fileAll, 2, len_fcp + 1);
                //得到有效单课长度
                int average_len = (fileAll.length - len_fcp - 2);
                // Each entry is the value of one element, with the leading tag byte and length
                // byte stripped. An element with length byte 3 gives bytes 2 to 4.
                list.add(fcp);
                // Recurses on whatever follows the current element. A 10-byte input with byte 1
                // equal to 3 leaves 5 bytes, so the next call reads bytes 5 to 9. A malformed tail
                // stops the recursion, and the entries already added are kept.
                if (average_len > 0)
                    getFileSeparated(AByteArray.copyOfRange(fileAll, len_fcp + 2, fileAll.length - 1), list);
            } catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
                LogUtils.e("NFC：getFileSeparated：" + e.getMessage());
            }
        }
    }

    //找到指定AID文件
    private static byte[] getFile(List<byte[]> list, int fileType) {
        //目标AID
        String financialHex = AByteArray.byteToHexString(FINANCIAL_AID_8);
        String cashHex = AByteArray.byteToHexString(CASH_AID_8);
        String wallet8Hex = AByteArray.byteToHexString(WALLET_AID_8);
        String wallet16Hex = AByteArray.byteToHexString(WALLET_AID_16);
        String industryHex = AByteArray.byteToHexString(INDUSTRY_AID_9);
        //当前AID
        String targetHex;
        //遍历文件
        for (int i = 0; i < list.size(); i++) {
            int len_tag;
            byte[] aid;
            try {
                //fcp长度
                len_tag = AByteArray.byteToInt(list.get(i)[1]);
                //fcd头长度（结果未使用）
                AByteArray.byteToIntR(list.get(i), list.get(i).length - 1, 1);
                // The entry's own byte 1 gives the AID length, and the AID value starts at byte 2.
                // Entries that cannot be read this way are logged and skipped, and the search goes
                // on.
                aid = AByteArray.copyOfRange(list.get(i), 2, len_tag + 1);
            } catch (IndexOutOfBoundsException | NegativeArraySizeException | NullPointerException e) {
                LogUtils.e("NFC：getFile：" + e.getMessage());
                continue;
            }
            if (aid == null) {
                continue;
            }
            //与目标AID比较，返回
            switch (fileType) {
                // A compareTo result of 0 means the two hex strings are equal. The first matching
                // entry in list order is returned.
                case 1:
                    //狭义金融AID
                    targetHex = financialHex;
                    if (targetHex.compareTo(AByteArray.byteToHexString(aid)) == 0) {
                        //找到返回指定文件
                        return aid;
                    }
                    break;
                case 2:
                    //现金AID
                    targetHex = cashHex;
                    if (targetHex.compareTo(AByteArray.byteToHexString(aid)) == 0) {
                        //找到返回指定文件
                        return aid;
                    }
                    break;
                // For the wallet type, only entries whose length byte is exactly 8 or 16 are
                // compared. Any other length is passed over.
                case 3:
                    //电子钱包AID
                    if (len_tag == 8) {
                        //8字节AID
                        targetHex = wallet8Hex;
                        if (targetHex.compareTo(AByteArray.byteToHexString(aid)) == 0) {
                            //找到返回指定文件
                            return aid;
                        }
                    } else if (len_tag == 16) {
                        //16字节AID
                        targetHex = wallet16Hex;
                        if (targetHex.compareTo(AByteArray.byteToHexString(aid)) == 0) {
                            //找到返回指定文件
                            return aid;
                        }
                    }
                    break;
                case 4:
                    //行业AID
                    targetHex = industryHex;
                    if (targetHex.compareTo(AByteArray.byteToHexString(aid)) == 0) {
                        //找到返回指定文件
                        return aid;
                    }
            }
        }
        //未找到
        return null;
    }

    /**
     * Arrays shorter than 4 bytes give 0, and a null array throws. The first four bytes are
     * decoded by byteToInt.
     */
    public static int parseBalance(byte[] balance_2) {
        int res = 0;
        if (balance_2.length >= 4) {
            res = AByteArray.byteToInt(balance_2, 0, 4);
            // In int arithmetic, subtracting Integer.MIN_VALUE flips the top bit. A raw value of
            // -2147483548 (bits 0x80000064) becomes 100. A raw value of 2000000 becomes
            // -2145483648.
            if (res > 1000000 || res < -1000000) {
                res = res - Integer.MIN_VALUE;
            }
        }
        return res;
    }

    public static String getMoneyFormat(double balance) {
        // Always shows two decimals, using DecimalFormat's default rounding: 2.5 gives "2.50".
        DecimalFormat dFormat = new DecimalFormat("0.00");
        return dFormat.format(balance);
    }
}
