/*
 * Lists the calls that can be made into the web page and lets each constant carry the state of its
 * request: the parameters, a per-request tag and callback slots. Enum constants are single
 * instances, so this state is shared across the process, and a later setParams or setter on the
 * same constant replaces the earlier values. A caller sets params and a callback, then hands the
 * constant to CoreExecutor.sendRequest. That method keys it by getTag and sends toJson to the
 * page; the reply's tag leads back to the constant for dispatch.
 */
package com.torderix.a.a.counter;

import com.torderix.qrcode.sdk.callback.AuthCallback2;
import com.torderix.qrcode.sdk.callback.ListCallback;
import com.torderix.qrcode.sdk.callback.ObjectCallback;
import com.torderix.qrcode.callback.Functions.Consumer2;
import com.torderix.a.a.c.sign.SignHelper;
import com.torderix.a.a.response.AccessData;
import com.torderix.sdk.support.ObjectUtils;

import java.util.HashMap;

import org.json.JSONObject;

public enum BridgeMethod {
    GETSESSIONAUTH("GETSESSIONAUTH"),
    CITYLIST("CITYLIST"),
    QRCODE("QRCODE"),
    SYNCRULE("SYNCRULE"),
    UPLOADLOG("UPLOADLOG"),
    BWTPING("BWTPING");

    private String methodName;

    private String tag;

    private HashMap<String, String> params;

    private  AuthCallback2 voidCallback;

    private  ObjectCallback objectCallback;

    private  ListCallback listCallback;

    private Consumer2<AccessData> consumerCallback;

    BridgeMethod(String name) {
        this.methodName = name;

    }

    public String getTag() {
        return tag;
    }

    public void setParams(HashMap<String, String> map) {
        this.params = map;

        // The tag is the method name followed by a fresh nonce. This is the only place it is set,
        // so the tag stays null until setParams has been called.
        tag = methodName.concat(SignHelper.generateNonce());
    }

    public void setConsumerCallback(Consumer2<AccessData> consumerCallback) {
        this.consumerCallback = consumerCallback;
    }

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void setObjectCallback(ObjectCallback objectCallback) {
        this.objectCallback = objectCallback;
    }

    public void setVoidCallback(AuthCallback2 voidCallback) {
        this.voidCallback = voidCallback;
    }

    public AuthCallback2 getVoidCallback() {
        return voidCallback;
    }

    public ObjectCallback getObjectCallback() {
        return objectCallback;
    }

    public ListCallback getListCallback() {
        return listCallback;
    }

    public Consumer2<AccessData> getConsumerCallback() {
        return consumerCallback;
    }

    public String toJson() {

        // With no params set, an empty map is created so the JSON still carries methodName and
        // tag. The two keys are written into the map that setParams received, not into a copy.
        if (null == params) {
            params = new HashMap<>();
        }
        params.put(BridgeKeys.METHOD_NAME,this.methodName);
        params.put(BridgeKeys.TAG,tag);

        JSONObject jsonObject = new JSONObject(params);

        return jsonObject.toString();
    }

}
