/*
 * Runs the ISO-DEP command sequences for the 一卡通 card. Each static method sends APDUs through
 * ApduConfig.isoDepSendCmd, checks RecvModel.isTrue, and writes the decoded fields onto the shared
 * IDCard. Detection (isOneCartoon) and reading (readCard) both start with the PPSE select and take
 * the wallet DF name from that response through inherited parsers. The load steps run in order:
 * initializeForLoad stores OldMONEY, TransactionNumber, RandomNumber and MAC1 from the card,
 * circleDeposit needs CreditDate, CreditTime and MAC2 already on the IDCard, and
 * getTransactionProve derives its counter from TransactionNumber. Failures come back as false
 * results or through ReadState and cardState on the card.
 */
package com.lansalix.metrolib.nfc;

import android.util.Log;

import com.lansalix.metrolib.nfc.apdu.ApduConfig;
import com.lansalix.metrolib.nfc.model.IDCard;
import com.lansalix.metrolib.nfc.model.RecvModel;
import com.lansalix.metrolib.utils.LogUtils;

/**
 * The parsers called without a qualifier, such as getINDUSTRY, getWALLETFILE, getCardID and
 * getBALANCE(byte[], byte[]), are inherited from IsoCmdDispose, because every member here is
 * static.
 */
public class OneCartoonCmdConfig extends IsoCmdDispose {

    /**
     * Used as the Android log tag by circleDeposit and getTransactionProve.
     */
    static final String TAG = "OneCartoonCmdConfig";

