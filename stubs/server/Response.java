// Part of the stand-in backend (see StubServer): a response, and the app's common JSON envelopes.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** errcode of success in the app's main envelope (BaseResponse.isSuccessfull). */
    public static final String OK = "0000";
    /** errcode: token expired, the app logs out (BwtConstants.TOKEN_OVERDUE). */
    public static final String TOKEN_OVERDUE = "0005";

    private final int status;
    private final String contentType;
    private final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    public static Response json(Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    /** A JSON object from key/value pairs: obj("a", 1, "b", list). Null values are left out. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                m.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
        }
        return m;
    }

    // --- The main envelope (com.torderix.metro.sharedata.model.BaseResponse, com.torderix.a.a BaseResponse2):
    // {"errcode": "0000", "errmsg": "...", "success": true, "result": ...}

    public static Map<String, Object> ok(Object result) {
        return obj("errcode", OK, "errmsg", "success", "success", true, "result", result);
    }

    public static Map<String, Object> ok() {
        return ok(null);
    }

    public static Map<String, Object> fail(String errcode, String errmsg) {
        return obj("errcode", errcode, "errmsg", errmsg, "success", false);
    }

    /** The answer to a request that needs a signed-in user and has no valid token. */
    public static Map<String, Object> tokenOverdue() {
        return fail(TOKEN_OVERDUE, "登录已失效，请重新登录");
    }

    // --- com.torderix.draneria.entity.BaseResponseEntity: {"resultCode": "0000", "resultDesc": "...", "resultData": ...}

    public static Map<String, Object> entity(Object resultData) {
        return obj("resultCode", OK, "resultDesc", "success", "resultData", resultData);
    }

    public static Map<String, Object> entityFail(String resultCode, String resultDesc) {
        return obj("resultCode", resultCode, "resultDesc", resultDesc);
    }

    // --- The "micro" services (/micro/..., /invoices/...; read with org.json by the callers) and
    // com.torderix.metro.sharedata.model.ApiResponse (getSuccess/getCode/getMessage/getData):
    // {"success": true, "code": 200, "message": "success", "data": ...}

    public static Map<String, Object> data(Object data) {
        return obj("success", true, "code", 200, "message", "success", "data", data);
    }

    public static Map<String, Object> dataFail(int code, String message) {
        return obj("success", false, "code", code, "message", message);
    }

    // --- com.torderix.metro.sharedata.model.ApiV1Response (getSuccess/getMsg/getBody):
    // {"success": true, "msg": "success", "body": ...}

    public static Map<String, Object> v1(Object body) {
        return obj("success", true, "msg", "success", "body", body);
    }

    public static Map<String, Object> v1Fail(String msg) {
        return obj("success", false, "msg", msg);
    }

    // --- metrolib web services (BaseWsManager.handleResult: "code" == "00") and the services that
    // read a "data" object: {"code": "00", "msg": "...", "data": ...}

    public static Map<String, Object> code00(Object data) {
        return obj("code", "00", "msg", "success", "data", data);
    }

    public static Map<String, Object> codeFail(String code, String msg) {
        return obj("code", code, "msg", msg);
    }
}
