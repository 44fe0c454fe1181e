/* Stand-in server, misc area: key orders, GPS devices and tracks, letters, banners and notices, versions (each check kept in
 * table versionChecks), splash ads, monitor reports (table reports; the uploaded zips are served at their url). */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

import static server.StubServer.*;

class MiscRoutes {
    static void register(StubServer s) {
        s.api("app/key/list", q -> {
            boolean done = "2".equals(q.s("status"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : s.mine("keyOrders", q.member())) if (done == Arrays.asList(2L, 3L, 6L, 7L).contains(num(k, "status"))) rows.add(k);
            return q.page(desc(rows, "applyTime"));
        });
        s.api("app/key/detail", q -> s.mine("keyOrders", "id", q.s("keyApplyId"), q.member(), "钥匙订单不存在"));
        s.api("app/key/returnAddress", q -> s.conf.get("keyAddress"));
        s.api("app/key/return", q -> {
            JsonObject k = s.mine("keyOrders", "id", q.s("keyApplyId"), q.member(), "钥匙订单不存在");
            if (num(k, "status") != 4 && num(k, "status") != 5) throw fail("当前状态不能归还钥匙");
            int type = q.i("returnType", 0);
            String[] keys = type == 2 ? new String[]{"returnLogistics", "returnLogisticsNo"} : type == 1 ? new String[]{"keeperName", "garageName", "keeperMobile", "certificatesUrl"} : null;
            if (keys == null) throw fail("请选择归还方式");
            for (String key : keys) k.addProperty(key, q.need(key, type == 2 ? "请填写快递信息" : "请填写库管信息并上传凭证"));
            long now = System.currentTimeMillis();
            k.addProperty("returnType", String.valueOf(type));
            k.addProperty("returnTime", now);
            k.addProperty("modifiedTime", now);
            k.addProperty("status", 5);
            k.addProperty("statusDesc", "归还审核中");
            return true;
        });
        s.api("app/order/collect/listGPSEquipment", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : s.table("gpsDevices")) if (String.valueOf(q.s("carId")).equals(str(d, "carId"))) l.add(d);
            return l;
        });
        s.api("gps/queryAtTime", q -> {
            List<JsonObject> l = track(s, q.need("imei", "缺少设备号"), 0, Long.MAX_VALUE);
            if (l.isEmpty()) throw fail("暂无定位信息");
            return l.get(l.size() - 1);
        });
        s.api("gps/queryHistory", q -> {
            SimpleDateFormat f = fmt("yyyy-MM-dd HH:mm:ss");
            try {
                return track(s, q.need("imei", "缺少设备号"), f.parse(q.need("startDate", "请选择开始时间")).getTime(), f.parse(q.need("endDate", "请选择结束时间")).getTime());
            } catch (ParseException e) {
                throw fail("时间格式错误");
            }
        });
        s.api("gpsOrder/app/alertAreaInfo", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : s.table("alerts")) if (String.valueOf(q.s("plateNumber")).equals(str(a, "plateNumber"))) l.add(a);
            return desc(l, "alertTime");
        });
        s.api("app/letter/getLetterList", q -> q.page(desc(s.mine("letters", q.member()), "pushTime")));
        s.api("app/letter/read", q -> {
            s.mine("letters", "id", q.s("letterId"), q.member(), "消息不存在").addProperty("status", "1");
            return true;
        });
        s.api("app/letter/unread", q -> {
            int n = 0;
            for (JsonObject l : s.mine("letters", q.member())) if ("0".equals(str(l, "status"))) n++;
            return String.valueOf(n);
        });
        s.api("app/banner/indexQuery", q -> s.table("banners"));
        for (String kind : new String[]{"news", "seekNotice", "collectNotice"})
            s.api("app/banner/" + kind, q -> {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : s.table("notices")) if (kind.equals(str(n, "_kind"))) l.add(n);
                return q.page(desc(l, "updateTime"));
            });
        s.api("app/version/h5", q -> {
            boolean newer = s.h5Version != null && newer(s.h5Version, q.s("h5Version"));
            s.table("versionChecks").add(obj("kind", "h5", "version", q.s("h5Version"), "appVersion", q.s("appVersion"), "update", newer));
            JsonObject o = obj("code", 0, "d", obj("update", newer ? 1 : 0, "url", newer ? s.h5Url : "", "version", newer ? s.h5Version : q.s("h5Version")));
            return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });
        s.routes.put("update/api/app/version/app", q -> {
            boolean newer = s.appVersion != null && newer(s.appVersion, q.s("version"));
            s.table("versionChecks").add(obj("kind", "app", "appId", q.s("appId"), "version", q.s("version"), "update", newer));
            return obj("update", newer ? "Yes" : "No", "newVersion", newer ? s.appVersion : q.s("version"), "apkFileUrl", newer ? s.appUrl : "",
                    "updateLog", newer ? s.appLog : "", "constraint", false);
        });
        s.routes.put("splash/adConfig", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : s.table("splashAds")) if (q.s("appId") == null || q.s("appId").equals(str(a, "appId"))) l.add(a);
            return l;
        });
        for (String kind : new String[]{"crashException", "networkException", "userDefinedException", "compositeReport"})
            s.routes.put("report/api/report/" + kind, q -> {
                List<JsonObject> files = new ArrayList<>();
                for (StubServer.Part p : q.files) {
                    String path = "report/" + s.table("reports").size() + "/" + p.filename;
                    s.blobs.put(path, p.data);
                    files.add(obj("name", p.filename, "size", p.data.length, "url", s.baseUrl() + path));
                }
                s.table("reports").add(obj("kind", kind, "json", q.s("json") != null ? q.s("json") : new String(q.body, StandardCharsets.UTF_8), "files", files));
                return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(obj("code", 0, "msg", "ok", "data", "")).getBytes(StandardCharsets.UTF_8));
            });
    }

    static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (pattern.endsWith("'Z'")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** The device's positions in the time range, oldest first, each with the km driven since the first one. */
    private static List<JsonObject> track(StubServer s, String imei, long from, long to) {
        List<JsonObject> l = new ArrayList<>(), out = new ArrayList<>();
        for (JsonObject p : s.table("gpsPositions")) if (imei.equals(str(p, "imei")) && num(p, "_t") >= from && num(p, "_t") <= to) l.add(p);
        Collections.reverse(desc(l, "_t"));
        double km = 0;
        for (int i = 0; i < l.size(); i++) {
            if (i > 0) km += km(l.get(i - 1), l.get(i));
            out.add(merge(l.get(i), obj("mileage", String.format(Locale.US, "%.1f", km))));
        }
        return out;
    }

    private static double km(JsonObject a, JsonObject b) {
        double la = Math.toRadians(Double.parseDouble(str(a, "latitude"))), lb = Math.toRadians(Double.parseDouble(str(b, "latitude")));
        double dLng = Math.toRadians(Double.parseDouble(str(b, "longitude")) - Double.parseDouble(str(a, "longitude")));
        return 6371 * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dLng / 2), 2)));
    }

    private static boolean newer(String offered, String have) {
        String[] a = offered.split("\\."), b = have == null ? new String[0] : have.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0, y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
