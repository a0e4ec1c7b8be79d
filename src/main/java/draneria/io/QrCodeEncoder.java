/*
 * Assembles a signed QR code payload. buildPacket copies its arguments into static fields and
 * writes the body: header bytes, versions, BCD card number, timeout, flags, serial numbers,
 * extension length, session key bytes, device type, timestamp, a seconds offset and the random
 * bytes. It then passes the body to Sm2Signer.sign and appends the signature length and bytes. All
 * state is static and shared, so the lock serializes calls, and the fields keep the last packet's
 * values after it returns.
 */
package draneria.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import draneria.api.SdkUtils;
import draneria.crypto2.Sm2Signer;
import draneria.pay.QrCodeManager;

public class QrCodeEncoder {

    public static int protocol_version = 1;//协议版本
    public static int sub_version = 1;//子版本号
    public static byte flag_a = 0;
    public static byte flag_b = -15;
    public static ByteArrayOutputStream bodyStream = null;
    public static ByteArrayOutputStream signStream = null;
    public static long card_number = 0;//卡号
    public static short timeout = 60;//动态码有效期
    public static int serial_number = 0;//用户交易流水号
    public static short sub_serial_number = 0;//子流水号
    public static byte extern_length = 0;//扩展数据包长度，无扩展字段时，此值为0。
    public static byte[] extern_body = null;
    public static int cardtype = 0;
    public static long time = 0;//时间戳
    public static int ofs64 = 0;//从2017-01-01 00:00:00(GMT)到当前的秒数
    public static byte r_len = 0;//随机数长度，单位字节
    public static byte[] r = null;//随机数
    public static byte b_len = 0;//签名长度，单位字节
    private static byte ffminus = 17;
    public static byte[] ecc_ct = null;//SM2签名
    public static byte[] SM4_KEY = null;
    public static String SM2_PUBKEY = "";
    /**
     * Passed to the signer as the user id; its 16 bytes give an ENTL of 128 bits.
     */
    public static byte[] order = "1234567812345678".getBytes(StandardCharsets.UTF_8);//SM2 id
    public static Lock lock = new ReentrantLock();

    public static byte[] buildPacket(String cardNo, short expireTime, int orderId, short subOrderId, int devType, byte[] randomArray, long timeStamp, String sessionKey, String publicKey,
                                     int protocol, int subVersionValue, byte flagAValue, byte flagBValue) throws IOException, ParseException {
        // Static fields are written below, so the lock is held for the whole build; finally
        // releases it even after a parse or signing error.
        lock.lock();
        try {
            // A cardNo that is not a valid long is rejected with NumberFormatException.
            card_number = Long.parseLong(cardNo);
            timeout = expireTime;
            serial_number = orderId;
            sub_serial_number = subOrderId;
            cardtype = devType;
            r = randomArray;
            r_len = (byte) randomArray.length;
            time = timeStamp;
            // The session key arrives as hex and is written into the body as raw bytes.
            SM4_KEY = SdkUtils.hexToBytes(sessionKey);
            SM2_PUBKEY = publicKey;
            protocol_version = protocol;
            sub_version = subVersionValue;
            flag_a = flagAValue;
            flag_b = flagBValue;

            bodyStream = new ByteArrayOutputStream();
            signStream = new ByteArrayOutputStream();
            extern_body = null;
            extern_length = 0;

            //将文本形式的日期时间解析为 Date 对象。使用 SimpleDateFormat 类，并指定了日期模式为 "yyyy-MM-dd HH:mm:ss"，以及语言环境为美国。同时，设置了时区为格林尼治标准时间 (GMT)。
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The fixed reference moment is parsed in GMT, so the result does not depend on the
            // host time zone.
            Date referenceDate = dateFormat.parse("2017-01-01 00:00:00");
            //当前的时间与参考时间的时间差，并将结果转换为秒
            ofs64 = (int) Math.abs((referenceDate.getTime() - System.currentTimeMillis() + QrCodeManager.requestSeq.get()) / 1000);
            bodyStream.write(1);
            bodyStream.write(ffminus);
            SdkUtils.writeBytesBigEndian(bodyStream, protocol_version, 4);
            SdkUtils.writeBytesBigEndian(signStream, protocol_version, 4);
            SdkUtils.writeBytesBigEndian(bodyStream, sub_version, 4);
            SdkUtils.writeBytesBigEndian(signStream, sub_version, 4);
            SdkUtils.writeBcd(bodyStream, card_number, 8);
            SdkUtils.writeBcd(signStream, card_number, 8);
            SdkUtils.writeBytesBigEndian(bodyStream, timeout, 2);
            SdkUtils.writeBytesBigEndian(signStream, timeout, 2);
            bodyStream.write(flag_a);
            signStream.write(flag_a);
            bodyStream.write(flag_b);
            signStream.write(flag_b);
            SdkUtils.writeBytesBigEndian(bodyStream, serial_number, 4);
            SdkUtils.writeBytesBigEndian(signStream, serial_number, 4);
            SdkUtils.writeBytesBigEndian(bodyStream, sub_serial_number, 2);
            SdkUtils.writeBytesBigEndian(signStream, sub_serial_number, 2);
            // extern_body is reset to null at the start of each call, so the length written here
            // is 0 and no extension bytes follow.
            bodyStream.write(extern_length);
            signStream.write(extern_length);
            if (extern_body != null) {
                bodyStream.write(extern_body);
                signStream.write(extern_body);
            }
            signStream.write(SM4_KEY);
            bodyStream.write(SM4_KEY);
            SdkUtils.writeBytesBigEndian(bodyStream, cardtype, 4);
            SdkUtils.writeBytesBigEndian(signStream, cardtype, 4);
            SdkUtils.writeBytesBigEndian(bodyStream, time, 8);
            // After the key, writeBytesBigEndian adds device type, timestamp and offset with byte
            // counts 4, 8 and 4.
            SdkUtils.writeBytesBigEndian(bodyStream, ofs64, 4);
            signStream.toByteArray();
            // The length is cast to one byte, so a random array over 255 bytes keeps only the low
            // 8 bits of its length.
            r_len = (byte) r.length;
            bodyStream.write(r_len);
            bodyStream.write(r);
            // The signature input is everything written to bodyStream so far, from the header
            // through the random bytes.
            byte[] singArray = bodyStream.toByteArray();
            ecc_ct = Sm2Signer.sign(order, SM4_KEY, SdkUtils.hexToBytes(SM2_PUBKEY), singArray);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The signature block is ffminus followed by the signer's output, and b_len counts
            // that whole block.
            byteArrayOutputStream.write(ffminus);
            byteArrayOutputStream.write(ecc_ct);
            ecc_ct = byteArrayOutputStream.toByteArray();
            b_len = (byte) ecc_ct.length;
            bodyStream.write(b_len);
            bodyStream.write(ecc_ct);
            return bodyStream.toByteArray();
        } finally {
            lock.unlock();
        }
    }
}
