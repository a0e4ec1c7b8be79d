/*
 * Builds a 24-character sequence string: the current local time as yyyyMMddHHmmss (14 characters)
 * followed by ten random decimal digits.
 */
package com.torderix.metro.network.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SequenceUtil {
    public static String genSequence() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // 获取日历对象
        Calendar c = Calendar.getInstance();
        // 初始化时间
        c.setTimeInMillis(System.currentTimeMillis());
        // 格式化输出
        String nowTimeStr = formatter.format(c.getTime());
        return nowTimeStr + genRandomNum(10);
    }

    private static String genRandomNum(int length) {
        StringBuffer pwd = new StringBuffer();
        for (int count = 0; count < length; count++) {
            // Math.random() * 10 lies in [0, 10), so the int cast gives one digit; for example
            // 0.73 becomes 7.3, which becomes 7.
            pwd.append((int) (Math.random() * 10.0));
        }
        return pwd.toString();
    }
}
