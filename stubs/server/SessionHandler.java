// Part of the stand-in backend (see StubServer): the endpoints of the start
// path and session housekeeping. The ad resources are a plain stand-in: no ads unless a test
// places one in the "ads" table.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Response.data;
import static server.Response.fail;
import static server.Response.obj;
import static server.Response.ok;

final class SessionHandler implements StubServer.Handler {

    /** Table "settings": switches the app reads at start; key → value. */
    static final String SETTINGS = "settings";
    static final String GRAY_THEME = "open_gray_theme";
    /** Table "modules": page_url → the page's module list (ModuleInfo objects, or ModuleGroupV3 for V3 pages). */
    static final String MODULES = "modules";
    /** Table "ads": resource position (4 ride code banner, 5 splash) → list of ads {url, out_url, title, type, timer}. */
    static final String ADS = "ads";
    /** Table "logs": upload id → the uploaded log file and the fields sent with it. */
    static final String LOGS = "logs";

    @Override
    public void register(Routes routes, State state) {
        state.<Object>table(SETTINGS).put(GRAY_THEME, 0);

        // gray theme switch (OpenGrayThemeService reads data.open_gray_theme as an int)
        routes.get("micro/other/theme/settings/openGrayTheme",
                req -> data(obj(GRAY_THEME, req.state().table(SETTINGS).get(GRAY_THEME))));

        // module list of a page (CommonBizApi.getModuleInfoByPage / getModuleGroupForV3: {"page_url": ...})
        routes.post("app/home/getModuleInfoForV3", req -> {
            String page = req.param("page_url");
            if (page == null || page.isEmpty()) {
                return fail("0001", "page_url 不能为空");
            }
            List<?> modules = req.state().<List<?>>table(MODULES).get(page);
            return ok(modules == null ? Collections.emptyList() : modules);
        });

        // ad resources by position (MainTabActivity.initSplashImg: 5, RideCodeEasyrunFragment: 4)
        routes.get("micro/other/home/query/resource/{position}", req -> {
            List<?> ads = req.state().<List<?>>table(ADS).get(req.pathParam("position"));
            return data(obj("ads", ads == null ? Collections.emptyList() : ads));
        });

        // unread message prompts of the signed-in user (MessagePromptModel: data[{type, title, content}], rollTime)
        routes.get("invoices/unilateral/appMessagePrompt", req -> {
            List<Object> prompts = new ArrayList<>();
            State.Account account = req.account();
            if (account != null) {
                for (State.Message m : req.state().messages(account.userId)) {
                    if (!m.read) {
                        prompts.add(obj("id", m.id, "type", String.valueOf(m.type), "title", m.title, "content", m.content));
                    }
                }
            }
            Map<String, Object> out = data(prompts);
            out.put("rollTime", "3000");
            return out;
        });

        // a new token for the signed-in user; the old one stops working (UserTokenResult.token)
        routes.post("app/user/token/update", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            return ok(obj("token", req.state().issueToken(account), "user_id", account.userId));
        });

        // sign out: the token stops working
        routes.post("app/user/loginOut", req -> {
            req.state().revokeToken(req.token());
            return ok();
        });

        // log files (FileUploadApi.uploadLogPro: "file" and the device fields; uploadLog: "log_name")
        Routes.Route upload = req -> {
            Request.Part file = req.parts().get("file");
            if (file == null) {
                file = req.parts().get("log_name");
            }
            if (file == null || file.fileName == null) {
                return fail("0001", "缺少日志文件");
            }
            String id = req.state().nextId();
            req.state().<Object>table(LOGS).put(id, obj("id", id, "file_name", file.fileName,
                    "size", file.data.length, "data", file.data, "fields", req.form()));
            return ok(obj("id", id));
        };
        routes.post("web/log/uploadlog", upload);
        routes.post("web/log/upload", upload);

        // fingerprint sign-in (DefaultFingerPrintDialog): a plain stand-in. touch_device_id comes
        // AES-encrypted under a key sent RSA-encrypted, which this server cannot read: it is kept
        // as given, and the binding is per account.
        routes.post("app/user/bindingDeviceByFingerprint", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            if (!account.userId.equals(req.param("user_id"))) {
                return fail("0001", "用户不匹配");
            }
            account.extra.put(FINGERPRINT, req.param("touch_device_id", ""));
            return ok();
        });
        routes.post("app/user/loginByFingerprint", req -> {
            State.Account account = req.state().account(req.param("mobile_phone"));
            if (account == null || !account.extra.containsKey(FINGERPRINT) || !"1".equals(req.param("is_open_fingerprint"))) {
                return fail("0001", "未开通指纹登录");
            }
            req.state().issueToken(account);
            return ok(loginResult(account));
        });
    }

    static final String FINGERPRINT = "fingerprint_device";

    /** The app's user object (LoginResultInfo.UserInfo) for an account. */
    static Map<String, Object> user(State.Account a) {
        boolean realName = a.realName != null;
        return obj("user_id", a.userId, "mobile_phone", a.phone, "nickname", a.nickName,
                "user_name", a.realName, "id_type", realName ? 1 : null, "id_no", a.idCard,
                "reg_date", a.extra.get("reg_date"), "sex", a.extra.get("sex"), "birthday", a.extra.get("birthday"),
                "user_image_path", a.extra.get("user_image_path"), "profession", a.extra.get("profession"),
                "city_id", 2201,
                "real_name_auth", realName ? 1 : 0, "real_name_chk", realName ? 1 : 0,
                "real_name_open", a.payPassword != null ? 1 : 0, "real_name_reg", realName ? 1 : 0); // open: the wallet has a pay password
    }

    /** A sign-in result (LoginResultInfo) for an account that has just been given a token. */
    static Map<String, Object> loginResult(State.Account a) {
        return obj("token", a.token, "user", user(a), "shareId", a.userId,
                "coupon_num", 0, "remain_card", 0, "remain_charge", 0, "pay_type", 0);
    }
}
