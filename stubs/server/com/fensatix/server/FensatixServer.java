// Stand-in for the Fensatix app's server, written for this project: it keeps real state (users, OTPs, wallets, redeems, ad clicks) in memory while it runs.
package com.fensatix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server answering the app's requests from in-memory state plus a Properties data file.
 * Run it with {@code java stubs/server/com/fensatix/server/FensatixServer.java [port] [dataFile]},
 * or in-process with {@link #start(int, String)}.
 */
public class FensatixServer {

    private static final String SESSION_EXPIRED = "Session expired, please login again";
    private static final String[] REDEEM_FIELDS = {"redeem_method_id", "amount", "paytm_no", "mobile", "operator",
            "bank_name", "ifsc", "ac_number", "ac_holder_name", "wallet_amount", "mobile_type", "AuthToken"};
    private static final String[] HISTORY_KEYS = {"id", "amount", "redeem_method_id", "paytm_no", "mobile", "operator",
            "bank_name", "ifsc", "ac_number", "ac_holder_name", "status"};

    private static class User {
        String id, mobile, name = "", email = "", referralCode, referedBy = "", gcmNo = "", appVer = "";
        BigDecimal wallet = BigDecimal.ZERO, referralWallet = BigDecimal.ZERO;
    }

    private final Properties data = new Properties();
    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> pendingVerifications = new LinkedHashMap<>(); // veri_id -> mobile, otp, refered_by
    private final Map<String, String> lastOtp = new LinkedHashMap<>();
    private final List<Map<String, String>> redeemRequests = new ArrayList<>();
    private final List<Map<String, String>> adClicks = new ArrayList<>();
    private int nextVeriId = 1, nextRedeemId = 1;

    private FensatixServer(int port, String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fensatix-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the given port (0 picks a free one) with the given data file. */
    public static FensatixServer start(int port, String dataFile) throws IOException {
        FensatixServer server = new FensatixServer(port, dataFile);
        server.http.start();
        return server;
    }

    /** The port the server actually listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/server.properties";
        FensatixServer server = start(port, dataFile);
        System.out.println("Fensatix server on http://localhost:" + server.port() + "/");
    }

    // ---- queries for tests ----

    public synchronized String otp(String mobile) {
        return lastOtp.get(mobile);
    }

    public synchronized Map<String, String> user(String userId) {
        User u = users.get(userId);
        if (u == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mobile", u.mobile);
        m.put("name", u.name);
        m.put("email", u.email);
        m.put("referral_code", u.referralCode);
        m.put("refered_by", u.referedBy);
        m.put("wallet", money(u.wallet));
        m.put("referral_wallet", money(u.referralWallet));
        m.put("gcm_no", u.gcmNo);
        m.put("app_ver", u.appVer);
        return m;
    }

    public synchronized List<Map<String, String>> redeems(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : redeemRequests) {
            if (r.get("app_user_id").equals(userId)) out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    public synchronized List<Map<String, String>> clicks() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : adClicks) out.add(new LinkedHashMap<>(c));
        return out;
    }

    /** Creates a user with this mobile (or finds the existing one) and returns its id. */
    public synchronized String addUser(String mobile) {
        return findOrCreate(mobile, "").id;
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("images/") && path.length() > 7) {
                send(ex, 200, "image/png", placeholderPng(path.substring(7)));
                return;
            }
            String token = ex.getRequestHeaders().getFirst("Token");
            Map<String, String> p = params(ex);
            String answer;
            if (isEndpoint(path) && token != null && !token.equals(data.getProperty("token"))) {
                answer = obj("code", "101", "message", "Invalid token", "status", "Invalid token");
            } else {
                answer = answer(path, p);
            }
            if (answer == null) {
                sendJson(ex, 404, obj("code", "404", "message", "Not found"));
            } else {
                sendJson(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, obj("code", "500", "message", String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private static boolean isEndpoint(String path) {
        return List.of("rules_list", "verify_mobile", "verify_otp", "key_list", "store_gcm", "log", "ad_click",
                "team_list", "news", "funny_videos", "funny_photos", "redeem_amount", "ref_redeem_amount",
                "redeem_history").contains(path);
    }

    private synchronized String answer(String path, Map<String, String> p) {
        switch (path) {
            case "rules_list":
                return obj("code", "1", "list", List.of(Map.of("description", data.getProperty("rules", ""))));
            case "verify_mobile": return verifyMobile(p.get("mobile"), p.get("refered_by"));
            case "verify_otp": return verifyOtp(p);
            case "key_list": {
                if (!users.containsKey(p.get("user_id"))) return obj("code", "102", "message", SESSION_EXPIRED);
                Map<String, String> keys = new LinkedHashMap<>();
                for (String k : new String[]{"google_key", "google_native_key", "googlevideo_key", "max_time"}) {
                    keys.put(k, data.getProperty(k, ""));
                }
                return obj("code", "1", "message", "", "list", List.of(keys));
            }
            case "store_gcm": {
                User u = users.get(p.get("user_id"));
                String refAmount = money(number(data.getProperty("referral_amount", "0")));
                if (u == null) {
                    return obj("code", "102", "message", SESSION_EXPIRED, "referral_code", "",
                            "referral_amount", refAmount, "referral_wallet", "0");
                }
                u.gcmNo = p.get("gcm_no");
                u.appVer = p.get("app_ver");
                return obj("code", "1", "message", "Saved", "referral_code", u.referralCode,
                        "referral_amount", refAmount, "referral_wallet", money(u.referralWallet));
            }
            case "log": {
                User u = users.get(p.get("user_id"));
                if (u == null) return obj("code", "102", "status", "Unknown user");
                BigDecimal amount = number(p.get("amount"));
                if (amount == null || amount.signum() <= 0) return obj("code", "2", "status", "Invalid amount");
                u.wallet = u.wallet.add(amount);
                return obj("code", "1", "status", "Success");
            }
            case "ad_click": {
                if (!users.containsKey(p.get("user_id"))) return obj("code", "102", "status", "Unknown user");
                Map<String, String> click = new LinkedHashMap<>();
                click.put("user_id", p.get("user_id"));
                click.put("click_time", p.get("click_time"));
                click.put("from", p.get("from"));
                adClicks.add(click);
                return obj("code", "1", "status", "Success");
            }
            case "team_list": {
                User u = users.get(p.get("user_id"));
                if (u == null) return obj("code", "102", "message", SESSION_EXPIRED);
                List<Map<String, String>> team = new ArrayList<>();
                for (User m : users.values()) {
                    if (m.referedBy.equals(u.referralCode)) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("id", m.id);
                        row.put("email", m.email);
                        row.put("mobile", m.mobile);
                        row.put("name", m.name);
                        team.add(row);
                    }
                }
                if (team.isEmpty()) return obj("code", "10", "message", "No team members yet");
                return obj("code", "1", "message", "", "list", team);
            }
            case "news": return listing("news", "news", "2", "No news");
            case "funny_videos": return listing("video", "link", "10", "No videos");
            case "funny_photos": return listing("photo", "image", "10", "No photos");
            case "redeem_amount": return redeem(p, false);
            case "ref_redeem_amount": return redeem(p, true);
            case "redeem_history": {
                String userId = p.get("app_user_id");
                if (!users.containsKey(userId)) return obj("code", "102", "status", SESSION_EXPIRED);
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> r : redeemRequests) {
                    if (!r.get("app_user_id").equals(userId)) continue;
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String k : HISTORY_KEYS) row.put(k, r.get(k));
                    list.add(row);
                }
                if (list.isEmpty()) return obj("code", "0", "status", "No redeem requests yet");
                return obj("code", "1", "status", "", "list", list);
            }
            default: return null;
        }
    }

    private String verifyMobile(String mobile, String referedBy) {
        if (mobile.isEmpty()) return obj("code", "2", "Message", "Please enter mobile number");
        if (!referedBy.isEmpty() && byReferralCode(referedBy) == null) {
            return obj("code", "2", "Message", "Invalid referral code");
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        String veriId = String.valueOf(nextVeriId++);
        pendingVerifications.put(veriId, new String[]{mobile, otp, referedBy});
        lastOtp.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": Your OTP is " + otp);
        return obj("code", "1", "status", "OTP sent to " + mobile, "veri_id", veriId);
    }

    private String verifyOtp(Map<String, String> p) {
        String[] pending = pendingVerifications.get(p.get("veri_id"));
        if (pending == null || !pending[0].equals(p.get("mobile")) || !pending[1].equals(p.get("otp"))) {
            return obj("code", "0", "Message", "Invalid OTP");
        }
        pendingVerifications.remove(p.get("veri_id"));
        String referedBy = p.get("refered_by").isEmpty() ? pending[2] : p.get("refered_by");
        return obj("code", "1", "Message", "Login successful", "user_id", findOrCreate(pending[0], referedBy).id);
    }

    /** Finds the user with this mobile, or creates one; a new user with a valid referral code joins that team. */
    private User findOrCreate(String mobile, String referedBy) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.mobile = mobile;
        u.referralCode = "FX" + (1000 + Integer.parseInt(u.id));
        User referrer = referedBy.isEmpty() ? null : byReferralCode(referedBy);
        if (referrer != null) {
            u.referedBy = referrer.referralCode;
            BigDecimal bonus = number(data.getProperty("referral_amount", "0"));
            if (bonus != null) referrer.referralWallet = referrer.referralWallet.add(bonus);
        }
        users.put(u.id, u);
        return u;
    }

    private User byReferralCode(String code) {
        for (User u : users.values()) {
            if (u.referralCode.equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    private String redeem(Map<String, String> p, boolean referralWallet) {
        User u = users.get(p.get("app_user_id"));
        if (u == null) return obj("code", "102", "status", SESSION_EXPIRED);
        BigDecimal amount = number(p.get("amount"));
        if (amount == null || amount.signum() <= 0) return obj("code", "4", "status", "Invalid amount");
        BigDecimal balance = referralWallet ? u.referralWallet : u.wallet;
        if (amount.compareTo(balance) > 0) return obj("code", "2", "status", "Insufficient balance");
        if (referralWallet) u.referralWallet = balance.subtract(amount);
        else u.wallet = balance.subtract(amount);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(nextRedeemId++));
        r.put("app_user_id", u.id);
        for (String f : REDEEM_FIELDS) r.put(f, p.get(f));
        r.put("amount", money(amount));
        r.put("status", "Pending");
        r.put("wallet", referralWallet ? "referral" : "main");
        redeemRequests.add(r);
        return obj("code", "1", "status", "Redeem request submitted");
    }

    /** Lists data-file entries prefix.1 .. prefix.N in numeric order as [{"id":N, field:value}]. */
    private String listing(String prefix, String field, String emptyCode, String emptyMessage) {
        Map<Integer, String> entries = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix + ".") && key.substring(prefix.length() + 1).matches("\\d+")) {
                entries.put(Integer.parseInt(key.substring(prefix.length() + 1)), data.getProperty(key).trim());
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : entries.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(e.getKey()));
            row.put(field, e.getValue());
            list.add(row);
        }
        if (list.isEmpty()) return obj("code", emptyCode, "message", emptyMessage);
        return obj("code", "1", "message", "", "list", list);
    }

    // ---- parsing ----

    /** Query-string and body parameters (form-urlencoded or multipart); missing ones read as "", "null" too. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null || v.equals("null") ? "" : v;
            }
        };
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, p);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> p) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        // ISO-8859-1 keeps every byte as one char, so values can be turned back into UTF-8 text.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)content-disposition:.*?\\bname=\"([^\"]*)\"").matcher(headers);
            if (!m.find() || headers.toLowerCase().contains("filename=")) continue;
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            p.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
        }
    }

    private static BigDecimal number(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount == null || amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    // ---- output ----

    /** A JSON object from key/value pairs; values are strings or lists of string maps. */
    @SuppressWarnings("unchecked")
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote((String) kv[i])).append(':');
            if (kv[i + 1] instanceof List) {
                sb.append('[');
                List<Map<String, String>> list = (List<Map<String, String>>) kv[i + 1];
                for (int j = 0; j < list.size(); j++) {
                    if (j > 0) sb.append(',');
                    List<Object> pairs = new ArrayList<>();
                    list.get(j).forEach((k, v) -> { pairs.add(k); pairs.add(v); });
                    sb.append(obj(pairs.toArray()));
                }
                sb.append(']');
            } else {
                sb.append(quote(kv[i + 1] == null ? "" : kv[i + 1].toString()));
            }
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
