/*
 * Converts user profile data between three forms: the native BwtUserInfo model, the
 * JavaScript-facing JsUserInfo with snake_case field names, and flat string maps. Incoming maps
 * are turned into JSON and parsed into JsUserInfo, then copied into BwtUserInfo. Outgoing data is
 * copied into JsUserInfo and read field by field through reflection. Both transform overloads
 * return an empty object for null input, write booleans as 1 or 0, and carry the id type as a
 * two-digit string on the JavaScript side.
 */
package com.torderix.metro.reactnative.util;

import android.text.TextUtils;

import com.torderix.metro.reactnative.entity.JsUserInfo;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UserInfoTransformer {

    public static BwtUserInfo mapToUserInfo(Map<String, String> map) {
        Gson gson = new Gson();
        // The JSON round trip lets Gson match map keys to JsUserInfo's fields and convert the
        // values to their declared types. Keys with no matching field are ignored.
        String json = gson.toJson(map);
        JsUserInfo jsUserInfo = gson.fromJson(json, JsUserInfo.class);
        return transform(jsUserInfo);
    }

    public static Map<String, String> userInfoToMap(BwtUserInfo userInfo) {
        return objectToMap(transform(userInfo));
    }

    public static Map<String, String> objectToMap(Object object) {
        Map<String, String> map = new HashMap<>();
        try {
            // Only fields declared on the object's own class are read, not inherited ones, and the
            // map order is unspecified. For example, a field real_name_auth holding 1 becomes the
            // entry "1", and a null field stays a null entry.
            Field[] fields = object.getClass().getDeclaredFields();
            for (int i = 0, len = fields.length; i < len; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                map.put(field.getName(), field.get(object) == null ? null : field.get(object).toString());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * BwtUserInfo--->JsUserInfo
     */
    public static JsUserInfo transform(BwtUserInfo userInfo) {
        JsUserInfo jsUserInfo = new JsUserInfo();
        if (userInfo == null) {
            return jsUserInfo;
        }
        jsUserInfo.setUser_id(userInfo.getUserId());
        jsUserInfo.setReg_date(userInfo.getRegDate());
        jsUserInfo.setMobile_phone(userInfo.getMobile());
        jsUserInfo.setId_type(idTypeToString(userInfo.getIdType()));
        jsUserInfo.setId_no(userInfo.getIdNo());
        jsUserInfo.setSex(userInfo.getSex());
        jsUserInfo.setBirthday(userInfo.getBirthday());
        jsUserInfo.setUser_name(userInfo.getUserName());
        jsUserInfo.setUser_image_path(userInfo.getImagePath());
        jsUserInfo.setProfession(userInfo.getProfession());
        jsUserInfo.setCity_id(userInfo.getCityId());
        jsUserInfo.setCity_name(userInfo.getCityName());
        jsUserInfo.setNickname(userInfo.getNickname());
        jsUserInfo.setShare_id(userInfo.getShareId());
        jsUserInfo.setReal_name_auth(userInfo.isRealNameAuth() ? 1 : 0);
        jsUserInfo.setReal_name_chk(userInfo.isRealNameChk() ? 1 : 0);
        jsUserInfo.setReal_name_open(userInfo.isRealNameOpen() ? 1 : 0);
        jsUserInfo.setReal_name_reg(userInfo.isRealNameReg() ? 1 : 0);
        return jsUserInfo;
    }

    /**
     * JsUserInfo--->BwtUserInfo
     */
    public static BwtUserInfo transform(JsUserInfo jsUserInfo) {
        BwtUserInfo bwtUserInfo = new BwtUserInfo();
        if (jsUserInfo == null) {
            return bwtUserInfo;
        }
        bwtUserInfo.setUserId(jsUserInfo.getUser_id());
        bwtUserInfo.setRegDate(jsUserInfo.getReg_date());
        bwtUserInfo.setMobile(jsUserInfo.getMobile_phone());
        bwtUserInfo.setIdType(idTypeToInt(jsUserInfo.getId_type()));
        bwtUserInfo.setIdNo(jsUserInfo.getId_no());
        bwtUserInfo.setSex(jsUserInfo.getSex());
        bwtUserInfo.setBirthday(jsUserInfo.getBirthday());
        bwtUserInfo.setUserName(jsUserInfo.getUser_name());
        bwtUserInfo.setImagePath(jsUserInfo.getUser_image_path());
        bwtUserInfo.setProfession(jsUserInfo.getProfession());
        bwtUserInfo.setCityId(jsUserInfo.getCity_id());
        bwtUserInfo.setCityName(jsUserInfo.getCity_name());
        bwtUserInfo.setNickname(jsUserInfo.getNickname());
        bwtUserInfo.setShareId(jsUserInfo.getShare_id());
        // Only exactly 1 counts as true; 0, 2 or any other value becomes false.
        bwtUserInfo.setRealNameAuth(jsUserInfo.getReal_name_auth() == 1);
        bwtUserInfo.setRealNameChk(jsUserInfo.getReal_name_chk() == 1);
        bwtUserInfo.setRealNameOpen(jsUserInfo.getReal_name_open() == 1);
        bwtUserInfo.setRealNameReg(jsUserInfo.getReal_name_reg() == 1);
        return bwtUserInfo;
    }

    /**
     * Zero becomes the empty string, and single digits get a leading zero. For example, 1 gives
     * "01", while 12 stays "12".
     */
    private static String idTypeToString(int type) {
        if (type == 0) {
            return "";
        }
        String digits = type + "";
        return digits.length() < 2 ? "0" + digits : digits;
    }

    /**
     * Reverses idTypeToString: an empty or null string gives 0, a non-digit string such as "1a"
     * gives 0, and "01" gives 1. A digit string beyond int range makes parseInt throw
     * NumberFormatException.
     */
    private static int idTypeToInt(String idType) {
        if (TextUtils.isEmpty(idType)) {
            return 0;
        }
        if (!TextUtils.isDigitsOnly(idType)) {
            return 0;
        }
        return Integer.parseInt(idType);
    }
}
