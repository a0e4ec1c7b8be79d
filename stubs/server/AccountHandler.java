// Part of the stand-in backend (see StubServer): the endpoints of part 3 (account). The sign-in
// service is a plain stand-in: an SMS code is made here and kept in the "sms_codes" table (and
// printed to stderr) instead of being texted.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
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
