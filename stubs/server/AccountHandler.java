// Part of the stand-in backend (see StubServer): the account endpoints. The sign-in
// service is a plain stand-in: an SMS code is made here and kept in the "sms_codes" table (and
// printed to stderr) instead of being texted.
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.Response.fail;
import static server.Response.obj;
import static server.Response.ok;

final class AccountHandler implements StubServer.Handler {

    /** Table "sms_codes": phone + "|" + opt_type → the code last sent. */
    static final String SMS_CODES = "sms_codes";
    /** Table "sms_checked": phone → opt_type of a code the app has checked (lets a password be set once). */
    static final String SMS_CHECKED = "sms_checked";
    /** Table "uploads": file id → bytes of an uploaded image. */
    static final String UPLOADS = "uploads";

    private final Random random = new Random();

    @Override
    public void register(Routes routes, State state) {
        registerAuth(routes);
        // the settings page's menu (SettingPresenter, page "BWTSettingPage"): is_trigger true = no sign-in needed
        state.<List<?>>table(SessionHandler.MODULES).put("BWTSettingPage", List.of(
                module("30000000610", "修改手机号", "msx://m.torderix.com/login/modifyphone?pageType=3&mobile_type=1", false),
                module("30000000611", "修改登录密码", "msx://m.torderix.com/login/modifypassword?pageType=2&code_type=3", false),
                module("30000000630", "关于我们", "msx://m.torderix.com/mine/aboutus", true),
                module("30000000699", "检查更新", "", true)));
        // SMS code (UserApi.sendVerifyCode: mobile_phone, opt_type 0 login / 1 register / 2 password / 4 new phone)
        routes.post("app/code/send", req -> {
            String phone = req.param("mobile_phone", "");
            String type = req.param("opt_type", "0");
            if (!phone.matches("1\\d{10}")) {
                return fail("0101", "请输入正确的手机号码");
            }
            if (("2".equals(type) || "4".equals(type)) && req.account() == null && req.state().account(phone) == null) {
                return fail("0103", "该手机号未注册");
            }
            if ("4".equals(type) && req.state().account(phone) != null) {
                return fail("0104", "该手机号已被使用");
            }
            String code = String.format("%04d", random.nextInt(10000));
            req.state().<String>table(SMS_CODES).put(phone + "|" + type, code);
            System.err.println("stub server: SMS code for " + phone + " (" + type + "): " + code);
            return ok();
        });

        // code check before a password is set (UserApi.checkCode)
        routes.post("app/code/check", req -> {
            String phone = req.param("mobile_phone", "");
            String type = req.param("opt_type", "2");
            if (!takeCode(req.state(), phone, type, req.param("code"))) {
                return fail("0102", "验证码错误");
            }
            req.state().<String>table(SMS_CHECKED).put(phone, type);
            return ok();
        });

        // sign in (and sign up) by SMS code (UserApi.doLoginByCode): the code of opt_type 0 or 1
        routes.post("app/user/loginByCode", req -> {
            String phone = req.param("mobile_phone", "");
            if (phone.isEmpty()) {
                return fail("0100", "手机号不能为空");
            }
            String code = req.param("code");
            if (!takeCode(req.state(), phone, "0", code) && !takeCode(req.state(), phone, "1", code)) {
                return fail("0102", "验证码错误");
            }
            State.Account account = req.state().accountOrNew(phone);
            account.extra.putIfAbsent("reg_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            req.state().issueToken(account);
            return ok(SessionHandler.loginResult(account));
        });

        // sign in by password
        routes.post("app/user/loginByPwd", req -> {
            State.Account account = req.state().account(req.param("mobile_phone"));
            if (account == null || account.password == null || !account.password.equals(req.param("password"))) {
                return fail("0100", "手机号或密码错误");
            }
            req.state().issueToken(account);
            return ok(SessionHandler.loginResult(account));
        });

        // is this phone registered? (MobilePresenter: registered → password login, else code sign-up)
        routes.post("app/user/checkRegistration", req -> {
            String phone = req.param("mobile_phone", "");
            if (phone.isEmpty()) {
                return fail("0100", "手机号不能为空");
            }
            return ok(req.state().account(phone) != null);
        });

        // set the password: the signed-in owner of the phone, or after a checked code (forgot password)
        routes.post("app/user/initPwd", req -> {
            String phone = req.param("mobile_phone", "");
            String pwd = req.param("password", "");
            State.Account account = req.state().account(phone);
            if (account == null) {
                return fail("0103", "该手机号未注册");
            }
            boolean owner = req.account() == account;
            if (!owner && req.state().<String>table(SMS_CHECKED).remove(phone) == null) {
                return Response.tokenOverdue();
            }
            if (pwd.length() < 6 || pwd.length() > 32) {
                return fail("0105", "密码为6-32位");
            }
            account.password = pwd;
            return ok();
        });

        // the signed-in user (CommonBizApi.refreshUserInfo → RefreshUserResultInfo)
        routes.post("app/user/getUserInfo", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            Map<String, Object> out = SessionHandler.loginResult(account);
            out.remove("token");
            return ok(out);
        });

        // profile changes: nickname, sex, birthday, profession, userImagePath; mobile_phone with its code (opt_type 4)
        routes.post("app/user/modifyUserInfo", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            String phone = req.param("mobile_phone");
            if (phone != null) {
                if (!takeCode(req.state(), phone, "4", req.param("code"))) {
                    return fail("0102", "验证码错误");
                }
                if (!req.state().changePhone(account, phone)) {
                    return fail("0104", "该手机号已被使用");
                }
            }
            String nickname = req.param("nickname");
            if (nickname != null) {
                if (nickname.isEmpty() || nickname.length() > 20) {
                    return fail("0106", "昵称为1-20个字符");
                }
                account.nickName = nickname;
            }
            copy(req, account, "sex", "sex");
            copy(req, account, "birthday", "birthday");
            copy(req, account, "profession", "profession");
            copy(req, account, "userImagePath", "user_image_path");
            return ok();
        });

