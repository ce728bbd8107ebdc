/*
 * Stand-in server for the two servers that the SDK names and that can't be had here:
 *  - the KKUU account service (http://sdk2.game-api.example/api/: login.do, guest.do,
 *    modifyAccount.do, sendVerifyCode.do), keeping its accounts in memory;
 *  - the fusion platform service (http://api.example/api/: loginAccount.do, payRequest.do,
 *    payNotify.do, checkSdk.do, extInfo.do, help.do, gift.do and the pay pages).
 * Plain Java on the JDK's com.sun.net.httpserver, listening on 127.0.0.1. The SDK keeps its URLs:
 * the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N) points them here, and
 * requests are routed by their path. Start it alone with StandInServer.main([port]).
 * It is not packaged into the SDK's jar.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** KKUU accounts: name to password */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** KKUU accounts: name to bound mobile */
    private final Map<String, String> mobiles = new ConcurrentHashMap<>();
    /** login tokens the account service issued: token to account */
    private final Map<String, String> kkuuTokens = new ConcurrentHashMap<>();
    /** verify codes: account|mobile to code */
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** fusion logins: account to the fusion token */
    private final Map<String, String> fusionLogins = new ConcurrentHashMap<>();
    /** the app's pay settings: route (1 the SDK's pay screen, 2 the adapter's pay, 3 a third-party SDK), pay ways, AES */
    private volatile int payType = 1;
    private volatile String[] payWays = {"weixinheepay", "yeepay", "alipay"};
    private volatile boolean payArgsAes = false;
    private final String alipayPrivateKey;
    /** bills made: bill number to paid */
    private final Map<String, Boolean> bills = new ConcurrentHashMap<>();
    /** pay notifies received */
    private final List<JSONObject> payNotifies = new ArrayList<>();

    private StandInServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        alipayPrivateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static StandInServer start(int port) throws Exception {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The verify code last issued for this account and mobile, as its log shows it. */
    public String getVerifyCode(String account, String mobile) {
        return verifyCodes.get(account + "|" + mobile);
    }

    /** The app's pay settings, as the fusion platform keeps them per game. */
    public void setPaySettings(int payType, boolean aes, String... payWays) {
        this.payType = payType;
        this.payArgsAes = aes;
        this.payWays = payWays;
    }

    /** Marks a bill paid: only a test's own call does; the pay pages themselves answer unpaid. */
    public void setBillPaid(String billNo) {
        bills.replace(billNo, true);
    }

    public List<JSONObject> getPayNotifies() {
        synchronized (payNotifies) {
            return new ArrayList<>(payNotifies);
        }
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            JSONObject req = readData(exchange);
            log(name + " " + req);
            Object answer = route(name, req);
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such page: " + path);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The request's form field data (a JSON text), merged with its query parameters. */
    private static JSONObject readData(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        JSONObject data = new JSONObject();
        String form = body.toString(StandardCharsets.UTF_8.name());
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{form, query}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (key.equals("data")) {
                    JSONObject json = new JSONObject(value);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String k = keys.next();
                        data.put(k, json.get(k));
                    }
                } else {
                    data.put(key, value);
                }
            }
        }
        return data;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String name, JSONObject req) throws Exception {
        switch (name) {
            case "login.do":
                return "new_account".equals(req.optString("action")) ? register(req) : login(req);
            case "guest.do":
                return guest();
            case "modifyAccount.do":
                return modifyAccount(req);
            case "sendVerifyCode.do":
                return sendVerifyCode(req);
            case "loginAccount.do":
                return loginAccount(req);
            case "checkSdk.do":
                return checkSdk(req);
            case "extInfo.do":
                return answer(0, "ok").put("fs_app_id", req.optInt("fs_app_id"))
                        .put("ext_info", new JSONObject().put("notice", "欢迎来到游戏" + req.optInt("fs_app_id")));
            case "payRequest.do":
                return payRequest(req);
            case "payPage.do":
                return payPage(req);
            case "payResult.do":
                return "<html><body>" + ("1".equals(req.optString("result")) ? "支付成功" : "支付未完成") + "</body></html>";
            case "payNotify.do":
                synchronized (payNotifies) {
                    payNotifies.add(req);
                }
                return answer(0, "ok");
            case "help.do":
                return page("游戏帮助", req);
            case "gift.do":
                return page("游戏礼包", req);
            default:
                return null;
        }
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (code != 0) {
            json.put("err_msg", msg);
        }
        return json;
    }

    private static String page(String title, JSONObject req) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>游戏 "
                + req.optString("game_id") + "，应用 " + req.optString("fs_app_id") + "</p></body></html>";
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private JSONObject loggedIn(String account) throws JSONException {
        String token = newToken();
        kkuuTokens.put(token, account);
        return answer(0, "登录成功").put("account_name", account).put("login_token", token);
    }

    private JSONObject login(JSONObject req) throws JSONException {
        String account = req.optString("account_name");
        String pwd = passwords.get(account);
        if (pwd == null || !pwd.equals(req.optString("pwd"))) {
            return answer(1, "账号或密码错误");
        }
        return loggedIn(account);
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String account = req.optString("account_name");
        String pwd = req.optString("pwd");
        if (account.isEmpty() || pwd.isEmpty()) {
            return answer(2, "账号和密码不能为空");
        }
        if (passwords.putIfAbsent(account, pwd) != null) {
            return answer(3, "账号已存在");
        }
        return loggedIn(account);
    }

    private JSONObject guest() throws JSONException {
        String account;
        do {
            account = "guest" + (100000 + random.nextInt(900000));
        } while (passwords.containsKey(account));
        String pwd = newToken().substring(0, 10);
        passwords.put(account, pwd);
        return loggedIn(account).put("pwd", pwd);
    }

    private JSONObject sendVerifyCode(JSONObject req) throws JSONException {
        String account = req.optString("account_name");
        String mobile = req.optString("mobile");
        if (!passwords.containsKey(account)) {
            return answer(4, "账号不存在");
        }
        if (!mobile.matches("1\\d{10}")) {
            return answer(5, "手机号码格式错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        verifyCodes.put(account + "|" + mobile, code);
        log("verify code for " + account + " " + mobile + " (" + req.optString("action") + "): " + code);
        return answer(0, "验证码已发送");
    }

    private JSONObject modifyAccount(JSONObject req) throws JSONException {
        String action = req.optString("action");
        String account = req.optString("account_name");
        if (!passwords.containsKey(account)) {
            return answer(4, "账号不存在");
        }
        if ("change_pwd".equals(action)) {
            if (!passwords.get(account).equals(req.optString("password"))) {
                return answer(6, "原密码错误");
            }
            passwords.put(account, req.optString("new_pwd"));
            return answer(0, "密码修改成功");
        }
        String mobile = req.optString("mobile");
        String code = verifyCodes.get(account + "|" + mobile);
        if (code == null || !code.equals(req.optString("verify_code"))) {
            return answer(7, "验证码错误");
        }
        verifyCodes.remove(account + "|" + mobile);
        if ("bind_mobile".equals(action)) {
            mobiles.put(account, mobile);
            return answer(0, "手机号码绑定成功");
        }
        if ("find_pwd".equals(action)) {
            passwords.put(account, req.optString("new_pwd"));
            return answer(0, "密码重置成功");
        }
        return answer(8, "不支持的操作");
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The fusion platform's login check: the signature must match, and for KKUU the token must be
     * one the account service issued to that account. Other SDKs' sign-ins can't be checked here.
     */
    private JSONObject loginAccount(JSONObject req) throws Exception {
        String account = req.optString("account_name");
        String token = req.has("token") ? req.getString("token") : "null";
        String sign = "jyvrf_" + md5(account + token + req.optInt("fs_app_id"));
        if (account.isEmpty() || !sign.equals(req.optString("sign"))) {
            return answer(1001, "登录验证失败：签名错误");
        }
        if ("kkuu".equals(req.optString("sdk_name")) && !account.equals(kkuuTokens.get(token))) {
            return answer(1002, "登录验证失败：登录已失效");
        }
        String fusionToken = newToken();
        fusionLogins.put(account, fusionToken);
        return answer(0, "ok").put("login_account", account).put("token", fusionToken)
                .put("platform_uid", req.optString("sdk_name") + "_" + account);
    }

    private JSONObject checkSdk(JSONObject req) throws JSONException {
        if (!fusionLogins.containsKey(req.optString("account_name"))) {
            return answer(1003, "账号未登录");
        }
        return answer(0, "ok").put("account_name", req.optString("account_name"));
    }

    /**
     * The fusion platform's order: a bill for a signed-in account, with the app's pay route and
     * the pay ways it offers (pay_args, AES-encrypted as the SDK reads it when so set).
     */
    private JSONObject payRequest(JSONObject req) throws Exception {
        String account = req.optString("account_name");
        if (!fusionLogins.containsKey(account)) {
            return answer(1018, "登录已失效，请重新登录").put("pay_args", new JSONObject().put("need_relogin", 1));
        }
        double money = req.optDouble("pay_money", 0);
        if (!(money > 0)) {
            return answer(1010, "支付金额错误");
        }
        String billNo = "FS" + System.currentTimeMillis() + (1000 + random.nextInt(9000));
        bills.put(billNo, false);
        String rmb = String.valueOf(money);
        String base = "http://api.example/api/";
        JSONObject args = new JSONObject().put("fs_notify_url", base + "payNotify.do").put("fs_goods_id", req.optString("goods_id"));
        org.json.JSONArray paydata = new org.json.JSONArray();
        for (String way : payWays) {
            JSONObject item = new JSONObject().put("paytype", way);
            String page = base + "payPage.do?bill=" + billNo + "&way=" + way;
            String result = base + "payResult.do";
            switch (way) {
                case "weixinheepay":
                case "weixinheepay2":
                    item.put("heepayUrl", page).put("heepaysuccessUrl", result);
                    break;
                case "yeepay":
                    item.put("yeepayurl", page).put("yeepaysuccessurl", result);
                    break;
                case "alipaywap":
                    item.put("alipayWapUrl", page).put("alipaySuccessUrl", result);
                    break;
                case "alipay":
                    item.put("subject", req.optString("goods_name")).put("body", req.optString("goods_desc")).put("rmb", rmb)
                            .put("notifyurl", base + "payNotify.do").put("outtradeNo", billNo).put("partner", "2088000000000001")
                            .put("sellerid", "pay@game-api.example").put("myprivateKey", alipayPrivateKey);
                    break;
                default:
                    continue;
            }
            paydata.put(item);
        }
        if (payType == 1) {
            args.put("paydata", paydata);
        }
        JSONObject answer = answer(0, "ok").put("fs_bill_no", billNo).put("pay_type", payType);
        if (payArgsAes) {
            String text = payType == 1 && paydata.length() == 0 ? "" : args.toString();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
            return answer.put("enc_type", "AES").put("pay_args",
                    Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))));
        }
        return answer.put("pay_args", args);
    }

    /** A pay page: it leads to the result address, result=1 once the bill is paid, else result=0. */
    private String payPage(JSONObject req) {
        String billNo = req.optString("bill");
        String result = "http://api.example/api/payResult.do?result=" + (Boolean.TRUE.equals(bills.get(billNo)) ? 1 : 0)
                + "&bill=" + billNo;
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + result + "\"></head><body>订单 " + billNo
                + "（" + req.optString("way") + "）<a href=\"" + result + "\">" + result + "</a></body></html>";
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        log("listening on 127.0.0.1:" + standIn.getPort());
    }
}
