/*
 * State and rules of the stand-in for the app's backend server (see BackendServer): written for
 * this project from the app's calls in net/ApiService and frame/model, not any published server
 * code. Everything is kept in memory while the server runs; doctors, their requests and the newest
 * app version come from data.json. Callers hold the Store's lock (BackendServer synchronises).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Store {

    /** A refused request: answered as {code, message, data: null}. */
    static final class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int USER_TYPE_PATIENT = 3;
    static final int REQ_FRIEND = 1, REQ_DATA = 2;
    static final int REQ_REFUSED = 0, REQ_PENDING = 1, REQ_AGREED = 2;
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final String aesKey = System.getProperty("stub.aes.key", "hypophysis-aes-1");

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> doctors = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** "purpose:mobile" -> {code, expiry millis}. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Map<String, JSONObject> settings = new HashMap<>();
    private final Map<String, JSONObject> plans = new LinkedHashMap<>();
    private final List<JSONObject> history = new ArrayList<>();
    private final List<JSONObject> warnings = new ArrayList<>();
    private final Map<String, JSONObject> requests = new LinkedHashMap<>();
    /** Friend pairs "a|b", stored both ways. */
    private final Set<String> friends = new HashSet<>();
    /** Data-view grants "owner|viewer". */
    private final Set<String> dataGrants = new HashSet<>();
    private final List<JSONObject> reports = new ArrayList<>();
    /** Doctor requests of data.json addressed to every patient ("toMobile": "*") or one mobile. */
    private final List<JSONObject> seedRequests = new ArrayList<>();

    final JSONObject version;
    final String packageName;
    final byte[] packageBytes;

    Store(JSONObject data, String host) throws IOException {
        JSONArray ds = data.getJSONArray("doctors");
        for (int i = 0; ds != null && i < ds.size(); i++) {
            JSONObject d = ds.getJSONObject(i);
            d.put("userType", d.getIntValue("userType") == 0 ? 2 : d.getIntValue("userType"));
            d.putIfAbsent("headImgUrl", "");
            d.putIfAbsent("createTime", now());
            doctors.put(d.getString("uuid"), d);
        }
        JSONArray rs = data.getJSONArray("doctorRequests");
        for (int i = 0; rs != null && i < rs.size(); i++) {
            seedRequests.add(rs.getJSONObject(i));
        }
        version = data.getJSONObject("version");
        packageName = "hypophysis-" + version.getString("versionCode") + ".apk";
        packageBytes = buildPackage(version);
        version.put("filePath", "download/" + packageName);
        version.put("downloadUrl", host + "download/" + packageName);
        version.put("fileSize", packageBytes.length);
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Accepts "yyyy-M-d H:m:s" (padded or not), answers "yyyy-MM-dd HH:mm:ss". */
    static String normTime(String s, String what) {
        return reformat(s, "yyyy-M-d H:m:s", "yyyy-MM-dd HH:mm:ss", what);
    }

    /** Accepts "yyyy-M-d" (padded or not), answers "yyyy-MM-dd". */
    static String normDate(String s, String what) {
        return reformat(s, "yyyy-M-d", "yyyy-MM-dd", what);
    }

    private static String reformat(String s, String in, String out, String what) {
        if (s == null || s.trim().isEmpty()) {
            throw new Refuse(400, what + "不能为空");
        }
        SimpleDateFormat f = new SimpleDateFormat(in);
        f.setLenient(false);
        try {
            return new SimpleDateFormat(out).format(f.parse(s.trim()));
        } catch (ParseException e) {
            throw new Refuse(400, what + "格式错误: " + s);
        }
    }

    static String need(JSONObject b, String key, String what) {
        String v = b.getString(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refuse(400, what + "不能为空");
        }
        return v.trim();
    }

    private static Number number(Object v, String what) {
        try {
            String s = String.valueOf(v).trim();
            return s.matches("-?\\d+") ? (Number) Long.valueOf(s) : (Number) Double.valueOf(s);
        } catch (RuntimeException e) {
            throw new Refuse(400, what + "必须是数字");
        }
    }

    private static <T> List<T> page(List<T> all, JSONObject b) {
        int page = Math.max(1, b.getIntValue("page"));
        int size = b.getIntValue("size") <= 0 ? 10 : b.getIntValue("size");
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    String decrypt(String cipherText, String what) {
        if (cipherText == null || cipherText.isEmpty()) {
            throw new Refuse(400, what + "不能为空");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refuse(400, what + "解密失败");
        }
    }

    private String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(JSONObject user, String password) {
        String salt = Long.toHexString(random.nextLong());
        user.put("salt", salt);
        user.put("pwd", hash(salt, password));
    }

    /** The user as the app sees it (no password fields). */
    private static JSONObject pub(JSONObject user) {
        JSONObject o = new JSONObject(true);
        o.putAll(user);
        o.remove("salt");
        o.remove("pwd");
        return o;
    }

    private JSONObject userOrNull(String uuid) {
        return uuid == null ? null : users.get(uuid);
    }

    private JSONObject user(String uuid) {
        JSONObject u = userOrNull(uuid);
        if (u == null) {
            throw new Refuse(404, "用户不存在");
        }
        return u;
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The user a token belongs to, or null. */
    String tokenUser(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Body or path user uuids must name the token's user. */
    static void own(String me, String claimed) {
        if (claimed != null && !claimed.isEmpty() && !claimed.equals(me)) {
            throw new Refuse(400, "无权操作其他用户的数据");
        }
    }

    // ---------------------------------------------------------------- accounts

    String sendSms(JSONObject b, boolean forPassword) {
        String mobile = decrypt(b.getString("mobile"), "手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refuse(400, "手机号格式不正确");
        }
        JSONObject u = userByMobile(mobile);
        if (!forPassword && u != null) {
            throw new Refuse(409, "该手机号已注册");
        }
        if (forPassword && u == null) {
            throw new Refuse(404, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put((forPassword ? "pas:" : "reg:") + mobile,
                new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + ": code " + code);
        System.out.flush();
        return "验证码已发送";
    }

    String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    private void checkCode(String purpose, String mobile, String code) {
        String[] c = smsCodes.get(purpose + ":" + mobile);
        if (c == null || code == null || !c[0].equals(code.trim())) {
            throw new Refuse(400, "验证码错误");
        }
        if (System.currentTimeMillis() > Long.parseLong(c[1])) {
            smsCodes.remove(purpose + ":" + mobile);
            throw new Refuse(400, "验证码已过期");
        }
        smsCodes.remove(purpose + ":" + mobile);
    }

    private void checkAccountFree(String account, String exceptUuid) {
        for (JSONObject u : users.values()) {
            if (account.equals(u.getString("account")) && !u.getString("uuid").equals(exceptUuid)) {
                throw new Refuse(409, "用户名已存在");
            }
        }
    }

    JSONObject register(JSONObject b) {
        String account = need(b, "account", "用户名");
        String mobile = decrypt(b.getString("mobile"), "手机号");
        String password = need(b, "password", "密码");
        if (userByMobile(mobile) != null) {
            throw new Refuse(409, "该手机号已注册");
        }
        checkAccountFree(account, null);
        checkCode("reg", mobile, b.getString("verifyCode"));
        JSONObject u = new JSONObject(true);
        u.put("uuid", uuid());
        u.put("account", account);
        u.put("mobile", mobile);
        u.put("userType", b.getIntValue("userType") == 0 ? USER_TYPE_PATIENT : b.getIntValue("userType"));
        u.put("sourceType", b.getIntValue("sourceType"));
        u.put("gender", 1);
        u.put("birthday", "");
        u.put("headImgUrl", "");
        u.put("status", 1);
        u.put("createTime", now());
        setPassword(u, password);
        users.put(u.getString("uuid"), u);
        for (JSONObject s : seedRequests) {
            String to = s.getString("toMobile");
            if ("*".equals(to) || mobile.equals(to)) {
                JSONObject doctor = doctors.get(s.getString("doctorUuid"));
                if (doctor != null) {
                    addRequest(s.getIntValue("type") == 0 ? REQ_DATA : s.getIntValue("type"), doctor, u.getString("uuid"));
                }
            }
        }
        return pub(u);
    }

    JSONObject login(JSONObject b) {
        String account = decrypt(b.getString("account"), "账号");
        String password = b.getString("password");
        JSONObject found = null;
        for (JSONObject u : users.values()) {
            if (account.equals(u.getString("account")) || account.equals(u.getString("mobile"))) {
                found = u;
                break;
            }
        }
        if (found == null || password == null || !hash(found.getString("salt"), password).equals(found.getString("pwd"))) {
            throw new Refuse(400, "账号或密码错误");
        }
        if (b.containsKey("userType") && b.getIntValue("userType") != found.getIntValue("userType")) {
            throw new Refuse(400, "账号类型不符");
        }
        String token = uuid() + uuid();
        tokens.put(token, found.getString("uuid"));
        JSONObject o = pub(found);
        o.put("token", token);
        return o;
    }

    JSONObject forgetPassword(JSONObject b) {
        String mobile = decrypt(b.getString("mobile"), "手机号");
        String password = need(b, "password", "新密码");
        if (!password.equals(b.getString("passwordCom"))) {
            throw new Refuse(400, "两次输入的密码不一致");
        }
        JSONObject u = userByMobile(mobile);
        if (u == null) {
            throw new Refuse(404, "该手机号未注册");
        }
        checkCode("pas", mobile, b.getString("verifyCode"));
        setPassword(u, password);
        return pub(u);
    }

    JSONObject changePassword(String me, JSONObject b) {
        own(me, b.getString("uuid"));
        JSONObject u = user(me);
        String newPassword = need(b, "newPassword", "新密码");
        if (!newPassword.equals(b.getString("plainPassword"))) {
            throw new Refuse(400, "两次输入的密码不一致");
        }
        if (b.getString("password") == null || !hash(u.getString("salt"), b.getString("password")).equals(u.getString("pwd"))) {
            throw new Refuse(400, "旧密码错误");
        }
        setPassword(u, newPassword);
        return pub(u);
    }

    /** App users and doctors, for the app's own screens and the chat profile (others' mobile masked). */
    JSONObject detail(String me, String uuid) {
        JSONObject u = users.get(uuid);
        if (u != null) {
            JSONObject o = pub(u);
            if (!uuid.equals(me)) {
                o.put("mobile", maskMobile(u.getString("mobile")));
            }
            return o;
        }
        JSONObject d = doctors.get(uuid);
        if (d == null) {
            throw new Refuse(404, "用户不存在");
        }
        return pub(d);
    }

    String update(String me, JSONObject b) {
        own(me, b.getString("uuid"));
        JSONObject u = user(me);
        if (b.containsKey("status") && b.getIntValue("status") == 0) {
            deleteUser(me);
            return "账号已注销";
        }
        if (b.containsKey("account")) {
            String account = need(b, "account", "用户名");
            checkAccountFree(account, me);
            u.put("account", account);
        }
        if (b.containsKey("gender")) {
            int g = b.getIntValue("gender");
            if (g != 0 && g != 1) {
                throw new Refuse(400, "性别不正确");
            }
            u.put("gender", g);
        }
        if (b.containsKey("birthday")) {
            String bd = b.getString("birthday");
            u.put("birthday", bd == null || bd.trim().isEmpty() ? "" : normDate(bd, "生日"));
        }
        if (b.containsKey("headImgUrl")) {
            u.put("headImgUrl", b.getString("headImgUrl") == null ? "" : b.getString("headImgUrl"));
        }
        if (b.containsKey("mobile")) {
            String mobile = decrypt(b.getString("mobile"), "手机号");
            JSONObject other = userByMobile(mobile);
            if (other != null && other != u) {
                throw new Refuse(409, "该手机号已注册");
            }
            u.put("mobile", mobile);
        }
        u.put("updateTime", now());
        return "修改成功";
    }

    private void deleteUser(String me) {
        users.remove(me);
        tokens.values().removeIf(me::equals);
        devices.values().removeIf(d -> me.equals(d.getString("userUuid")));
        settings.remove(me);
        plans.values().removeIf(p -> me.equals(p.getString("userUuid")));
        history.removeIf(h -> me.equals(h.getString("userUuid")));
        warnings.removeIf(w -> me.equals(w.getString("userUuid")));
        requests.values().removeIf(r -> me.equals(r.getString("userUuid")) || me.equals(r.getString("fromUuid")));
        friends.removeIf(f -> f.startsWith(me + "|") || f.endsWith("|" + me));
        dataGrants.removeIf(f -> f.startsWith(me + "|") || f.endsWith("|" + me));
    }

    // ---------------------------------------------------------------- pump and infusion data

    String bindDevice(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        String mac = need(b, "deviceMacAddr", "设备地址").toUpperCase();
        int type = b.getIntValue("deviceType");
        for (JSONObject d : devices.values()) {
            if (mac.equals(d.getString("deviceMacAddr")) && !me.equals(d.getString("userUuid"))) {
                throw new Refuse(409, "该设备已被其他用户绑定");
            }
        }
        devices.values().removeIf(d -> me.equals(d.getString("userUuid")) && d.getIntValue("deviceType") == type);
        JSONObject d = new JSONObject(true);
        d.put("uuid", uuid());
        d.put("userUuid", me);
        d.put("deviceMacAddr", mac);
        d.put("deviceName", b.getString("deviceName") == null ? "" : b.getString("deviceName"));
        d.put("deviceType", type);
        d.put("createTime", now());
        devices.put(d.getString("uuid"), d);
        return d.getString("uuid");
    }

    JSONObject deviceDetail(String me, String userUuid, int type) {
        own(me, userUuid);
        for (JSONObject d : devices.values()) {
            if (me.equals(d.getString("userUuid")) && d.getIntValue("deviceType") == type) {
                return d;
            }
        }
        return null;
    }

    String unbind(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        String mac = need(b, "deviceMacAddr", "设备地址").toUpperCase();
        for (JSONObject d : devices.values()) {
            if (mac.equals(d.getString("deviceMacAddr")) && !me.equals(d.getString("userUuid"))) {
                throw new Refuse(400, "该设备不属于当前用户");
            }
        }
        boolean removed = devices.values().removeIf(d -> mac.equals(d.getString("deviceMacAddr")));
        return removed ? "解绑成功" : "设备未绑定";
    }

    String saveSetting(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        Number max = number(need(b, "maxInfusion", "单次最大输注量"), "单次最大输注量");
        Number meac = number(need(b, "meac", "MEAC"), "MEAC");
        if (max.doubleValue() <= 0 || meac.doubleValue() < 0) {
            throw new Refuse(400, "数值超出范围");
        }
        JSONObject s = settings.computeIfAbsent(me, k -> {
            JSONObject n = new JSONObject(true);
            n.put("uuid", uuid());
            n.put("userUuid", me);
            n.put("createTime", now());
            return n;
        });
        s.put("maxInfusion", max);
        s.put("meac", meac);
        s.put("updateTime", now());
        return "保存成功";
    }

    JSONObject setting(String me, String userUuid) {
        own(me, userUuid);
        return settings.get(me);
    }

    String saveHistory(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        JSONArray list = b.getJSONArray("infusionDatas");
        if (list == null || list.isEmpty()) {
            throw new Refuse(400, "输注记录不能为空");
        }
        List<JSONObject> add = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject in = list.getJSONObject(i);
            String time = normTime(in.getString("infusionTime"), "输注时间");
            String belong = in.getString("belongDate") == null || in.getString("belongDate").isEmpty()
                    ? time.substring(0, 10) : normDate(in.getString("belongDate"), "所属日期");
            JSONObject h = new JSONObject(true);
            h.put("uuid", uuid());
            h.put("userUuid", me);
            h.put("deviceMacAddr", b.getString("deviceMacAddr") == null ? "" : b.getString("deviceMacAddr"));
            h.put("infusionTime", time);
            h.put("belongDate", belong);
            h.put("infusionDataDose", number(in.get("infusionDataDose"), "输注量"));
            h.put("createTime", now());
            add.add(h);
        }
        for (JSONObject h : add) {
            history.removeIf(o -> me.equals(o.getString("userUuid")) && h.getString("infusionTime").equals(o.getString("infusionTime")));
            history.add(h);
        }
        return "已保存" + add.size() + "条记录";
    }

    JSONObject newestHistory(String me, String userUuid) {
        own(me, userUuid);
        return history.stream().filter(h -> me.equals(h.getString("userUuid")))
                .max(Comparator.comparing(h -> h.getString("infusionTime"))).orElse(null);
    }

    List<JSONObject> dayHistory(String me, String userUuid, String date) {
        own(me, userUuid);
        String day = normDate(date, "日期");
        return history.stream().filter(h -> me.equals(h.getString("userUuid")) && day.equals(h.getString("belongDate")))
                .sorted(Comparator.comparing(h -> h.getString("infusionTime"))).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- plans

    private List<JSONObject> plansOf(String me) {
        return plans.values().stream().filter(p -> me.equals(p.getString("userUuid"))).collect(Collectors.toList());
    }

    private JSONObject plan(String me, String uuid) {
        JSONObject p = plans.get(uuid);
        if (p == null || !me.equals(p.getString("userUuid"))) {
            throw new Refuse(404, "方案不存在");
        }
        return p;
    }

    private void select(String me, JSONObject chosen) {
        for (JSONObject p : plansOf(me)) {
            p.put("isSel", p == chosen ? 1 : 0);
        }
    }

    /** Fills name, duration, perDose and points from a create/update body. */
    private void fill(String me, JSONObject p, JSONObject b) {
        String name = need(b, "name", "方案名称");
        int duration = b.getIntValue("duration");
        int perDose = b.getIntValue("perDose");
        if (duration <= 0 || duration > 1440) {
            throw new Refuse(400, "输注间隔不正确");
        }
        if (perDose < 0) {
            throw new Refuse(400, "单次剂量不正确");
        }
        JSONArray in = b.getJSONArray("patientInfusionPlanVfd");
        JSONArray vfd = new JSONArray();
        Set<Integer> slots = new HashSet<>();
        for (int i = 0; in != null && i < in.size(); i++) {
            JSONObject s = in.getJSONObject(i);
            int slot = s.getIntValue("timePriont");
            if (slot < 0 || slot > 95 || !slots.add(slot)) {
                throw new Refuse(400, "特殊时间点不正确");
            }
            JSONObject v = new JSONObject(true);
            v.put("uuid", uuid());
            v.put("planUuid", p.getString("uuid"));
            v.put("userUuid", me);
            v.put("timePriont", slot);
            v.put("time", s.getString("time") != null ? s.getString("time")
                    : String.format("%02d:%02d", slot / 4, slot % 4 * 15));
            v.put("perInfusion", s.getDoubleValue("perInfusion"));
            vfd.add(v);
        }
        vfd.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("timePriont")));
        // dosePoints: the day as 96 quarter-hour slots, the interval doses with the special points
        // over them, so a client can read any plan as dose points.
        List<Float> points = new ArrayList<>();
        for (int i = 0; i < 96; i++) {
            points.add(0f);
        }
        for (int k = 0; k < 1440 / duration; k++) {
            points.set(k * duration / 15, (float) perDose);
        }
        for (Object o : vfd) {
            JSONObject v = (JSONObject) o;
            points.set(v.getIntValue("timePriont"), v.getFloatValue("perInfusion"));
        }
        p.put("name", name);
        p.put("duration", duration);
        p.put("perDose", perDose);
        p.put("patientInfusionPlanVfd", vfd);
        p.put("dosePoints", points);
        p.put("updateTime", now());
    }

    JSONObject createPlan(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        if (plansOf(me).size() >= 10) {
            throw new Refuse(400, "最多只可设置10个方案");
        }
        JSONObject p = new JSONObject(true);
        p.put("uuid", uuid());
        p.put("userUuid", me);
        p.put("isSel", 0);
        p.put("createTime", now());
        fill(me, p, b);
        plans.put(p.getString("uuid"), p);
        if (b.getIntValue("isSel") == 1) {
            select(me, p);
        }
        return p;
    }

    String updatePlan(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        JSONObject p = plan(me, need(b, "uuid", "方案编号"));
        fill(me, p, b);
        if (b.getIntValue("isSel") == 1) {
            select(me, p);
        } else {
            p.put("isSel", 0);
        }
        return "修改成功";
    }

    List<JSONObject> planPage(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        return page(plansOf(me), b);
    }

    JSONObject planDetail(String me, String uuid) {
        return plan(me, uuid);
    }

    String deletePlan(String me, String uuid, String userUuid) {
        own(me, userUuid);
        JSONObject p = plan(me, uuid);
        if (p.getIntValue("isSel") == 1) {
            throw new Refuse(400, "当前方案不能删除");
        }
        plans.remove(uuid);
        return "删除成功";
    }

    String selectPlan(String me, String uuid, String userUuid) {
        own(me, userUuid);
        select(me, plan(me, uuid));
        return "设置成功";
    }

    JSONObject currentPlan(String me, String userUuid) {
        own(me, userUuid);
        return plansOf(me).stream().filter(p -> p.getIntValue("isSel") == 1).findFirst().orElse(null);
    }

    /** The pump's 96 quarter-hour doses become the current plan (a dose-point plan, duration 0). */
    String planFromDevice(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        JSONArray doses = b.getJSONArray("doseList");
        if (doses == null || doses.size() != 96) {
            throw new Refuse(400, "剂量点必须为96个");
        }
        List<Float> points = new ArrayList<>();
        for (int i = 0; i < 96; i++) {
            float f = doses.getFloatValue(i);
            if (f < 0) {
                throw new Refuse(400, "剂量不能为负");
            }
            points.add(f);
        }
        JSONObject p = currentPlan(me, me);
        if (p == null) {
            p = new JSONObject(true);
            p.put("uuid", uuid());
            p.put("userUuid", me);
            p.put("name", "设备方案");
            p.put("createTime", now());
            plans.put(p.getString("uuid"), p);
            select(me, p);
        }
        p.put("duration", 0);
        p.put("perDose", 0);
        p.put("patientInfusionPlanVfd", new JSONArray());
        p.put("dosePoints", points);
        p.put("updateTime", now());
        return p.getString("uuid");
    }

    // ---------------------------------------------------------------- alarms

    String createWarnings(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        JSONArray list = b.getJSONArray("warningData");
        if (list == null || list.isEmpty()) {
            throw new Refuse(400, "报警记录不能为空");
        }
        List<JSONObject> add = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject in = list.getJSONObject(i);
            JSONObject w = new JSONObject(true);
            w.put("uuid", uuid());
            w.put("userUuid", me);
            w.put("deviceUuid", in.getString("deviceUuid") != null ? in.getString("deviceUuid") : b.getString("deviceUuid"));
            w.put("deviceType", in.containsKey("deviceType") ? in.getIntValue("deviceType") : b.getIntValue("deviceType"));
            w.put("warningTime", normTime(in.getString("warningTime"), "报警时间"));
            w.put("warningReason", in.getIntValue("warningReason"));
            w.put("warningDesc", in.getString("warningDesc") == null ? "" : in.getString("warningDesc"));
            w.put("status", in.getIntValue("status"));
            w.put("createTime", now());
            add.add(w);
        }
        for (JSONObject w : add) {
            warnings.removeIf(o -> me.equals(o.getString("userUuid")) && w.getString("warningTime").equals(o.getString("warningTime"))
                    && w.getIntValue("warningReason") == o.getIntValue("warningReason"));
            warnings.add(w);
        }
        return "已保存" + add.size() + "条报警";
    }

    List<JSONObject> warningPage(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        Predicate<JSONObject> type = w -> !b.containsKey("deviceType") || w.getIntValue("deviceType") == b.getIntValue("deviceType");
        return page(warnings.stream().filter(w -> me.equals(w.getString("userUuid")) && type.test(w))
                .sorted(Comparator.comparing((JSONObject w) -> w.getString("warningTime")).reversed())
                .collect(Collectors.toList()), b);
    }

    // ---------------------------------------------------------------- friends, doctors, data requests

    /** The requester as NeedAddFriendsData.user shows it. */
    private static JSONObject requester(JSONObject from) {
        JSONObject o = pub(from);
        o.remove("mobile");
        o.putIfAbsent("roleName", "");
        return o;
    }

    private JSONObject addRequest(int type, JSONObject from, String to) {
        JSONObject r = new JSONObject(true);
        r.put("uuid", uuid());
        r.put("type", type);
        r.put("status", REQ_PENDING);
        r.put("userUuid", to);
        r.put("fromUuid", from.getString("uuid"));
        r.put("createTime", now());
        requests.put(r.getString("uuid"), r);
        return r;
    }

    private boolean pending(int type, String from, String to) {
        return requests.values().stream().anyMatch(r -> r.getIntValue("type") == type && r.getIntValue("status") == REQ_PENDING
                && from.equals(r.getString("fromUuid")) && to.equals(r.getString("userUuid")));
    }

    /** findFriend/{param}/{userUuid}: param is a mobile or account. */
    JSONObject findFriend(String me, String param, String userUuid) {
        own(me, userUuid);
        String key = param == null ? "" : param.trim();
        JSONObject found = null;
        for (JSONObject u : users.values()) {
            if (key.equals(u.getString("mobile")) || key.equals(u.getString("account"))) {
                found = u;
                break;
            }
        }
        if (found == null) {
            throw new Refuse(404, "未找到该用户");
        }
        String uuid = found.getString("uuid");
        if (uuid.equals(me)) {
            throw new Refuse(400, "不能添加自己为好友");
        }
        JSONObject patient = pub(found);
        patient.put("mobile", maskMobile(found.getString("mobile")));
        JSONObject o = new JSONObject(true);
        o.put("patient", patient);
        o.put("friendStatus", friends.contains(me + "|" + uuid) ? 2 : pending(REQ_FRIEND, me, uuid) ? 1 : 0);
        return o;
    }

    private static String maskMobile(String m) {
        return m != null && m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    String addFriend(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        String to = need(b, "friendUuid", "好友编号");
        if (to.equals(me)) {
            throw new Refuse(400, "不能添加自己为好友");
        }
        if (users.get(to) == null) {
            throw new Refuse(404, "用户不存在");
        }
        if (friends.contains(me + "|" + to)) {
            throw new Refuse(409, "对方已是您的好友");
        }
        if (pending(REQ_FRIEND, me, to)) {
            throw new Refuse(409, "已发送过好友申请，请等待对方处理");
        }
        return addRequest(REQ_FRIEND, users.get(me), to).getString("uuid");
    }

    List<JSONObject> applications(String me, JSONObject b) {
        own(me, b.getString("userUuid"));
        int status = b.containsKey("status") ? b.getIntValue("status") : REQ_PENDING;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : requests.values()) {
            if (me.equals(r.getString("userUuid")) && r.getIntValue("status") == status) {
                JSONObject from = users.containsKey(r.getString("fromUuid")) ? users.get(r.getString("fromUuid")) : doctors.get(r.getString("fromUuid"));
                if (from != null) {
                    JSONObject o = new JSONObject(true);
                    o.putAll(r);
                    o.put("user", requester(from));
                    out.add(o);
                }
            }
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
        return page(out, b);
    }

    /** patientFriend/status (type 1) and patientDoctor/status (type 2): 2 agrees, 0 refuses. */
    String answer(String me, String uuid, int status, int type) {
        JSONObject r = requests.get(uuid);
        if (r == null || r.getIntValue("type") != type || !me.equals(r.getString("userUuid"))) {
            throw new Refuse(404, "申请不存在");
        }
        if (r.getIntValue("status") != REQ_PENDING) {
            throw new Refuse(409, "该申请已处理");
        }
        if (status != REQ_AGREED && status != REQ_REFUSED) {
            throw new Refuse(400, "处理状态不正确");
        }
        r.put("status", status);
        r.put("updateTime", now());
        String from = r.getString("fromUuid");
        if (status == REQ_AGREED && type == REQ_FRIEND) {
            friends.add(me + "|" + from);
            friends.add(from + "|" + me);
        } else if (status == REQ_AGREED) {
            dataGrants.add(me + "|" + from);
        }
        return status == REQ_AGREED ? "已同意" : "已拒绝";
    }

    /** Chat menu: may `me` ask `owner` to view owner's data? "1" yes, "" no. */
    String canRequestData(String me, String owner, String meInPath) {
        own(me, meInPath);
        return users.containsKey(owner) && !owner.equals(me) && !dataGrants.contains(owner + "|" + me)
                && !pending(REQ_DATA, me, owner) ? "1" : "";
    }

    String requestData(String me, String owner, String meInPath) {
        own(me, meInPath);
        if (!users.containsKey(owner) || owner.equals(me)) {
            throw new Refuse(404, "该用户不能接收查看数据申请");
        }
        if (dataGrants.contains(owner + "|" + me)) {
            throw new Refuse(409, "对方已同意您查看数据");
        }
        if (pending(REQ_DATA, me, owner)) {
            throw new Refuse(409, "已发送过申请，请等待对方处理");
        }
        return addRequest(REQ_DATA, users.get(me), owner).getString("uuid");
    }

    String report(String me, JSONObject b) {
        own(me, b.getString("loginUuid"));
        String message = need(b, "message", "举报内容");
        String target = need(b, "userUuid", "被举报用户");
        if (!users.containsKey(target) && !doctors.containsKey(target)) {
            throw new Refuse(404, "被举报用户不存在");
        }
        JSONObject r = new JSONObject(true);
        r.put("uuid", uuid());
        r.put("loginUuid", me);
        r.put("userUuid", target);
        r.put("message", message);
        r.put("createTime", now());
        reports.add(r);
        System.out.println("REPORT from " + me + " about " + target + ": " + message);
        return r.getString("uuid");
    }

    // ---------------------------------------------------------------- versions

    JSONObject newestVersion(String type) {
        if (!String.valueOf(version.get("type")).equals(type)) {
            throw new Refuse(404, "没有该类型的版本");
        }
        return version;
    }

    /** A small zip named .apk holding the version's notes: the update package the server serves. */
    private static byte[] buildPackage(JSONObject v) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\r\nCreated-By: backend stand-in\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.putNextEntry(new ZipEntry("version.json"));
            z.write(v.toJSONString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bo.toByteArray();
    }
}
