// Stand-in for the backend's sign-in service: SMS codes, registration, login and password reset.
// Plain: users live in memory, seeded from stubserver/users.json; the SMS code is handed back in `data`.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

final class SignIn {

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId;

    SignIn() {
        for (JsonElement e : StubServer.load("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("account").getAsString(), u);
            lastId = Math.max(lastId, Integer.parseInt(u.get("id").getAsString()));
        }
    }

    void register(Map<String, Function<StubServer.Call, JsonObject>> routes) {
        routes.put("GET checkcode/get", this::checkCode);
        routes.put("POST appuser/registry", this::registry);
        routes.put("POST appuser/login", this::login);
        routes.put("POST password/update", this::updatePassword);
    }

    private synchronized JsonObject checkCode(StubServer.Call c) {
        String phone = c.get("phoneNum");
        if (isEmpty(phone)) {
            return StubServer.fail(400, "手机号码不能为空");
        }
        if (isEmpty(c.get("imgCode"))) {
            return StubServer.fail(400, "图形验证码错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return StubServer.ok(new JsonPrimitive(code));
    }

    private synchronized JsonObject registry(StubServer.Call c) {
        String account = c.get("account");
        String password = c.get("password");
        if (isEmpty(account) || isEmpty(password)) {
            return StubServer.fail(400, "账号和密码不能为空");
        }
        if (users.containsKey(account)) {
            return StubServer.fail(400, "该账号已注册");
        }
        if (!takeCode(account, c.get("checkCode"))) {
            return StubServer.fail(400, "验证码错误");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(++lastId));
        u.addProperty("account", account);
        u.addProperty("password", password);
        u.addProperty("isCameraAccess", -1);
        u.addProperty("isInterUser", 1);
        users.put(account, u);
        return StubServer.ok(new JsonPrimitive(u.get("id").getAsString()));
    }

    private synchronized JsonObject login(StubServer.Call c) {
        JsonObject u = users.get(String.valueOf(c.get("account")));
        String password = c.get("password");
        if (u == null || password == null || !u.get("password").getAsString().equalsIgnoreCase(password)) {
            return StubServer.fail(400, "账号或密码错误");
        }
        return StubServer.ok(u.deepCopy());
    }

    private synchronized JsonObject updatePassword(StubServer.Call c) {
        String account = c.get("account");
        String password = c.get("newPassword");
        JsonObject u = account == null ? null : users.get(account);
        if (u == null) {
            return StubServer.fail(400, "账号不存在");
        }
        if (isEmpty(password)) {
            return StubServer.fail(400, "新密码不能为空");
        }
        if (!takeCode(account, c.get("checkCode"))) {
            return StubServer.fail(400, "验证码错误");
        }
        u.addProperty("password", password);
        return StubServer.ok(null);
    }

    /** True when the code is the one last issued for this phone; a matching code is used up. */
    private boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
