/*
 * Stand-in for the account service (the sign-in service at user.game-portal.example and the
 * device check at pay.game-portal.example/pay/initalVerify.do), which can't be had here. The device
 * check refuses every package signature, as none is registered with this stand-in. Accounts
 * with their passwords, the verify codes sent to phones and the real-name records are kept in
 * memory; every answer is computed from the request, in the statusCode/content envelope that
 * LoginServiceProxy, YdPayHttpUsage and YdPay read.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountService {
    static final int OK = 200;
    static final int BAD_FIELD = 400;
    static final int WRONG_PASSWORD = 401;
    static final int WRONG_CODE = 403;
    static final int NOT_FOUND = 404;
    static final int TAKEN = 409;

    private static final String TEL = "1\\d{10}";

    private static final class Account {
        String uid, userName, passwd, tel = "", token = "", gameUid = "";
        String realName = "", identityNo = "", birthday = "";
        int authState;
    }

    /** Accounts by uid. */
    private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** The code last sent to each phone; it is used up when it comes back right. */
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();
    private static String lastCode;
    private static int nextUid = 10001;
    private static boolean identitySwitch;
    private static int identityBoxSwitch;
    private static String noticeTitle, noticeContent, invitationUrl;

    private AccountService() {
    }

    /** What a path answers, from the request's form fields (the query for a GET). */
    interface Answer {
        JsonObject answer(Map<String, String> form);
    }

    public static void register(StandInServer server) {
        // LoginServiceProxy.httpRequst: appID, json, ext and sign as form fields.
        serve(server, "/usr/login.do", f -> wrapped(f, AccountService::login));
        serve(server, "/usr/regist.do", f -> wrapped(f, AccountService::regist));
        serve(server, "/usr/registOne.do", f -> wrapped(f, AccountService::registOne));
        serve(server, "/usr/resetPasswd.do", f -> wrapped(f, AccountService::resetPasswd));
        serve(server, "/common/sendVerifyCode.do", f -> wrapped(f, AccountService::sendVerifyCode));
        serve(server, "/usr/bindGame.do", f -> wrapped(f, AccountService::bindGame));
        serve(server, "/pay/initalVerify.do", f -> wrapped(f, AccountService::initalVerify));
        // LoginServiceProxy.httpRequstPOST: the form is the body itself.
        serve(server, "/api/v3/user/identity/submit", AccountService::identitySubmit);
        serve(server, "/api/v3/user/verify/code", AccountService::verifyCode);
        serve(server, "/api/v3/user/register/phone", AccountService::registerPhone);
        // LoginServiceProxy.httpRequstGET.
        serve(server, "/api/v3/app/info/invitation", AccountService::invitation);
        serve(server, "/api/v3/app/notice", AccountService::notice);
        // YdPayHttpUsage through HttpResponse.sendHttpRequest.
        serve(server, "/api/v3/device/media/channel", AccountService::mediaChannel);
        serve(server, "/api/v3/device/log/role", AccountService::logRole);
        serve(server, "/usr/deviceActive.do", AccountService::deviceActive);
    }

    // ---- hooks for tests ----

    /** The verify code last sent, as the player reads it in the SMS. */
    public static synchronized String lastVerifyCode() {
        return lastCode;
    }

    /** Turns the real-name requirement that login answers carry on or off (1: must fill in). */
    public static synchronized void setIdentitySwitch(boolean on, int boxSwitch) {
        identitySwitch = on;
        identityBoxSwitch = boxSwitch;
    }

    /** Publishes the notice that api/v3/app/notice hands out; null withdraws it. */
    public static synchronized void postNotice(String title, String html) {
        noticeTitle = title;
        noticeContent = html;
    }

    /** Sets the invitation address api/v3/app/info/invitation hands out; null turns sharing off. */
    public static synchronized void setInvitationUrl(String url) {
        invitationUrl = url;
    }

    // ---- the wrapped requests: the "json" field holds the request ----

    private static JsonObject login(JsonObject json) {
        String userName = str(json, "userName");
        String passwd = str(json, "passwd");
        if (userName.isEmpty()) {
            return error(BAD_FIELD, "请输入账号");
        }
        if (passwd.isEmpty()) {
            return error(BAD_FIELD, "请输入密码");
        }
        Account a = byNameOrTel(userName);
        if (a == null) {
            return error(NOT_FOUND, "账号不存在");
        }
        // The client sends the saved password as it was saved, or the MD5 of what the player typed.
        if (!passwd.equals(a.passwd) && !passwd.equalsIgnoreCase(md5(a.passwd))) {
            return error(WRONG_PASSWORD, "密码错误");
        }
        a.token = randomHex(16);
        JsonObject content = accountJson(a);
        content.addProperty("token", a.token);
        content.addProperty("identitySwitch", identitySwitch);
        content.addProperty("identityBoxSwitch", identityBoxSwitch);
        content.addProperty("loginType", 0);
        return ok(content);
    }

    private static JsonObject regist(JsonObject json) {
        String userName = str(json, "userName");
        String passwd = str(json, "passwd");
        if (userName.isEmpty()) {
            return error(BAD_FIELD, "请输入账号");
        }
        if (passwd.isEmpty()) {
            return error(BAD_FIELD, "请输入密码");
        }
        if (byNameOrTel(userName) != null) {
            return error(TAKEN, "账号已存在");
        }
        return ok(accountJson(create(userName, passwd, "")));
    }

    /** Quick registration: a new account with a generated name and recovery code. */
    private static JsonObject registOne(JsonObject json) {
        Account a = create(newUserName(), randomCode(), "");
        JsonObject content = accountJson(a);
        content.addProperty("passwd", a.passwd);
        return ok(content);
    }

    private static JsonObject resetPasswd(JsonObject json) {
        String tel = str(json, "tel");
        String passwd = str(json, "passwd");
        if (!tel.matches(TEL)) {
            return error(BAD_FIELD, "请输入正确的手机号");
        }
        if (passwd.isEmpty()) {
            return error(BAD_FIELD, "请输入密码");
        }
        if (!passwd.equals(str(json, "checkPass"))) {
            return error(BAD_FIELD, "两次输入的密码不一致");
        }
        Account a = byTel(tel);
        if (a == null) {
            return error(NOT_FOUND, "该手机号未绑定账号");
        }
        if (!useCode(tel, str(json, "verifyCode"))) {
            return error(WRONG_CODE, "验证码错误");
        }
        a.passwd = passwd;
        return ok(accountJson(a));
    }

    private static JsonObject sendVerifyCode(JsonObject json) {
        String tel = str(json, "tel");
        if (!tel.matches(TEL)) {
            return error(BAD_FIELD, "手机号格式不正确");
        }
        // codeType 1 is the code for resetting a password: only a bound phone gets one.
        if ("1".equals(str(json, "codeType")) && byTel(tel) == null) {
            return error(NOT_FOUND, "该手机号未绑定账号");
        }
        issueCode(tel);
        return ok(new JsonPrimitive("验证码已发送"));
    }

    private static JsonObject bindGame(JsonObject json) {
        Account a = accounts.get(str(json, "uid"));
        if (a == null || !a.userName.equals(str(json, "userName"))) {
            return error(NOT_FOUND, "账号不存在");
        }
        String gameUid = str(json, "gameUid");
        if (gameUid.isEmpty()) {
            return error(BAD_FIELD, "游戏用户ID为空");
        }
        a.gameUid = gameUid;
        JsonObject content = new JsonObject();
        content.addProperty("uid", a.uid);
        content.addProperty("gameUid", gameUid);
        return ok(content);
    }

    /** Device check of the login screen: no package signature is registered here, so every package is refused. */
    private static JsonObject initalVerify(JsonObject json) {
        return error(NOT_FOUND, "包签名未配置");
    }

    // ---- the plain form requests ----

    private static JsonObject identitySubmit(Map<String, String> form) {
        String realName = val(form, "realName");
        String no = val(form, "identityNo");
        if (realName.isEmpty()) {
            return error(BAD_FIELD, "请输入名字");
        }
        if (no.length() != 15 && no.length() != 18) {
            return error(BAD_FIELD, "身份证号位数不正确");
        }
        if (!(no.length() == 15 ? no.matches("\\d{15}") : no.matches("\\d{17}[\\dXx]"))) {
            return error(BAD_FIELD, "身份证格式不正确");
        }
        Account a = accounts.get(val(form, "uid"));
        if (a == null) {
            return error(NOT_FOUND, "未登陆，需重新登陆");
        }
        // The birthday sits at places 7 to 14 (yyyyMMdd); a 15-digit number holds yyMMdd of the 1900s.
        a.birthday = no.length() == 18 ? no.substring(6, 14) : "19" + no.substring(6, 12);
        a.realName = realName;
        a.identityNo = no;
        a.authState = 1;
        JsonObject content = new JsonObject();
        content.addProperty("uid", a.uid);
        content.addProperty("authState", a.authState);
        content.addProperty("birthday", a.birthday);
        return ok(content);
    }

    private static JsonObject verifyCode(Map<String, String> form) {
        String tel = val(form, "tel");
        if (!tel.matches(TEL)) {
            return error(BAD_FIELD, "手机号格式不正确");
        }
        issueCode(tel);
        JsonObject content = new JsonObject();
        content.addProperty("message", "验证码已发送");
        return ok(content);
    }

    /** Phone sign-in: a known phone logs in to its account, a new one gets a new account. */
    private static JsonObject registerPhone(Map<String, String> form) {
        String tel = val(form, "tel");
        if (!tel.matches(TEL)) {
            return error(BAD_FIELD, "手机号格式不正确");
        }
        if (!useCode(tel, val(form, "verifyCode"))) {
            return error(WRONG_CODE, "验证码错误");
        }
        Account a = byTel(tel);
        int loginType = 0;
        if (a == null) {
            a = create(newUserName(), randomCode(), tel);
            loginType = 1;
        }
        JsonObject content = accountJson(a);
        content.addProperty("passwd", a.passwd);
        content.addProperty("loginType", loginType);
        return ok(content);
    }

    private static JsonObject invitation(Map<String, String> form) {
        if (val(form, "appID").isEmpty()) {
            return errorObject("appID为空");
        }
        JsonObject content = new JsonObject();
        content.addProperty("invitationUrl", invitationUrl == null ? "" : invitationUrl);
        content.addProperty("invitationSwitch", invitationUrl == null ? 0 : 1);
        return ok(content);
    }

    private static JsonObject notice(Map<String, String> form) {
        if (val(form, "appID").isEmpty()) {
            return errorObject("appID为空");
        }
        if (noticeContent == null) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject content = new JsonObject();
        content.addProperty("noticeTitle", noticeTitle == null ? "" : noticeTitle);
        content.addProperty("noticeContent", noticeContent);
        return ok(content);
    }

    /** The channel a device is counted under: the one its ext reports, as no other is known here. */
    private static JsonObject mediaChannel(Map<String, String> form) {
        JsonObject ext = ext(form);
        if (ext == null) {
            return info(BAD_FIELD, "ext格式错误", null);
        }
        JsonObject content = new JsonObject();
        content.addProperty("channelId", str(ext, "channelId"));
        return info(OK, "成功", content);
    }

    private static JsonObject logRole(Map<String, String> form) {
        if (val(form, "uid").isEmpty() || val(form, "roleId").isEmpty()) {
            return info(BAD_FIELD, "uid或roleId为空", null);
        }
        JsonObject content = new JsonObject();
        content.addProperty("actionType", val(form, "actionType"));
        content.addProperty("roleId", val(form, "roleId"));
        return info(OK, "成功", content);
    }

    private static JsonObject deviceActive(Map<String, String> form) {
        if (val(form, "appID").isEmpty()) {
            return info(BAD_FIELD, "appID为空", null);
        }
        JsonObject ext = ext(form);
        if (ext == null) {
            return info(BAD_FIELD, "ext格式错误", null);
        }
        JsonObject content = new JsonObject();
        content.addProperty("androidId", str(ext, "androidId"));
        return info(OK, "设备已激活", content);
    }

    // ---- accounts and codes ----

    private static Account create(String userName, String passwd, String tel) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.userName = userName;
        a.passwd = passwd;
        a.tel = tel;
        accounts.put(a.uid, a);
        return a;
    }

    private static Account byNameOrTel(String name) {
        for (Account a : accounts.values()) {
            if (a.userName.equals(name) || a.tel.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private static Account byTel(String tel) {
        for (Account a : accounts.values()) {
            if (a.tel.equals(tel)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject accountJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("userName", a.userName);
        o.addProperty("tel", a.tel);
        o.addProperty("authState", a.authState);
        o.addProperty("birthday", a.birthday);
        return o;
    }

    private static String newUserName() {
        String name;
        do {
            name = "yd" + (10000000 + random.nextInt(90000000));
        } while (byNameOrTel(name) != null);
        return name;
    }

    /** A recovery code: eight letters and digits. */
    private static String randomCode() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static void issueCode(String tel) {
        lastCode = String.valueOf(100000 + random.nextInt(900000));
        codes.put(tel, lastCode);
    }

    private static boolean useCode(String tel, String code) {
        if (code.isEmpty() || !code.equals(codes.get(tel))) {
            return false;
        }
        codes.remove(tel);
        return true;
    }

    // ---- envelope and plumbing, shared with PayService ----

    static void serve(final StandInServer server, String path, final Answer answer) {
        server.handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = server.body(exchange);
                String text = "GET".equals(exchange.getRequestMethod())
                        ? exchange.getRequestURI().getRawQuery() : body;
                JsonObject reply;
                synchronized (AccountService.class) {
                    reply = answer.answer(StandInServer.form(text));
                }
                StandInServer.respond(exchange, 200, "application/json", ascii(reply.toString()));
            }
        });
    }

    private static JsonObject wrapped(Map<String, String> form, WrappedAnswer answer) {
        JsonObject json;
        try {
            json = JsonParser.parseString(val(form, "json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(BAD_FIELD, "参数格式错误");
        }
        return answer.answer(json);
    }

    interface WrappedAnswer {
        JsonObject answer(JsonObject json);
    }

    static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", OK);
        o.addProperty("message", "成功");
        o.add("content", content);
        return o;
    }

    /** A refused request: the clients show "content" (or "message") as the reason. */
    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("message", message);
        o.addProperty("content", message);
        return o;
    }

    /** A refused GET: that client reads "content" as an object. */
    private static JsonObject errorObject(String message) {
        JsonObject content = new JsonObject();
        content.addProperty("message", message);
        JsonObject o = error(BAD_FIELD, message);
        o.add("content", content);
        return o;
    }

    /** The envelope YdPay's listeners read: statusCode, statusInfo and content. */
    static JsonObject info(int code, String statusInfo, JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusInfo", statusInfo);
        if (content != null) {
            o.add("content", content);
        }
        return o;
    }

    /** The ext field: a JSON text, sent raw by some requests and encoded by others. */
    private static JsonObject ext(Map<String, String> form) {
        try {
            return JsonParser.parseString(val(form, "ext")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String val(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** Escapes non-ASCII as \\uXXXX, so the answer reads the same whatever charset the client uses. */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
