// Stand-in for the SDK server's account service: logins, role data and real-name binding.
package com.galvafen.server;

import static com.galvafen.server.StandInServer.fail;
import static com.galvafen.server.StandInServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK server's account service: account login (an account is made on first use,
 * a wrong password is refused), guest login by device, token login, role data, and real-name
 * binding, queries and the adult check from the bound ID number's birth date.
 */
public class AccountEndpoints {
    /** The params of each role submit, in order. */
    public static final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    /** Real-name data by uid: phone, name, id_card. */
    static final Map<String, JSONObject> bindings = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(10001);

    static void install(final StandInServer s) {
        s.on("/sdk/user/login", (p, r) -> {
            String account = p.get("account");
            String password = p.get("password");
            if (empty(account) || empty(password)) return fail("请输入账号和密码");
            synchronized (s.accounts) {
                JSONObject user = s.accounts.get(account);
                if (user == null) user = create(s, account, password, "NORMAL");
                else if (!password.equals(user.getString("password"))) return fail("密码错误");
                return ok(reply(user));
            }
        });
        s.on("/sdk/user/guest", (p, r) -> {
            String device = p.get("device_id");
            if (empty(device)) return fail("缺少设备号");
            synchronized (s.accounts) {
                JSONObject user = s.accounts.get("guest_" + device);
                if (user == null) user = create(s, "guest_" + device, UUID.randomUUID().toString(), "GUEST");
                return ok(reply(user));
            }
        });
        s.on("/sdk/user/token", (p, r) -> {
            JSONObject user = s.tokens.get(String.valueOf(p.get("token")));
            return user == null ? fail("登录已失效") : ok(reply(user));
        });
        s.on("/sdk/role/submit", (p, r) -> {
            if (user(s, p) == null) return fail("请先登录");
            roles.add(new HashMap<>(p));
            return ok(new JSONObject());
        });
        s.on("/sdk/auth/bind", (p, r) -> {
            JSONObject user = user(s, p);
            if (user == null) return fail("请先登录");
            String type = p.get("type");
            JSONObject bound = new JSONObject();
            if (!"2".equals(type)) {
                if (!String.valueOf(p.get("phone")).matches("1\\d{10}")) return fail("手机号格式错误");
                bound.put("phone", p.get("phone"));
            }
            if (!"1".equals(type)) {
                if (empty(p.get("name"))) return fail("请输入姓名");
                if (birth(p.get("id_card")) == null) return fail("身份证号格式错误");
                bound.put("name", p.get("name"));
                bound.put("id_card", p.get("id_card"));
            }
            bindings.computeIfAbsent(user.getString("sdkUserID"), k -> new JSONObject()).putAll(bound);
            return ok(new JSONObject());
        });
        s.on("/sdk/auth/query", (p, r) -> {
            JSONObject user = user(s, p);
            if (user == null) return fail("请先登录");
            JSONObject bound = bindings.getOrDefault(user.getString("sdkUserID"), new JSONObject());
            JSONObject data = new JSONObject();
            if ("1048577".equals(p.get("type"))) {
                data.put("bind", bound.containsKey("phone") ? 1 : 0);
                data.put("phone", bound.getString("phone"));
            } else {
                data.put("bind", bound.containsKey("id_card") ? 1 : 0);
                data.put("name", bound.getString("name"));
                data.put("id_card", bound.getString("id_card"));
            }
            return ok(data);
        });
        // status: 1 adult (18 or older), 2 minor, 0 no ID number bound.
        s.on("/sdk/auth/adult", (p, r) -> {
            JSONObject user = user(s, p);
            if (user == null) return fail("请先登录");
            JSONObject bound = bindings.get(user.getString("sdkUserID"));
            LocalDate birth = bound == null ? null : birth(bound.getString("id_card"));
            JSONObject data = new JSONObject();
            data.put("status", birth == null ? 0 : Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 2);
            return ok(data);
        });
    }

    private static JSONObject create(StandInServer s, String account, String password, String type) {
        JSONObject user = new JSONObject();
        String uid = String.valueOf(nextUid.getAndIncrement());
        user.put("sdkUserID", uid);
        user.put("openid", "open" + uid);
        user.put("userExt", "");
        user.put("whiteIP", false);
        user.put("isFcmWhiteList", 0);
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("userName", account);
        user.put("userType", type);
        user.put("password", password);
        s.accounts.put(account, user);
        s.tokens.put(user.getString("token"), user);
        return user;
    }

    /** The user without its password. */
    private static JSONObject reply(JSONObject user) {
        JSONObject copy = new JSONObject(new HashMap<>(user));
        copy.remove("password");
        return copy;
    }

    /** The user whose token and uid the request carries, or null. */
    private static JSONObject user(StandInServer s, Map<String, String> p) {
        JSONObject user = s.tokens.get(String.valueOf(p.get("token")));
        return user != null && user.getString("sdkUserID").equals(p.get("uid")) ? user : null;
    }

    /** The birth date of a well-formed 18-character ID number, or null. */
    private static LocalDate birth(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return null;
        try {
            LocalDate date = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
