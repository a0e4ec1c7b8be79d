/*
 * Reads a 吉林通 transit card over ISO-DEP by sending APDUs through ApduConfig and unpacking the
 * replies into fields of a JLTCard. isJLT and readCard both start by selecting 2PAY.SYS.DDF01 and
 * then the industry application whose identifier getINDUSTRY takes from that reply. After that,
 * readCard reads the balance and then files 0015, 0016, 0006, 0018 and 0019 in turn. Failures are
 * reported on the card object, not by exceptions: the read helpers clear ReadState and set
 * cardState to 0, and isJLT records its verdict in industryCardType.
 */
package com.lansalix.metrolib.nfc;

import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.nfc.model.JLTCard;
import com.lansalix.metrolib.nfc.model.RecvModel;
import com.lansalix.metrolib.utils.LogUtils;

public class JLTCmdConfig extends IsoCmdDispose {

    static final String TAG = JLTCmdConfig.class.getSimpleName();

    /**
     * 吉林通公交卡
     * 目前用于表明是行业卡还是非行业卡的操作
     *
     * @return true-行业卡，false-非行业卡
     */
    public static boolean isJLT(ApduConfig apduconfig, JLTCard jltCard) {
        // Sets industryCardType to 0 when the directory select fails, when no usable industry
        // identifier is found, or on any exception. It sets 1 when the card rejects selecting the
        // industry application, and 2, returning true, only when that select succeeds.
        try {

            RecvModel recvModel = selectPPSE(apduconfig);
            if (recvModel == null || !recvModel.isTrue) {
                jltCard.industryCardType = 0;
                return false;
            }

            byte[] INDUSTRY = getINDUSTRY(recvModel.responsebyte);
           
            // An identifier shorter than three bytes counts as absent here, while readCard accepts
            // any non-empty one.
            if (INDUSTRY == null || INDUSTRY.length < 3) {
                jltCard.industryCardType = 0;
                return false;
            }

            // 判断是非是行业卡
            RecvModel model = apduconfig.isoDepSendCmd(ApduConfig.SELECT_FILE(INDUSTRY));
           
            if (model == null || !model.isTrue) {
                jltCard.industryCardType = 1;
                return false;
            }

            jltCard.industryCardType = 2;

            return true;

        } catch (Exception e) {

            e.printStackTrace();

            jltCard.industryCardType = 0;

            return false;

        }

    }

