/*
 * Builds the parameter list for a signed web-service request, turns such a list into a JSON
 * string, and reads the success code of a JSON reply. getHttpsRequestParams first calls
 * genHttpSignAndEncryptInfo to add the RSA-encrypted random value and the body signature, then
 * appends sequence, version, device and OS fields and the raw body. The public key for both comes
 * from an app asset via getStigPublicKey and is cached in the static stigPublicKey field, so every
 * instance shares it.
 */
package com.lansalix.metrolib.smartcard.manager;

import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.keymodule.KeyUtil;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.network.utils.SequenceUtil;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.hjy.encryption.Rsa;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.utils.webrequest.BasicNameValuePair;
import com.lansalix.metrolib.utils.webrequest.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWsManager {
    /**
     * Stays empty until genHttpSignAndEncryptInfo first needs it, and is loaded again on each call
     * while it is still empty.
     */
    public static String stigPublicKey;

    public BaseWsManager() {
        ;
    }

    /**
     * Because signing runs first, "random" and "signature" are the first two entries, and the
     * unencrypted body goes last under "data".
     */
    public List<NameValuePair> getHttpsRequestParams(String body, String randomStr){
        List<NameValuePair> paramList = new ArrayList<>();
        genHttpSignAndEncryptInfo(paramList, body, randomStr);
        paramList.add(new BasicNameValuePair("sequence", SequenceUtil.genSequence()));
        paramList.add(new BasicNameValuePair("appCode", MetroLib.getVersionCode()));
        paramList.add(new BasicNameValuePair("appCodeName", MetroLib.getVersionName()));
        paramList.add(new BasicNameValuePair("deviceId", SharePreference.getInstance().getDeviceToken()));
        paramList.add(new BasicNameValuePair("deviceType", "Android"));
        paramList.add(new BasicNameValuePair("phoneModel", Build.MODEL));
        paramList.add(new BasicNameValuePair("board", Build.BRAND));
        paramList.add(new BasicNameValuePair("version", Build.VERSION.RELEASE));
        paramList.add(new BasicNameValuePair("data", body));
        return paramList;
    }

    /**
     * JSONObject.put replaces an existing key, so a repeated name keeps its last value; a
     * JSONException makes this return null instead of a partial string.
     */
    public String generateReqString(List<NameValuePair> values){
        String reqString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            for(NameValuePair nameValuePair : values){
                jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
            }
            reqString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqString;
    }

    public void genHttpSignAndEncryptInfo(List<NameValuePair> paramList, String body, String random) {
        if (paramList == null) {
            paramList = new ArrayList<NameValuePair>();
        }

        if (TextUtils.isEmpty(stigPublicKey)) {
            stigPublicKey = getStigPublicKey();
        }
        if (!TextUtils.isEmpty(random)) {
            String random_encrypt = Rsa.encryptByPublicKey(random, stigPublicKey);
            // Swaps each '+' for '-' and each '/' for '_', so "a+b/" becomes "a-b_"; other
            // characters, including '=', are left as they are.
            random_encrypt = random_encrypt.replace('+', '-').replace('/', '_');
            paramList.add(new BasicNameValuePair("random", random_encrypt));
        } else {
            // An empty random still adds the key, so "random" is present in both branches.
            paramList.add(new BasicNameValuePair("random", ""));
        }


        String sign = HttpReqParamUtil.signReqJsonBody(body, stigPublicKey);
        sign = sign.replace('+', '-').replace('/', '_');
        paramList.add(new BasicNameValuePair("signature", sign));


    }

    /**
     * Reads the whole asset into a buffer sized by available(), turns it into a String with the
     * platform default charset, and passes it through KeyUtil.decryptByXor; on IOException it logs
     * and returns the empty string.
     */
    public static String getStigPublicKey() {
        String key = "";
        AssetManager am = BaseApplication.getINSTANCE().getAssets();
        InputStream is = null;
        try {
            is = am.open("stig_msxkey.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String value = new String(buffer);
            key = KeyUtil.decryptByXor(value, "stig");
        } catch (IOException e) {
            Logger.e("keymanager", e.getMessage());
        }
        return key;
    }

    /**
     * Returns true only when the reply parses as a JSON object whose "code" is present, not null
     * and equal to "00"; {"code":"01"}, a missing code, an empty string or malformed JSON all give
     * false.
     */
    public boolean handleResult(String response){
        if(TextUtils.isEmpty(response)){
            return false;
        }

        try {
            JSONObject responObj = new JSONObject(response);
            if(responObj != null && !responObj.isNull("code")){
                String code = responObj.getString("code");
                if("00".equals(code)){
                    return true;
                }else{
                    return false;
                }

            } else{
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
