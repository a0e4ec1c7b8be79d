/*
 * Keeps the login token, a login flag and a JSON copy of the user profile in a private
 * SharedPreferences file, reached through one lazily created shared instance. Reading the profile
 * goes through an in-memory copy in mUserInfo, which is filled only after a successful save. Each
 * field updater loads the current profile, changes one field and writes the whole profile back.
 * Logout clears the in-memory copy and blanks the three stored values.
 */
package com.torderix.metro.sharedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.utils.ParseUtil;

public class UserManager {
    private static final String SP_USER_FILE_NAME = "bwt_user";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user";

    /**
     * Created on the first getInstance call; the Context passed to any later call is ignored.
     */
    private static UserManager INSTANCE;
    private Context mContext;
    private SharedPreferences mSpUser;
    private BwtUserInfo mUserInfo;

    public static UserManager getInstance(Context ctx){
        if (INSTANCE == null){
            synchronized (UserManager.class){
                INSTANCE = new UserManager(ctx);
            }
        }
        return INSTANCE;
    }

    private UserManager(Context ctx) {
        // Holding the application context instead of the caller's keeps a short-lived component
        // such as an Activity from being retained by the singleton.
        this.mContext = ctx.getApplicationContext();
        mSpUser = mContext.getSharedPreferences(SP_USER_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存token和登录状态
     * @param token
     * @return
     */
    public boolean setTokenAndLoginStatus(String token,boolean loginStatus){
        // Both values go into one edit, so they are written together; commit() writes
        // synchronously and reports whether the write reached storage.
        return mSpUser.edit().putString(KEY_TOKEN,token).putBoolean(KEY_LOGIN_STATUS,loginStatus).commit();
    }

    /**
     * 获取用户是否处于登录状态
     * @return
     */
    public boolean isLogin(){
        return mSpUser.getBoolean(KEY_LOGIN_STATUS,false);
    }

    public String getToken(){
        return mSpUser.getString(KEY_TOKEN,null);
    }

    /**
     * 获取用户信息
     * @return
     */
    public BwtUserInfo getUserInfo() {
        // The in-memory copy is used only when it carries a non-empty user id. Otherwise the
        // stored JSON is parsed again on every call, and the parsed result is not kept in
        // mUserInfo.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserId())){
            return mUserInfo;
        }
        String userJson = mSpUser.getString(KEY_USER_INFO,null);
        if (TextUtils.isEmpty(userJson)){
            // Never returns null: missing or empty JSON, or a parse that yields null, gives a
            // fresh empty BwtUserInfo, so the update methods can call a setter on the result
            // directly.
            return new BwtUserInfo();
        }else{
            BwtUserInfo userInfo = ParseUtil.jsonToUserInfo(userJson);
            return userInfo == null ? new BwtUserInfo() : userInfo;
        }
    }

    /**
     * 更新或保存用户信息
     * @param userInfo
     */
    public boolean updateOrSaveUserInfo(BwtUserInfo userInfo){
        String userJson = ParseUtil.userToJson(userInfo);
        boolean isSuccess = mSpUser.edit().putString(KEY_USER_INFO,userJson).commit();

        // The in-memory copy is replaced only when the write succeeded.
        if (isSuccess){
            mUserInfo = userInfo;
        }

        return isSuccess;
    }

    public boolean updateMobile(String mobile){
        // Read, change one field, write back the whole profile; when the in-memory copy is valid,
        // getUserInfo returns that same object, so the setter changes it before the save.
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setMobile(mobile);
        return updateOrSaveUserInfo(userInfo);
    }

    public boolean updateNickName(String nickName){
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setNickname(nickName);
        return updateOrSaveUserInfo(userInfo);
    }

    public boolean updateSex(int sex){
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setSex(sex);
        return updateOrSaveUserInfo(userInfo);
    }

    public boolean updateBirthday(String birthday){
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setBirthday(birthday);
        return updateOrSaveUserInfo(userInfo);
    }

    public boolean updateProfession(String profession){
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setProfession(profession);
        return updateOrSaveUserInfo(userInfo);
    }

    public boolean updateUserImage(String imagePath){
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setImagePath(imagePath);
        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 用户登出，清空所有存储的信息
     * @return
     */
    public boolean logout(){
        // Clearing the copy first makes the next getUserInfo read storage, where the profile is
        // now "", so it returns an empty BwtUserInfo. The token becomes "" rather than being
        // removed, so getToken then returns "" and not null.
        mUserInfo = null;
        return mSpUser.edit().putString(KEY_TOKEN,"").putBoolean(KEY_LOGIN_STATUS,false).putString(KEY_USER_INFO,"").commit();
    }
}
