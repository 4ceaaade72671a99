// Stand-in for the backend's traffic data: banners, paged notices, plate restriction, flights and bus route stops,
// all worked out from the data files in stubserver/ (banners, notices, xianxing, flights, busroutes .json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class TrafficData {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final String serverUrl;
    private final JsonArray banners = StubServer.load("banners.json").getAsJsonArray();
    private final List<JsonObject> notices = new ArrayList<>();
    private final JsonObject restriction = StubServer.load("xianxing.json").getAsJsonObject();
    private final JsonArray flights = StubServer.load("flights.json").getAsJsonArray();
    private final JsonArray busRoutes = StubServer.load("busroutes.json").getAsJsonArray();

    TrafficData(String serverUrl) {
        this.serverUrl = serverUrl;
        for (JsonElement e : StubServer.load("notices.json").getAsJsonArray()) {
            notices.add(e.getAsJsonObject());
        }
        notices.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
    }

    void register(Map<String, Function<StubServer.Call, JsonObject>> routes) {
        routes.put("GET bannerpics/get", c -> banners());
        routes.put("POST infomanage/page", this::noticePage);
        routes.put("POST xianxing/get", c -> restriction());
        routes.put("POST hangban/get", this::flights);
        routes.put("POST busstop/getbyroute", this::busRoute);
    }

    private JsonObject banners() {
        JsonArray out = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("pictureUrl", serverUrl + b.get("pictureUrl").getAsString());
            out.add(b);
        }
        return StubServer.ok(out);
    }

    /** Notices of one infoType (and subjectTypeCode when given), newest first, page `current` (1-based) of `size`. */
    private JsonObject noticePage(StubServer.Call c) {
        String infoType = c.get("infoType");
        String subject = c.get("subjectTypeCode");
        if (infoType == null) {
            return StubServer.fail(400, "资讯类型不能为空");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : notices) {
            if (n.get("infoType").getAsString().equals(infoType)
                    && (subject == null || n.get("subjectTypeCode").getAsString().equals(subject))) {
                hits.add(n);
            }
        }
        int size = Math.max(1, c.getInt("size", 10));
        int current = Math.max(1, c.getInt("current", 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(hits.size(), current * size); i++) {
            records.add(hits.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", hits.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        page.addProperty("pages", (hits.size() + size - 1) / size);
        return StubServer.ok(page);
    }

    /** Tail digits restricted today (China time) from the Mon..Fri table; an empty list at weekends. */
    private JsonObject restriction() {
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        JsonArray digits = restriction.has(today.getDayOfWeek().name())
                ? restriction.getAsJsonArray(today.getDayOfWeek().name()) : new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("date", today.toString());
        result.addProperty("week", WEEK[today.getDayOfWeek().getValue() - 1]);
        result.add("xxweihao", digits);
        JsonObject data = new JsonObject();
        data.add("result", result);
        return StubServer.ok(data);
    }

    /** Flights from airport code orgCity to dstCity, narrowed to flightNo when it is given. */
    private JsonObject flights(StubServer.Call c) {
        String org = c.get("orgCity");
        String dst = c.get("dstCity");
        String flightNo = c.get("flightNo");
        if (org == null || dst == null) {
            return StubServer.fail(400, "出发地和目的地不能为空");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : flights) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("depCode").getAsString().equalsIgnoreCase(org.trim())
                    && f.get("arrCode").getAsString().equalsIgnoreCase(dst.trim())
                    && (flightNo == null || flightNo.trim().isEmpty()
                    || f.get("flightNo").getAsString().equalsIgnoreCase(flightNo.trim()))) {
                result.add(f.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return StubServer.ok(data);
    }

    /** The route's stops in the data file's order for upDown 0 (up), reversed with start and end swapped for 1 (down). */
    private JsonObject busRoute(StubServer.Call c) {
        String routeCode = c.get("routeCode");
        int upDown = c.getInt("upDown", 0) == 1 ? 1 : 0;
        for (JsonElement e : busRoutes) {
            JsonObject route = e.getAsJsonObject();
            if (route.get("routeCode").getAsString().equals(routeCode)) {
                List<JsonObject> stops = new ArrayList<>();
                for (JsonElement s : route.getAsJsonArray("stops")) {
                    JsonObject stop = s.getAsJsonObject().deepCopy();
                    stop.addProperty("routeCode", routeCode);
                    stop.addProperty("upDown", upDown);
                    stops.add(upDown == 1 ? 0 : stops.size(), stop);
                }
                JsonObject detail = route.deepCopy();
                detail.remove("stops");
                JsonArray list = new JsonArray();
                stops.forEach(list::add);
                detail.add("routeStopDTOList", list);
                detail.addProperty("routeStart", stops.get(0).get("stopName").getAsString());
                detail.addProperty("routeEnd", stops.get(stops.size() - 1).get("stopName").getAsString());
                return StubServer.ok(detail);
            }
        }
        return StubServer.fail(404, "未找到该线路");
    }
}