    /**
     * 是不是一卡通
     */
    public static boolean isOneCartoon(ApduConfig config, IDCard card) {
        // Sets card.industryCardType on every path and returns true only when the wallet's
        // institution bytes match the fixed string. Value 0 follows a failed command or an
        // exception, 2 follows an accepted industry DF select, and 3 follows a wallet whose
        // institution bytes differ.
        try {
            LogUtils.i("验证一卡通");

            //发送选择PPSE文件命令
            RecvModel recvModel = config.isoDepSendCmd(ApduConfig.SELECT_FILE("2PAY.SYS.DDF01"));
            if (recvModel == null || !recvModel.isTrue) {
                card.industryCardType = 0;
                return false;
            }

            // The PPSE response is kept because recvModel is reused for the industry select, and
            // the wallet DF name is parsed from this first response later.
            RecvModel ppseModel = recvModel;
            //获取一卡通行业DF名称
            byte[] INDUSTRY = getINDUSTRY(recvModel.responsebyte);
            // Only an industry name of three or more bytes is selected. If the card accepts it,
            // the method stops with type 2 and false. Otherwise it falls through to the wallet
            // check with type 1.
            if (INDUSTRY != null && INDUSTRY.length >= 3) {
                //选择一卡通行业目录
                recvModel = config.isoDepSendCmd(ApduConfig.SELECT_FILE(INDUSTRY));
                if (recvModel != null) {
                    if (recvModel.isTrue) {
                        card.industryCardType = 2;
                        return false;
                    } else {
                        card.industryCardType = 1;
                    }
                } else {
                    card.industryCardType = 1;
                }
            } else {
                card.industryCardType = 1;
            }

            RecvModel model = config.isoDepSendCmd(ApduConfig.SELECT_FILE(getWALLETFILE(ppseModel.responsebyte)));
            if (model != null) {
                if (model.isTrue) {
                    //读二进制文件
                    recvModel = config.isoDepSendCmd(ApduConfig.READ_BINARY((byte) 0x95, (byte) 0x00, (byte) 0x00));
                    if (recvModel != null && recvModel.isTrue) {
                        // The institution bytes from the 0x95 read are compared as hex text with
                        // equals, which is case-sensitive, so byteToHexString's letter case must
                        // match the constant.
                        if (AByteArray.byteToHexString(getINSTITUTION(recvModel.responsebyte)).equals("01092410FFFFFFFF")) {
                            card.industryCardType = 1;
                            return true;
                        } else {
                            card.industryCardType = 3;
                        }
                    } else {
                        card.industryCardType = 0;
                    }
                } else {
                    // A rejected wallet select also sets ReadState false and cardState 1, the same
                    // cardState that readCard sets for its locked status words.
                    card.industryCardType = 1;
                    card.ReadState = false;
                    card.cardState = 1;
                }
            } else {
                card.industryCardType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            card.industryCardType = 0;
        }
        return false;
    }

    /**
     * 一卡通读写
     */
    public static void readCard(ApduConfig config, IDCard card) {
        //发送选择PPSE文件命令
        RecvModel recvModel = config.isoDepSendCmd(ApduConfig.SELECT_FILE("2PAY.SYS.DDF01"));
        // Every failing command in this sequence sets ReadState false and cardState 0 and returns,
        // so any fields filled before the failure stay on the card.
        if (recvModel == null) {
            card.ReadState = false;
            card.cardState = 0;
            return;
        } else if (!recvModel.isTrue) {
            card.ReadState = false;
            card.cardState = 0;
            return;
        }
        //获取电子钱包DF名称
        byte[] WALLETFILE = getWALLETFILE(recvModel.responsebyte);
        // A missing or empty wallet name returns without touching ReadState or cardState.
        if (WALLETFILE == null || !(WALLETFILE.length > 0)) {
            return;
        }
        //选择电子钱包文件
        RecvModel model = config.isoDepSendCmd(ApduConfig.SELECT_FILE(WALLETFILE));
        if (model != null) {
            if (model.isTrue) {
                //读二进制文件
                recvModel = config.isoDepSendCmd(ApduConfig.READ_BINARY((byte) 0x95, (byte) 0x00, (byte) 0x00));
                if (recvModel == null || !recvModel.isTrue) {
                    card.ReadState = false;
                    card.cardState = 0;
                    return;
                }
                // CID, version, both dates and the institution type are all cut from the single
                // 0x95 binary response by the inherited parsers.
                card.CID = getCardID(recvModel.responsebyte);
                card.CID_Byte = getCardID_Byte(recvModel.responsebyte);
                card.VERSION = getVERSION(recvModel.responsebyte);
                card.CSTARTDATE = getSTARTDATE(recvModel.responsebyte);
                card.CSTART_END_DATE = getSTART_END_DATE(recvModel.responsebyte);
                card.CTYPE = getINSTITUTION(recvModel.responsebyte);

                //获取余额
                RecvModel recvModel1 = config.isoDepSendCmd(ApduConfig.GET_BALANCE(3, 2));
                // The balance is built from two GET_BALANCE responses, and getBALANCE takes them
                // in this order (3 first, then 2). Both responses are checked before their
                // bytes are read.
                RecvModel recvModel2 = config.isoDepSendCmd(ApduConfig.GET_BALANCE(2, 2));
                if (recvModel1 == null || recvModel2 == null || !recvModel1.isTrue || !recvModel2.isTrue) {
                    card.ReadState = false;
                    card.cardState = 0;
                    return;
                }
                card.BALANCE = getBALANCE(recvModel1.responsebyte, recvModel2.responsebyte) + "";
                //获取透支额度
                recvModel1 = config.isoDepSendCmd(ApduConfig.GET_BALANCE(1, 2));
                if (recvModel1 == null || !recvModel1.isTrue) {
                    card.ReadState = false;
                    card.cardState = 0;
                    return;
                }
                // The overdraft comes from one GET_BALANCE(1, 2) response parsed by parseBalance,
                // unlike the two-response balance above.
                card.OVERDRAFT = parseBalance(recvModel1.responsebyte) + "";
                card.CNAME = "一卡通";
                //读取交易状态
                recvModel = config.isoDepSendCmd(ApduConfig.READ_RECORD((byte) 0x01, (byte) 0xD4));
                if (recvModel == null || !recvModel.isTrue) {
                    card.ReadState = false;
                    card.cardState = 0;
                    return;
                }
                // Byte 14 of record 1 of 0xD4 is the status. This method has no try block, so a
                // shorter response throws ArrayIndexOutOfBoundsException to the caller.
                card.TransactionStatus = recvModel.responsebyte[14];
                //读取月累计消费
                recvModel = config.isoDepSendCmd(ApduConfig.READ_RECORD((byte) 0x0D, (byte) 0xD4));
                if (recvModel == null || !recvModel.isTrue) {
                    card.ReadState = false;
                    card.cardState = 0;
                    return;
                }
                // Joins two getDATE slices, four bytes from offset 16 and three from offset 20,
                // into one string.
                card.MonthFirstDate = getDATE(recvModel.responsebyte, 16, 4) + getDATE(recvModel.responsebyte, 20, 3);
                // The bytes from offset 23 are read as an integer in hundredths: a raw value of
                // 1234 becomes 12.34f before getMoneyFormat formats it.
                card.AggregateAmount = getMoneyFormat(AByteArray.byteToInt(AByteArray.copyOfRange(recvModel.responsebyte, 23, 25)) / 100.0f);
                //读取05电子存折文件
                recvModel = config.isoDepSendCmd(ApduConfig.READ_RECORD((byte) 0x01, (byte) 0x2C));
                if (recvModel == null || !recvModel.isTrue) {
                    card.ReadState = false;
                    card.cardState = 0;
                    return;
                }

                // Record 1 of 0x2C gives the version from the front, the subtype at byte 2, the
                // main type at byte 3 and the cost from byte 4. The main type decides the branch
                // below.
                card._05_VERSION = AByteArray.copyOfRange(recvModel.responsebyte, 0, 1);
                card._05_SubType = recvModel.responsebyte[2];
                card._05_MainType = recvModel.responsebyte[3];
                card._05_cost = AByteArray.copyOfRange(recvModel.responsebyte, 4, 5);
                //判断主分类 0x86为市民卡
                if (card._05_MainType == (byte) 0x87) {
                    //读取07电子存折文件
                    recvModel = config.isoDepSendCmd(ApduConfig.READ_BINARY((byte) 0x87, (byte) 0x00, (byte) 0x00));
                    if (recvModel == null || !recvModel.isTrue) {
                        card.ReadState = false;
                        card.cardState = 0;
                        return;
                    }
                    card._07_data = recvModel.responsebyte;

                    // cut removes the given inclusive range from the front and returns it. That is
                    // why the two cut(0, 3) calls below yield two different four-byte fields, the
                    // date and then the year index.
                    AByteArray array = new AByteArray(recvModel.responsebyte);
                    //电子存折标签 固定0x87
                    card._07_0_1_type = array.cut(0, 0).get(0);
                    if (card._07_0_1_type != (byte) 0x87) {
                        card.ReadState = false;
                        card.cardState = 0;
                        return;
                    }
                    //时间
                    card._07_1_4_date = array.cut(0, 3).getBytes();
                    //年序号
                    card._07_5_4_yearIndex = array.cut(0, 3).getBytes();

                    // Optional fields follow as tag, one length byte, then the value. For tag 0x61
                    // with length 18, the tag and length are cut first and cut(0, 17) then takes
                    // the 18 value bytes. Tags are tested in the order 0x61, 0x62, 0x63, so each
                    // is found only if the earlier ones came before it or are absent.
                    if (array.get(0) == 0x61) {
                        array.cut(0, 0);
                        int key0 = AByteArray.byteToInt(array.cut(0, 0).get(0));
                        if (key0 > 0) {
                            //身份证号
                            card._07_identityCard = array.cut(0, key0 - 1).getBytes();
                        }
                    }
                    if (array.get(0) == 0x62) {
                        array.cut(0, 0);
                        int key1 = AByteArray.byteToInt(array.cut(0, 0).get(0));
                        if (key1 > 0) {
                            //学号
                            card._07_schoolNumber = array.cut(0, key1 - 1).getBytes();
                        }
                    }
                    if (array.get(0) == 0x63) {
                        array.cut(0, 0);
                        int key1 = AByteArray.byteToInt(array.cut(0, 0).get(0));
                        if (key1 > 0) {
                            //学校名称
                            card._07_schoolName = array.cut(0, key1 - 1).getBytes();
                        }
                    }

                } else if (card._05_MainType == (byte) 0x86) {
                    // Main type 0x86 ends with ReadState true while industryCardType and cardState
                    // are both reset to 0.
                    LogUtils.e("此卡为市民卡");
                    card.ReadState = true;
                    card.industryCardType = 0;
                    card.cardState = 0;
                    return;
                }

            } else {
                //卡片被锁定
                if (model.SW1 == (byte) 0x62 && model.SW2 == (byte) 0x83 || model.SW1 == (byte) 0x6A && model.SW2 == (byte) 0x81) {
                    card.ReadState = false;
                    card.cardState = 1;
                }
                return;
            }
        } else {
            card.ReadState = false;
            card.cardState = 0;
            return;
        }
    }

    /**
     * 读取一卡通交易记录
     */
    public static void readCardLog(ApduConfig config, IDCard card) {
        // Reads records 1 to 10 of 0xC4 one at a time. A null or failed record is skipped instead
        // of ending the loop, and each good response is passed to readLog with the card.
        for (int i = 1; i <= 10; i++) {
            RecvModel model1 = config.isoDepSendCmd(ApduConfig.READ_RECORD((byte) i, (byte) 0xC4));
            if (model1 != null && model1.isTrue) {
                readLog(model1.responsebyte, card);
            }
        }
    }


    /**
     * 一卡通圈存 初始化
     */
    public static boolean initializeForLoad(ApduConfig config, IDCard card) {
        try {
            // After the header 80 50 00 02 come Lc 0x0B and a leading 0x01, so 0x01, TopUpMONEY
            // and TerminalNumber together must fill the 11 bytes that Lc announces.
            byte[] cmd = {(byte) 0x80, 0x50, 0x00, 0x02, (byte) 0x0B, 0x01};
            AByteArray array = new AByteArray(cmd);
            //圈存金额
            array.add(card.TopUpMONEY);
            //终端机编号
            array.add(card.TerminalNumber);
            //Le
            array.add((byte) 0x0A);

            RecvModel recvModel = config.isoDepSendCmd(array.getBytes());

            // A null response throws NullPointerException here, which the catch turns into false.
            // The TransactionNumber stored on success is what getTransactionProve later
            // increments.
            if (recvModel.isTrue) {
                card.OldMONEY = getOldMoney(recvModel.responsebyte);
                card.TransactionNumber = getTransactionNumber(recvModel.responsebyte);
                card.RandomNumber = getRandomNumber(recvModel.responsebyte);
                card.MAC1 = getMAC(recvModel.responsebyte);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 一卡通圈存  写二进制文件
     */
    public static boolean circleDeposit(ApduConfig config, IDCard card) {
        try {
            // Lc 0x0B covers CreditDate, CreditTime and MAC2, so together they must total 11
            // bytes. Le 0x04 asks for the bytes that getTAC reads.
            byte[] cmd = {(byte) 0x80, 0x52, 0x00, 0x00, (byte) 0x0B};
            AByteArray array = new AByteArray(cmd);
            //交易日期
            array.add(card.CreditDate);
            //交易时间
            array.add(card.CreditTime);
            //MAC2
            array.add(card.MAC2);
            //Le
            array.add((byte) 0x04);

            RecvModel recvModel = config.isoDepSendCmd(array.getBytes());

            if (recvModel.isTrue) {
                Log.e(TAG, "圈存结果--------->" + AByteArray.byteToHexString(recvModel.responsebyte, " "));
                card.TAC = getTAC(recvModel.responsebyte);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 获取交易认证
     */
    public static boolean getTransactionProve(ApduConfig config, IDCard card) {
        try {
            byte[] cmd = {(byte) 0x80, 0x5A, 0x00, 0x02, 0x02};
            AByteArray array = new AByteArray(cmd);
            //交易流水号
            byte[] transaction = AByteArray.intToBytes(AByteArray.byteToInt(card.TransactionNumber) + 1);
            byte[] temp = {0x00, 0x00};
            //大端模式
            if (transaction.length == 4) {
                temp[0] = transaction[2];
                temp[1] = transaction[3];
                transaction = temp;
            } else if (transaction.length != 2) {
                transaction = temp;
            }
            array.add(transaction);
            //Le
            array.add((byte) 0x08);

            RecvModel recvModel = config.isoDepSendCmd(array.getBytes());

            if (recvModel.isTrue) {
                Log.e(TAG, "取交易认证TAC--------->" + AByteArray.byteToHexString(recvModel.responsebyte, " "));
                card.TAC2 = getTranscationProveTAC(recvModel.responsebyte);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 取钱包余额
     */
    public static boolean getBALANCE(ApduConfig config, IDCard card) {
        // Runs the same two-response balance read as readCard but only writes BALANCE, leaving
        // ReadState and cardState untouched.
        try {
            RecvModel recvModel1 = config.isoDepSendCmd(ApduConfig.GET_BALANCE(3, 2));
            RecvModel recvModel2 = config.isoDepSendCmd(ApduConfig.GET_BALANCE(2, 2));
            if (recvModel1 == null || recvModel2 == null || !recvModel1.isTrue || !recvModel2.isTrue) {
                return false;
            }
            card.BALANCE = getBALANCE(recvModel1.responsebyte, recvModel2.responsebyte) + "";
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 取8字节随机数
     */
    public static boolean getCHALLENGE(ApduConfig config, IDCard card) {
        RecvModel recvModel = config.isoDepSendCmd(ApduConfig.GET_CHALLENGE(8));
        if (recvModel != null && recvModel.isTrue) {
            // Copies the range 0 to 7 of the challenge response into BlockRandomNumber for later
            // commands.
            card.BlockRandomNumber = AByteArray.copyOfRange(recvModel.responsebyte, 0, 7);
            return true;
        }
        return false;
    }


    /**
     * 应用锁定
     */
    public static boolean APPLICATION_BLOCK(ApduConfig config, IDCard card) {
        // The MAC must already be stored in card.APPLICATION_BLOCK_MAC. Success means only a
        // non-null response with isTrue.
        RecvModel recvModel = config.isoDepSendCmd(ApduConfig.APPLICATION_BLOCK(card.APPLICATION_BLOCK_MAC));
        if (recvModel != null && recvModel.isTrue) {
            return true;
        }
        return false;
    }


}
