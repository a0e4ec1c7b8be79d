package com.torderix.metro.sharedata.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torderix.metro.sharedata.model.BwtUserInfo;

/**
 * JSON form of the stored user.
 */
public class ParseUtil {

    /**
     * One shared instance; Gson can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * @return the user, or null when the text is not a user record
     */
    public static BwtUserInfo jsonToUserInfo(String json) {
        try {
            // Null or empty text also gives null. A JSON type mismatch raises JsonSyntaxException
            // and so also ends as null.
            return GSON.fromJson(json, BwtUserInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String userToJson(BwtUserInfo userInfo) {
        return GSON.toJson(userInfo);
    }
}
