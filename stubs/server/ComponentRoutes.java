/*
 * Stand-in server, vehicle and city component (com.telvovan.http.Client, all three hosts under "component/"):
 * car brands / models / styles and search, click tracking, and the region tree. Answers use that service's own
 * envelope {"code":"0","message","data"}; some used-car answers carry their list as a JSON string, as the client expects.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static server.StubServer.*;

class ComponentRoutes {
    static void register(StubServer s) {
        put(s, "car/hotBrand", q -> {
            q.need("token", "缺少token");
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject b : s.table("carBrands"))
                if (b.has("_hot")) hot.add(obj("countnum", String.valueOf(models(s, str(b, "brand_name")).size()), "brand_name", str(b, "brand_name"), "brand_pic", str(b, "brand_pic")));
            return obj("newcarbrand", hot, "oldcarbrand", hot);
        });
        put(s, "car/newBrand", q -> { q.need("token", "缺少token"); return s.table("carBrands"); });
        put(s, "car/brandList", q -> { q.need("token", "缺少token"); return GSON.toJson(clean(GSON.toJsonTree(s.table("carBrands")))); });
        put(s, "car/newModel", q -> {
            q.need("token", "缺少token");
            return obj("brandName", q.s("brandName"), "data", models(s, q.need("brandName", "请选择品牌")));
        });
        put(s, "car/modelList", q -> {
            q.need("token", "缺少token");
            JsonArray l = new JsonArray();
            for (JsonObject m : models(s, str(data(q), "brandName"))) l.add(obj("model_name", str(m, "modelName"), "model_type", str(m, "modelType")));
            return GSON.toJson(l);
        });
        put(s, "car/newStyle", q -> { q.need("token", "缺少token"); return styles(s, q.s("brandName"), q.s("modelName")); });
        put(s, "car/styleList", q -> { q.need("token", "缺少token"); return GSON.toJson(styles(s, str(data(q), "brandName"), str(data(q), "modelName"))); });
        put(s, "car/search", q -> {
            String kw = q.need("keyword", "请输入关键字");
            List<JsonObject> brands = new ArrayList<>(), models = new ArrayList<>();
            for (JsonObject b : s.table("carBrands")) if (str(b, "brand_name").contains(kw)) brands.add(obj("brandName", str(b, "brand_name")));
            for (JsonObject m : s.table("carModels")) if (str(m, "modelName").contains(kw)) models.add(m);
            return obj("carBrands", brands, "carModels", models);
        });
        put(s, "bigdata/brand", q -> { s.table("componentClicks").add(obj("key", q.s("key"), "name", q.s("name"))); return "ok"; });
        put(s, "bigdata/city", q -> { s.table("componentClicks").add(obj("key", q.s("key"), "name", q.s("name"), "id", q.s("id"))); return "ok"; });
        put(s, "region/provinces", q -> children(s, "0"));
        put(s, "region/children", q -> children(s, q.need("parentId", "缺少上级地区")));
        put(s, "region/hot", q -> {
            List<JsonObject> provinces = new ArrayList<>(), cities = new ArrayList<>();
            for (JsonObject r : s.table("regions")) if (r.has("_hot")) ("province".equals(str(r, "regionLevel")) ? provinces : cities).add(region(s, r));
            return obj("provinceList", provinces, "cityList", cities);
        });
        put(s, "region/search", q -> {
            String kw = q.need("keywords", "请输入关键字");
            Map<String, List<JsonObject>> found = new HashMap<>();
            for (JsonObject r : s.table("regions"))
                if (str(r, "regionName").contains(kw) || str(r, "fullPinYin").startsWith(kw.toLowerCase(Locale.ROOT)))
                    found.computeIfAbsent(str(r, "regionLevel"), k -> new ArrayList<>()).add(region(s, r));
            return obj("provinceList", found.getOrDefault("province", new ArrayList<>()), "cityList", found.getOrDefault("city", new ArrayList<>()),
                    "regionList", found.getOrDefault("district", new ArrayList<>()));
        });
    }

    private static void put(StubServer s, String path, Route r) {
        s.routes.put("component/" + path, q -> {
            JsonObject o;
            try {
                o = obj("code", "0", "message", "ok", "data", clean(GSON.toJsonTree(r.handle(q))));
            } catch (Fail f) {
                o = obj("code", String.valueOf(f.code), "message", f.getMessage(), "data", null);
            }
            return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject data(StubServer.Req q) {
        return q.p.has("data") && q.p.get("data").isJsonObject() ? q.p.getAsJsonObject("data") : new JsonObject();
    }

    private static List<JsonObject> models(StubServer s, String brand) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : s.table("carModels")) if (str(m, "brandName").equals(brand)) l.add(m);
        return l;
    }

    private static List<JsonObject> styles(StubServer s, String brand, String model) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.table("carStyles")) if (str(c, "brandName").equals(brand) && str(c, "modelName").equals(model)) l.add(c);
        if (l.isEmpty()) throw fail("暂无车款数据");
        return l;
    }

    /** The regions under parentId ("0" for the provinces), each with its child count. */
    private static List<JsonObject> children(StubServer s, String parentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : s.table("regions")) if (parentId.equals(str(r, "parentId"))) l.add(region(s, r));
        return l;
    }

    private static JsonObject region(StubServer s, JsonObject r) {
        int n = 0;
        for (JsonObject c : s.table("regions")) if (str(r, "id").equals(str(c, "parentId"))) n++;
        return merge(r, obj("regionCode", str(r, "id"), "parentCode", str(r, "parentId"), "childCount", n, "isDeprecated", false));
    }
}
