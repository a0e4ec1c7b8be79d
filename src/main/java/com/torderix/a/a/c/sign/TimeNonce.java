/*
 * Produces sequence strings for signing: 14 digits of local time at second resolution followed by
 * 10 random digits, 24 characters in all. SignHelper.buildSignedParams uses the result as its
 * sequence field.
 */
package com.torderix.a.a.c.sign;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeNonce {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String formatCurrentTime(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return sdf.format(calendar.getTime());
    }
    private static String randomDigits(int count){
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<count;i++){
            // nextInt(10) is appended as an int, so each pass adds exactly one digit from 0 to 9.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static String generateSequence(){
        return formatCurrentTime()+ randomDigits(10);
    }
}