    /**
     * 获得公交卡卡类型
     */
    public static byte getCardType(ApduConfig apduconfig, JLTCard jltCard) {

        try {

            // read0006 catches its own errors, so after a failed read this returns whatever
            // masterType_0006_20_1 already held; the 0x00 fallback is reached only if an exception
            // escapes read0006.
            read0006(apduconfig, jltCard);

            return jltCard.masterType_0006_20_1;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return 0x00;
    }

    /**
     * 行业卡处理
     */
    public static void readCard(ApduConfig apduconfig, JLTCard jltCard) {

        try {

            RecvModel recvModel = selectPPSE(apduconfig);

            if (recvModel == null) {
                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            if (!recvModel.isTrue) {
                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            byte[] INDUSTRY = getINDUSTRY(recvModel.responsebyte);

            // When the identifier is null or empty the method returns without changing ReadState
            // or cardState.
            if (INDUSTRY != null && INDUSTRY.length > 0) {

                // 判断是非是行业卡
                RecvModel recvModel1 = apduconfig.isoDepSendCmd(ApduConfig.SELECT_FILE(INDUSTRY));

                if (recvModel1 == null) {
                    jltCard.ReadState = false;
                    jltCard.cardState = 0;
                    return;
                }
                if (!recvModel1.isTrue) {

                    // 返回 62-83 或 6A-81 时标记卡状态为1
                    if (recvModel1.SW1 == 0x62 && recvModel1.SW2 == -125 ||
                            recvModel1.SW1 ==
                                    0x6a && recvModel1.SW2 == -127) {
                        jltCard.ReadState = false;
                        jltCard.cardState = 1;
                    }
                    return;
                }

                // 读原额余额
                recvModel = apduconfig.isoDepSendCmd(ApduConfig.GET_BALANCE(0x00, 0x02));
                // The balance is stored as the decimal string form of parseBalance's result.
                jltCard.BALANCE = "" + parseBalance(recvModel.responsebyte);

                // 读0015文件
                read0015(apduconfig, jltCard);

                // 读0016文件
                read0016(apduconfig, jltCard);

                // 读0006文件
                read0006(apduconfig, jltCard);

                // 读0018文件
                read0018(apduconfig, jltCard, 0x01);

                // 读0019文件
                read0019(apduconfig, jltCard, 0x03);

                // Depends on read0006 having run above to fill masterType_0006_20_1: 0x07 gives
                // 敬老卡, 0x09 gives 爱心卡, and any other value gives 吉林通.
                jltCard.CNAME = jltCard.masterType_0006_20_1 == 0x07
                        ? "敬老卡" : jltCard.masterType_0006_20_1 == 0x09
                        ? "爱心卡" : "吉林通";
            }
        } catch (Exception e) {

            LogUtils.e(TAG, e.getMessage());
            jltCard.ReadState = false;
            jltCard.cardState = 0;
        }
    }

    /**
     * 读扇区日志
     */
    public static boolean readCardLog(ApduConfig apduconfig, JLTCard jltCrad) {

        // 读历史通过记录
        for (int i = 1; i <= 10; i++) {

            try {

                // Reads records 1 to 10 with the same 0xC4 argument that read0018 uses, skipping
                // records that fail or decode to an empty string. An exception ends the loop with
                // false but keeps entries already added. historyList is never cleared here, so a
                // repeated call appends the same records again.
                RecvModel recvModel = apduconfig.isoDepSendCmd(ApduConfig.READ_RECORD((byte) i, (byte) 0xC4));

                if (recvModel == null || !recvModel.isTrue) {
                    continue;
                }

                String log = readLog(recvModel.responsebyte);

                if (log == null || log.length() <= 0) {
                    continue;
                }

                jltCrad.historyList.add(log);


            } catch (Exception e) {

                e.printStackTrace();
                return false;
            }


        }

        return true;

    }

    /**
     * Selects the directory file by the name 2PAY.SYS.DDF01 and returns the card's reply; an
     * exception is logged and turned into null, so callers treat null like a rejected select.
     */
    public static RecvModel selectPPSE(ApduConfig apduconfig) {

        try {

            return apduconfig.isoDepSendCmd(ApduConfig.SELECT_FILE("2PAY.SYS.DDF01"));

        } catch (Exception e) {

            LogUtils.e(TAG, "吉林通 2PAY.SYS.DDF01 文件选择失败");
        }

        return null;
    }

    /**
     * Reads file 0015 in one READ_BINARY call and keeps the reply, copied from 0 up to length - 3,
     * in Data_0015. Each getByte index pair matches the offset and length in its field name, e.g.
     * 10 to 19 for the ten-byte EP_Pan_0015_10_10.
     */
    public static void read0015(ApduConfig apduconfig, JLTCard jltCard) {

        try {

            RecvModel recvModel = apduconfig.isoDepSendCmd(ApduConfig.READ_BINARY((byte) 0x95, (byte) 0x00, (byte) 0x1E));

            if (recvModel == null || !recvModel.isTrue) {

                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            jltCard.Data_0015 = AByteArray.copyOfRange(recvModel.responsebyte, 0, recvModel.responsebyte.length - 3);

            LogUtils.d(TAG, "15文件：" + AByteArray.byteToHexString(jltCard.Data_0015));

            // Fields are sliced from the whole reply, not from the trimmed copy, so offsets count
            // from the first byte the card returned.
            AByteArray aByteArray = new AByteArray(recvModel.responsebyte);

            jltCard.EP_UserFlag_0015_0_8 = aByteArray.getByte(0, 7);

            jltCard.EP_ApptypeFlag_0015_8_1 = aByteArray.getByte(8, 8)[0];

            jltCard.EP_UserVersion_0015_9_1 = aByteArray.getByte(9, 9)[0];

            jltCard.EP_Pan_0015_10_10 = aByteArray.getByte(10, 19);

            jltCard.CID = getCardID(recvModel.responsebyte);
            jltCard.EP_AppStrData_0015_20_4 = aByteArray.getByte(20, 23);

            // Each of the four bytes prints as two hex digits, so bytes 0x12 0x34 0x05 0x06 give
            // "1234-05-06"; the digits are the raw hex of the stored bytes.
            jltCard.CSTARTDATE = String.format("%02X%02X-%02X-%02X", //
                    jltCard.EP_AppStrData_0015_20_4[0], //
                    jltCard.EP_AppStrData_0015_20_4[1], //
                    jltCard.EP_AppStrData_0015_20_4[2], //
                    jltCard.EP_AppStrData_0015_20_4[3]);

            jltCard.EP_AppEndData_0015_24_4 = aByteArray.getByte(24, 27);

            jltCard.CENDDATE = String.format("%02X%02X-%02X-%02X", //
                    jltCard.EP_AppEndData_0015_24_4[0], //
                    jltCard.EP_AppEndData_0015_24_4[1], //
                    jltCard.EP_AppEndData_0015_24_4[2], //
                    jltCard.EP_AppEndData_0015_24_4[3]);

            jltCard.EP_UserFCI_0015_28_2 = aByteArray.getByte(28, 29);

            jltCard.CSTART_END_DATE = getSTART_END_DATE(recvModel.responsebyte);

        } catch (Exception e) {

            LogUtils.e(TAG, "0015文件读取异常：" + e.getMessage());
            jltCard.ReadState = false;
            jltCard.cardState = 0;
        }

    }

    /**
     * Reads file 0016 and decodes the 20-byte holder field and the 32-byte number field as GBK
     * text; a charset failure ends in the same catch that clears ReadState.
     */
    public static void read0016(ApduConfig apduconfig, JLTCard jltCard) {

        try {

            RecvModel recvModel = apduconfig.isoDepSendCmd(ApduConfig.READ_BINARY((byte) 0x96, (byte) 0x00, (byte) 0x00));

            if (recvModel == null || !recvModel.isTrue) {

                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            jltCard.Data_0016 = AByteArray.copyOfRange(recvModel.responsebyte, 0, recvModel.responsebyte.length - 3);

            LogUtils.d(TAG, "16文件：" + AByteArray.byteToHexString(jltCard.Data_0016));

            AByteArray aByteArray = new AByteArray(recvModel.responsebyte);

            jltCard.CardType_0016_0_1 = aByteArray.getByte(0, 0)[0];

            jltCard.Worker_0016_1_1 = aByteArray.getByte(1, 1)[0];

            jltCard.Cardholder_0016_2_20 = aByteArray.getByte(2, 21);
            jltCard.Cardholder_0016_2_20_str = new String(jltCard.Cardholder_0016_2_20, "gbk");

            jltCard.CardNumber_0016_22_32 = aByteArray.getByte(22, 53);
            jltCard.CardNumber_0016_22_32_str = new String(jltCard.CardNumber_0016_22_32, "gbk");
            jltCard.CertificateType_0016_54_1 = aByteArray.getByte(54, 54)[0];

        } catch (Exception e) {

            LogUtils.e(TAG, "0016文件读取异常：" + e.getMessage());
            jltCard.ReadState = false;
            jltCard.cardState = 0;
        }

    }

    /**
     * Fills the fields that getCardType and readCard's CNAME choice read. Bytes 20 and 21 are kept
     * both as the two-byte CardType_0006_20_2 and split into masterType_0006_20_1 and
     * subType_0006_21_1.
     */
    public static void read0006(ApduConfig apduconfig, JLTCard jltCard) {

        try {

            RecvModel recvModel = apduconfig.isoDepSendCmd(ApduConfig.READ_BINARY((byte) 0x86, (byte) 0x00, (byte) 0x00));

            if (recvModel == null || !recvModel.isTrue) {

                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            jltCard.Data_0006 = AByteArray.copyOfRange(recvModel.responsebyte, 0, recvModel.responsebyte.length - 3);

            LogUtils.d(TAG, "06文件：" + AByteArray.byteToHexString(jltCard.Data_0006));

            AByteArray aByteArray = new AByteArray(recvModel.responsebyte);

            jltCard.StartUsing_0006_0_1 = aByteArray.getByte(0, 0)[0];

            jltCard.TicketType_0006_1_1 = aByteArray.getByte(1, 1)[0];

            jltCard.StartUsingtDate_0006_2_4 = aByteArray.getByte(2, 5);

            jltCard.ValidDate_0006_6_4 = aByteArray.getByte(6, 9);

            jltCard.BirthdayDate_0006_10_2 = aByteArray.getByte(10, 11);

            jltCard.Base_0006_12_4 = aByteArray.getByte(12, 15);

            jltCard.LastTopUpDate_0006_16_4 = aByteArray.getByte(16, 19);

            jltCard.CardType_0006_20_2 = aByteArray.getByte(20, 21);

            jltCard.masterType_0006_20_1 = aByteArray.getByte(20, 20)[0];

            jltCard.subType_0006_21_1 = aByteArray.getByte(21, 21)[0];

            jltCard.Retain_0006_22_28 = aByteArray.getByte(22, 49);

        } catch (Exception e) {

            LogUtils.e(TAG, "0006文件读取异常：" + e.getMessage());
            jltCard.ReadState = false;
            jltCard.cardState = 0;
        }

    }

    /**
     * Reads record i with READ_RECORD argument 0xC4, the same pair readCardLog loops over, and
     * readCard asks for record 1. Each call overwrites Data_0018 and the 0018 fields, so only the
     * last record read remains.
     */
    public static void read0018(ApduConfig apduconfig, JLTCard jltCard, int i) {

        try {

            RecvModel recvModel = apduconfig.isoDepSendCmd(ApduConfig.READ_RECORD((byte) i, (byte) 0xC4));

            if (recvModel == null || !recvModel.isTrue) {

                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            jltCard.Data_0018 = AByteArray.copyOfRange(recvModel.responsebyte, 0, recvModel.responsebyte.length - 3);

            LogUtils.d(TAG, "18记录文件（" + i + "）：" + AByteArray.byteToHexString(jltCard.Data_0018));

            AByteArray aByteArray = new AByteArray(recvModel.responsebyte);

            jltCard.xsn_data_0018_0_2 = aByteArray.getByte(0, 1);
            jltCard.extra_money_0018_2_3 = aByteArray.getByte(2, 4);
            jltCard.ex_money_0018_5_4 = aByteArray.getByte(5, 8);
            jltCard.ex_Flag_0018_9_1 = aByteArray.getByte(9, 9)[0];
            jltCard.terNum_0018_10_6 = aByteArray.getByte(10, 15);
            jltCard.ex_DateTime_0018_16_7 = aByteArray.getByte(16, 22);

        } catch (Exception e) {

            LogUtils.e(TAG, "0018文件读取异常：" + e.getMessage());
            jltCard.ReadState = false;
            jltCard.cardState = 0;
        }

    }

    /**
     * Reads record i with argument 0xCC, record 3 when called from readCard. It splits the record
     * into fields at offsets 0 to 59, as given in the field names, and overwrites any earlier
     * values.
     */
    public static void read0019(ApduConfig apduconfig, JLTCard jltCard, int i) {

        try {

            RecvModel recvModel = apduconfig.isoDepSendCmd(ApduConfig.READ_RECORD((byte) i, (byte) 0xCC));

            if (recvModel == null || !recvModel.isTrue) {

                jltCard.ReadState = false;
                jltCard.cardState = 0;
                return;
            }

            jltCard.Data_0019 = AByteArray.copyOfRange(recvModel.responsebyte, 0, recvModel.responsebyte.length - 3);

            AByteArray aByteArray = new AByteArray(recvModel.responsebyte);

            LogUtils.d(TAG, "19变长记录文件（" + i + "）：" + AByteArray.byteToHexString(jltCard.Data_0019));

            jltCard.ConsumptionTAG_0019_0_1 = aByteArray.getByte(0, 0)[0];

            jltCard.Len_0019_1_1 = aByteArray.getByte(1, 1)[0];

            jltCard.TransactionStatus_0019_2_1 = aByteArray.getByte(2, 2)[0];

            jltCard.TransactionBeforeMoney_0019_3_4 = aByteArray.getByte(3, 6);

            jltCard.TransactionMoney_0019_7_4 = aByteArray.getByte(7, 10);

            jltCard.CumulativeMoney_0019_11_4 = aByteArray.getByte(11, 14);

            jltCard.IntoStationTime_0019_15_7 = aByteArray.getByte(15, 21);

            jltCard.IntoStationEquipmentCode_0019_22_4 = aByteArray.getByte(22, 25);

            jltCard.OutStationTime_0019_26_7 = aByteArray.getByte(26, 32);

            jltCard.OutStationEquipmentCode_0019_33_4 = aByteArray.getByte(33, 36);

            jltCard.Other_0019_37_23 = aByteArray.getByte(37, 59);

        } catch (Exception e) {

           LogUtils.e(TAG, "0019文件读取异常：" + e.getMessage());
            jltCard.ReadState = false;
            jltCard.cardState = 0;
        }

    }
}
