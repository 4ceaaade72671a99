// Stand-in for the backend's collections: bus lines (busstopcollection/*) and routes (waycollection/*),
// kept in memory per appUserId, with string ids.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

final class Favorites {

    private static final String[] BUS_KEYS = {"routeCode", "firstStopName", "startTime", "endTime"};
    private static final String[] WAY_KEYS = {"startName", "endName", "startLat", "startLng", "endLat", "endLng"};

    private final List<JsonObject> busLines = new ArrayList<>();
    private final List<JsonObject> ways = new ArrayList<>();
    private int lastId;

    void register(Map<String, Function<StubServer.Call, JsonObject>> routes) {
        routes.put("POST busstopcollection/add", c -> add(busLines, c, BUS_KEYS, "routeCode"));
        routes.put("POST busstopcollection/check", c -> check(busLines, c, "routeCode"));
        routes.put("POST busstopcollection/get", c -> list(busLines, c));
        routes.put("GET busstopcollection/del/", c -> delete(busLines, c.tail));
        routes.put("POST waycollection/add", c -> add(ways, c, WAY_KEYS, "startName", "endName", "type"));
        routes.put("POST waycollection/check", c -> check(ways, c, "startName", "endName", "type"));
        routes.put("POST waycollection/get", c -> list(ways, c));
        routes.put("GET waycollection/del/", c -> delete(ways, c.tail));
    }

    /** Stores the sent fields for the user and answers with the new id (or the id of the same collection made before). */
    private synchronized JsonObject add(List<JsonObject> store, StubServer.Call c, String[] keys, String... matchKeys) {
        if (c.get("appUserId") == null) {
            return StubServer.fail(400, "用户未登录");
        }
        JsonObject same = find(store, c, matchKeys);
        if (same != null) {
            return StubServer.ok(same.get("id"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(++lastId));
        item.addProperty("appUserId", c.get("appUserId"));
        for (String key : keys) {
            if (c.body.has(key)) {
                item.add(key, c.body.get(key));
            }
        }
        if (c.get("type") != null) {
            item.addProperty("type", c.getInt("type", 0));
        }
        store.add(item);
        return StubServer.ok(item.get("id"));
    }

    /** The id of the user's collection whose match fields equal the sent ones, or null. */
    private synchronized JsonObject check(List<JsonObject> store, StubServer.Call c, String... matchKeys) {
        JsonObject same = find(store, c, matchKeys);
        return StubServer.ok(same == null ? null : same.get("id"));
    }

    private synchronized JsonObject list(List<JsonObject> store, StubServer.Call c) {
        if (c.get("appUserId") == null) {
            return StubServer.fail(400, "用户未登录");
        }
        JsonArray out = new JsonArray();
        for (JsonObject item : store) {
            if (c.get("appUserId").equals(item.get("appUserId").getAsString())) {
                out.add(item);
            }
        }
        return StubServer.ok(out);
    }

    private synchronized JsonObject delete(List<JsonObject> store, String id) {
        for (JsonObject item : store) {
            if (item.get("id").getAsString().equals(id)) {
                store.remove(item);
                return StubServer.ok(null);
            }
        }
        return StubServer.fail(404, "收藏不存在");
    }

    private static JsonObject find(List<JsonObject> store, StubServer.Call c, String... matchKeys) {
        String user = c.get("appUserId");
        for (JsonObject item : store) {
            boolean same = user != null && user.equals(item.get("appUserId").getAsString());
            for (String key : matchKeys) {
                same &= Objects.equals(c.get(key), item.has(key) ? item.get(key).getAsString() : null);
            }
            if (same) {
                return item;
            }
        }
        return null;
    }
}