        // image upload (ImageUploadApi.uploadimage: part "file", query bucketType 01 avatar / 03 feedback)
        routes.post("micro/other/api/minio/upload", req -> {
            Request.Part file = req.parts().get("file");
            if (file == null || file.data.length == 0) {
                return fail("0001", "缺少文件");
            }
            String id = req.state().nextId();
            req.state().<byte[]>table(UPLOADS).put(id, file.data);
            String url = "http://" + req.header("Host") + "/micro/other/api/minio/file/" + id;
            return ok(obj("url", url, "bucketType", req.param("bucketType", "01")));
        });
        routes.get("micro/other/api/minio/file/{id}", req -> {
            byte[] data = req.state().<byte[]>table(UPLOADS).get(req.pathParam("id"));
            return data == null ? Response.text(404, "no such file") : Response.bytes("image/jpeg", data);
        });
    }

    /**
     * Real name and bank cards. The id and card numbers come AES-encrypted under a key this server
     * cannot read: they are kept as given. Binding a card asks for an SMS code first (2011).
     */
    private void registerAuth(Routes routes) {
        routes.post("app/auth/channel/list", req -> ok(obj("auth_channel_list", List.of(
                obj("channel_code", "bank", "channel_name", "银行卡认证", "channel_logo", "", "is_default", 1),
                obj("channel_code", "zhima", "channel_name", "芝麻认证", "channel_logo", "", "is_default", 0)))));
        routes.post("app/user/auth/certificatesInfos", req -> ok(obj("certificatesInfos", List.of(
                obj("id_type", "01", "id_type_name", "身份证", "id_regularity", "^\\d{17}[\\dXx]$"),
                obj("id_type", "03", "id_type_name", "护照", "id_regularity", "^[A-Za-z0-9]{5,17}$")))));
        // 3 elements (AuthidApi.setRealName) and bank verify (toBankVerify)
        Routes.Route realName = req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            String name = req.param("user_name", "");
            if (name.isEmpty() || req.param("id_no", "").isEmpty()) {
                return fail("0201", "请输入姓名和证件号码");
            }
            account.realName = name;
            account.idCard = req.param("id_no");
            return ok();
        };
        routes.post("app/user/auth", realName);
        routes.post("app/auth/bank", req -> { // BankVerifyActivity's code dialog takes 4 digits
            State.Account account = req.account();
            if (account != null && req.param("sms_code", "").isEmpty()) {
                return askCardCode(req, account, 4);
            }
            if (account != null && !takeCode(req.state(), account.phone, "card", req.param("sms_code"))) {
                return fail("0102", "验证码错误");
            }
            return realName.handle(req);
        });
        // Alipay (Zhima) verification: a sign-in service of another vendor, not offered by the stand-in
        routes.post("app/auth/zhima/get/url", req -> fail("0202", "暂不支持芝麻认证"));
        routes.post("app/auth/zhima/query/result", req -> fail("0202", "暂不支持芝麻认证"));
        routes.post("app/account/card/bind/check", req -> req.param("bank_card_no", "").isEmpty()
                ? fail("2008", "该卡无法绑定") : ok(obj("account_type", 101)));
        routes.post("app/account/card/bind/submit", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            String sms = req.param("sms_code", "");
            if (sms.isEmpty()) {
                return askCardCode(req, account, 6); // the card pages' code dialogs take 6 digits
            }
            if (!takeCode(req.state(), account.phone, "card", sms)) {
                return fail("0102", "验证码错误");
            }
            addCard(account, req.param("bank_card_no", ""), req.param("user_name", account.realName));
            if (req.param("user_name") != null && account.realName == null) {
                account.realName = req.param("user_name");
                account.idCard = req.param("id_no");
            }
            return ok();
        });
        // add a card through the bank's own page (shown in PayActivity): its link binds, then leads back with transNumber
        routes.post("app/account/bindAccountExternalWithFouthElement", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            String id = req.state().nextId();
            req.state().<Object[]>table("bank_pages").put(id, new Object[] {account, req.param("bank_card_no", ""),
                    req.param("user_name"), req.param("id_no")});
            return ok(obj("bind_html", "<html><body><p>银行卡绑定（本地替身银行页面）</p><a href=\"http://" + req.header("Host")
                    + "/bank/bind/" + id + "\">确认绑定</a></body></html>"));
        });
        routes.get("bank/bind/{id}", req -> {
            Object[] page = req.state().<Object[]>table("bank_pages").remove(req.pathParam("id"));
            if (page == null) {
                return Response.text(404, "no such page");
            }
            State.Account account = (State.Account) page[0];
            addCard(account, (String) page[1], page[2] != null ? (String) page[2] : account.realName);
            if (page[2] != null && account.realName == null) {
                account.realName = (String) page[2];
                account.idCard = (String) page[3];
            }
            return Response.bytes("text/html; charset=utf-8", ("<html><body><p>已绑定</p><a href=\"http://" + req.header("Host")
                    + "/bank/return?transNumber=" + req.pathParam("id") + "\">返回商户</a></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        // open the wallet with a pay password (RSA-encrypted by the secure keyboard: kept as given)
        routes.post("app/account/open", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            if (account.payPassword != null) {
                return fail("0412", "账户已开通");
            }
            if (req.param("pay_pwd", "").isEmpty()) {
                return fail("0146", "开通交通卡账户失败");
            }
            account.payPassword = req.param("pay_pwd");
            return ok();
        });
        // feedback (MineApi.submitSuggestion: suggestionType, suggestionContent, picFileNames of the uploaded photos)
        routes.post("app/suggestion/newSuggestion", req -> {
            State.Account account = req.account();
            if (account == null) {
                return Response.tokenOverdue();
            }
            if (req.param("suggestionContent", "").isEmpty()) {
                return fail("0301", "请输入反馈内容");
            }
            String id = req.state().nextId();
            req.state().<Object>table("suggestions").put(id, obj("id", id, "user_id", account.userId, "fields", req.json().toString(),
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return ok();
        });
        // the user's feedback as the help centre lists it (HelpCenterWsManager.reqFeedBackList: form userid), newest first
        routes.post("dtAdmins/dt/app/api/suggestion/list_v103.do", req -> {
            List<Map<String, Object>> rows = new java.util.ArrayList<>();
            for (Map<String, Object> s : req.state().<Map<String, Object>>table("suggestions").values()) {
                if (s.get("user_id").equals(req.param("userid"))) {
                    com.google.gson.JsonObject f = com.google.gson.JsonParser.parseString((String) s.get("fields")).getAsJsonObject();
                    rows.add(obj("ID_PHONE", s.get("id"), "SUGGESTION_TIME_SHOW", s.get("time"),
                            "SUGGESTION_CONTENT", f.get("suggestionContent").getAsString(), "SUGGESTION_TYPE_SHOW", "意见建议"));
                }
            }
            rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("ID_PHONE")), Long.parseLong((String) a.get("ID_PHONE"))));
            return rows;
        });
    }

    private static Map<String, Object> module(String code, String name, String url, boolean trigger) {
        return obj("module_code", code, "module_name", name, "module_url", url, "module_template", "1",
                "city_id", 2201, "is_show", true, "is_enable", true, "is_trigger", trigger);
    }

    /** The bank's SMS code to the account's phone (the number the app sends is encrypted), asked for with 2011. */
    private Map<String, Object> askCardCode(Request req, State.Account account, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        req.state().<String>table(SMS_CODES).put(account.phone + "|card", code);
        System.err.println("stub server: card SMS code for " + account.phone + ": " + code);
        return fail("2011", "请输入银行卡预留手机号收到的验证码");
    }

    private static void addCard(State.Account account, String cardNo, String name) {
        List<Map<String, Object>> cards = PayHandler.bankCards(account);
        cards.add(obj("external_id", String.valueOf(System.nanoTime()), "account_name", name, "account_no", cardNo,
                "account_type_name", "银行卡", "has_quick_pay", true));
    }

    /** True when code is the one last sent to phone for this opt_type; a matching code is used up. */
    private static boolean takeCode(State state, String phone, String type, String code) {
        Map<String, String> codes = state.table(SMS_CODES);
        String key = phone + "|" + type;
        return code != null && code.equals(codes.get(key)) && codes.remove(key, code);
    }

    private static void copy(Request req, State.Account account, String param, String field) {
        String v = req.param(param);
        if (v != null) {
            account.extra.put(field, v);
        }
    }
}
