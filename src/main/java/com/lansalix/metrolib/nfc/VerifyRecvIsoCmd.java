/*
 * Interprets the two status bytes of a card response. verifyIsoCmd returns true only for 90 00 and
 * false for every other pair, and prints a Chinese description of known codes when
 * MetroLib.isAllowDebug() is on. Each call also stores both bytes as hex text in static fields,
 * which log uses as the prefix for its messages.
 */
package com.lansalix.metrolib.nfc;

import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.nfc.model.RecvIsoCmd;

/**
 * 验证命令执行反馈
 */
public class VerifyRecvIsoCmd implements RecvIsoCmd {
    /**
     * Prefixes every line that print writes.
     */
    static final String TAG = "VerifyRecvIsoCmd";

    /**
     * Hex text of the most recently checked SW1 and SW2, overwritten by every verifyIsoCmd call
     * and read by log.
     */
    static String sw1_str;
    static String sw2_str;

    /**
     * Writes to standard output, not the Android log, and only while MetroLib.isAllowDebug()
     * returns true.
     */
    private static void print(String info) {
        if (MetroLib.isAllowDebug()) {
            System.out.println("iso_cos:" + TAG + ":" + info);
        }
    }

    /**
     * The messages only affect debug output. The result depends on the 90 00 test alone, so
     * callers cannot tell error kinds apart from it.
     */
    public static boolean verifyIsoCmd(byte SW1, byte SW2) {
        sw1_str = AByteArray.byteToHexString(SW1);
        sw2_str = AByteArray.byteToHexString(SW2);
        //正确的响应
        if (SW1 == ((byte) 0x90) && SW2 == 0x00)
        {
            print("成功!");
            return true;
        }

        // Status bytes above 0x7F are negative as Java bytes, so the labels cast them: (byte) 0x90
        // is -112, while 0x61 or 0x63 need no cast.
        switch (SW1) {

            // 61 xx is only reported, with SW2 printed as the remaining length. The method still
            // returns false and issues no GET RESPONSE itself.
            case (byte) 0x61: {
                print("还有0x" + AByteArray.byteToHexString(SW2) + " 字节需要返回,需发出GET RESPONSE 命令取回响应数据。");
                break;
            }
            case (byte) 0x63: {
                print("还可以再试 " + AByteArray.byteToHexString(SW2) + " 次");
                break;
            }
            case (byte) 0x69: {
                switch (SW2) {
                    case (byte) 0x82:
                        print("不满足安全状态");
                        break;
                    case (byte) 0x83:
                        print("密钥被锁死");
                        break;
                    case (byte) 0x81:
                        print("命令与文件结构不相容");
                        break;
                    case (byte) 0x86:
                        print("不满足命令执行条件，当前文件不是EF");
                        break;
                    case 0x01:
                        print("无效的状态");
                        break;
                    case (byte) 0x87:
                        print("无安全报文");
                        break;
                    case (byte) 0x88:
                        print("安全报文数据项不正确");
                        break;
                    case 0x00:
                        print("CLA与线路保护要求不匹配");
                        break;
                    case (byte) 0x85:
                        print("使用条件不满足(应用被锁定)");
                        break;
                }
                break;
            }
            // For 67, 6F, 64, 6B and 6E only SW2 00 has a message, and any other SW2 breaks out
            // silently.
            case (byte) 0x67: {
                if (SW2 != 0x00)
                    break;
                print("Lc长度错误");
                break;
            }
            case (byte) 0x6f: {
                if (SW2 != 0x00)
                    break;
                print("数据无效");
                break;
            }
            case (byte) 0x6c: {
                print("Le 错误，0x" + AByteArray.byteToHexString(SW2) + " 实际长度");
                break;
            }
            // The 62 group is the only one with a default branch, so every 62 xx prints some
            // message.
            case (byte) 0x62: {
                switch (SW2) {
                    case (byte) 0x83:
                        print("选择文件无效，文件或密钥校验错误");
                        break;
                    case (byte) 0x81:
                        print("回送的数据可能有误");
                        break;
                    case (byte) 0x84:
                        print("FCI 格式与P2 指定不符");
                        break;
                    default:
                        print("选择文件无效");
                        break;
                }
                break;
            }
            case (byte) 0x68: {
                switch (SW2) {
                    case (byte) 0x82:
                        print("不支持安全报文");
                        break;
                }
                break;
            }
            case (byte) 0x6a: {
                switch (SW2) {
                    case (byte) 0x82:
                        print("未找到文件");
                        break;
                    case (byte) 0x88:
                        print("密钥未找到");
                        break;
                    case (byte) 0x80:
                        print("数据域参数错误");
                        break;
                    case (byte) 0x84:
                        print("文件无足够空间");
                        break;
                    case (byte) 0x86:
                        print("P1 和P2 错误");
                        break;
                    case (byte) 0x83:
                        print("记录未找到");
                        break;
                    case (byte) 0x81:
                        print("不支持此功能或卡中无MF或卡片已锁定");
                        break;
                }
                break;
            }
            case (byte) 0x64: {
                if (SW2 != 0x00)
                    break;
                print("标志状态位没变");
                break;
            }
            case (byte) 0x6b: {
                if (SW2 != 0x00)
                    break;
                print("在达到Le/Lc字节之前文件结束，偏移量错误");
                break;
            }
            case (byte) 0x65: {
                print("写EEPROM 失败");
                break;
            }
            case (byte) 0x6d: {
                print("INS 不支持或错误（命令不存在）");
                break;
            }
            case (byte) 0x6e: {
                if (SW2 != 0x00)
                    break;
                print("CLA 不支持或错误");
                break;
            }
            // 94 and 93 share the 06 message text, and unlisted SW2 values in these groups print
            // nothing.
            case (byte) 0x94: {
                switch (SW2) {
                    case (byte) 0x01:
                        print("金额不足");
                        break;
                    case 0x06:
                        print("所需的MAC不可用");
                        break;
                    case 0x03:
                        print("密钥未找到");
                        break;
                }
                break;
            }
            case (byte) 0x93: {
                switch (SW2) {
                    case 0x06:
                        print("所需的MAC不可用");
                        break;
                    case 0x03:
                        print("应用已被锁定");
                        break;
                    case 0x02:
                        print("MAC错误");
                        break;
                }
                break;
            }
        }
        // Every pair that reaches this point, described or not, yields false.
        return false;
    }

    private static void log(String msg, boolean... isDebug)
    {
        boolean _tisDebug = false;
        if (isDebug != null && isDebug.length > 0) {
            _tisDebug = isDebug[0];
        }
        // Uses the SW1 and SW2 text stored by the last verifyIsoCmd call, so the prefix is
        // meaningful only after such a call.
        print(sw1_str + " " +sw2_str + ": " + msg);
    }

}
