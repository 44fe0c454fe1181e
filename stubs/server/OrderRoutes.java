/* Stand-in server, order area: seek market and my seek orders, clues, compete/collect orders, feedback logs, delays, asset orders, follows. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static server.StubServer.*;

class OrderRoutes {
    private static final long DAY = 86400000L;

    static void register(StubServer s) {
        s.api("app/order/seek/list", q -> {
            int tt = q.i("orderTimeType", 0), st = q.i("orderSeekType", 0);
            List<String> ss = q.list("statusSet"), pc = q.list("provinceCodeSet");
            JsonObject m = q.memberOrNull();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.table("seekOrders"))
                if ((tt == 0 || num(o, "orderTimeType") == tt) && (st == 0 || num(o, "orderSeekType") == st)
                        && (ss.isEmpty() || ss.contains(str(o, "status"))) && inAny(str(o, "_provinceCode"), pc)) {
                    JsonObject r = o;
                    if (m != null) for (JsonObject c : s.mine("seekCatchers", m)) if (str(o, "orderSeekId").equals(str(c, "orderSeekId"))) r = merge(o, pick(c, "orderSeekCatcherId"));
                    rows.add(r);
                }
            return q.page(desc(rows, "appearTime"));
        });
        s.api("app/order/seek/listOrders", q -> {
            List<String> ss = q.list("statusSet");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.mine("seekCatchers", q.member())) if (ss.isEmpty() || ss.contains(str(c, "status"))) rows.add(seekRow(s, c));
            return q.page(desc(rows, "dispatchTime"));
        });
        s.api("app/order/collect/listCatcher", q -> {
            String st = q.s("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.mine("collectCatchers", q.member()))
                if (st == null || st.isEmpty() || "0".equals(st) || st.equals(str(c, "status"))) {
                    JsonObject r = merge(s.find("collectOrders", "orderCollectId", str(c, "orderCollectId")), c);
                    r.add("appearPlace", r.get("appearPlaceDesc"));
                    rows.add(r);
                }
            return q.page(desc(rows, "dispatchTime"));
        });
        s.api("app/order/seek/countOrder", q -> {
            JsonObject m = q.member();
            return obj("toSeekOrderNum", count(s.mine("seekCatchers", m), 2, 3, 4, 5), "toSettleSeekOrderNum", count(s.mine("seekCatchers", m), 8),
                    "toCollectOrderNum", count(s.mine("collectCatchers", m), 1), "toSettleCollectOrderNum", count(s.mine("collectCatchers", m), 2));
        });
        s.api("app/order/collect/listNeedFeedbackCatcher", q -> {
            List<JsonObject> l = new ArrayList<>();
            long limit = System.currentTimeMillis() - 3 * DAY;
            for (JsonObject c : s.mine("collectCatchers", q.member())) {
                if (num(c, "status") != 1 || num(c, "dispatchTime") > limit) continue;
                boolean recent = false;
                for (JsonObject g : s.table("orderLogs")) recent |= str(c, "catcherId").equals(str(g, "catherId")) && num(g, "createTime") > limit;
                if (!recent) l.add(merge(pick(s.find("collectOrders", "orderCollectId", str(c, "orderCollectId")), "plateNumber"), pick(c, "orderCollectId", "catcherId")));
            }
            return l;
        });
        s.api("app/order/seek/orderDetail", q -> seekRow(s, s.mine("seekCatchers", "orderSeekCatcherId", q.s("orderSeekCatcherId"), q.member(), "订单不存在")));
        s.api("app/order/seek/uploadGPS", q -> {
            JsonObject c = seekCatcher(s, q);
            if (num(c, "status") != 4) throw fail("当前订单状态不能上传GPS");
            c.add("_gps", obj("gpsPlatform", q.need("gpsPlatform", "请填写GPS平台"), "gpsAccount", q.need("gpsAccount", "请填写GPS账号"), "gpsPassword", q.need("gpsPassword", "请填写GPS密码")));
            return status(c, 12, "审核中");
        });
        s.api("app/order/seek/collect", q -> {
            JsonObject c = seekCatcher(s, q);
            boolean gps = "true".equals(q.s("submitGps"));
            if (num(s.find("seekOrders", "orderSeekId", str(c, "orderSeekId")), "orderSeekType") != 4) throw fail("该订单不支持收车");
            if (gps ? !c.has("_gps") || num(c, "status") != 12 : num(c, "status") != 4) throw fail(gps ? "请先上传GPS" : "当前订单状态不能收车");
            c.addProperty("_submitGps", gps);
            return status(c, 5, "收车中");
        });
        s.api("app/order/seek/seekFail", q -> {
            JsonObject c = seekCatcher(s, q);
            if (num(c, "status") == 7) throw new Fail(9206, "已提交找车失败，请勿重复提交");
            if (num(c, "status") < 2 || num(c, "status") > 5) throw fail("当前订单状态不能提交找车失败");
            if (q.i("seekFailReason", 0) == 0) throw fail("请选择失败原因");
            c.add("_fail", pick(q.p, "seekFailReason", "seekFaiRemark"));
            return status(c, 7, "找车失败");
        });
        s.api("app/order/seek/uploadPic", q -> {
            JsonObject c = seekCatcher(s, q);
            if (q.arr("plateNumberPics").size() == 0) throw fail("请上传图片");
            c.add("_pics", q.arr("plateNumberPics"));
            return num(c, "status") == 2 ? status(c, 4, "待上传GPS") : true;
        });
        s.api("app/order/seek/queryByPlateNum", q -> {
            JsonObject o = open(s, q.need("plateNumber", "请输入车牌号"));
            return obj("orderSeekId", o == null ? "" : str(o, "orderSeekId"));
        });
        s.api("app/order/seek/uploadScan", q -> {
            JsonObject o = open(s, q.need("plateNumber", "车牌号识别失败"));
            JsonObject i = clue(s, q.member(), o, q.s("plateNumber"));
            status(i, o == null ? 7 : 0, o == null ? "匹配失败" : "待审核");
            return res(i);
        });
        s.api("intelligence/getGPSBrand", q -> s.table("gpsBrands"));
        s.api("intelligence/uploadIntelligence", q -> {
            JsonObject m = q.member(), i;
            if (q.s("intelligenceId") != null) i = s.mine("intelligences", "intelligenceId", q.s("intelligenceId"), m, "线索不存在");
            else {
                JsonObject o = s.find("seekOrders", "orderSeekId", q.s("caseId"));
                i = clue(s, m, o, o == null ? null : str(o, "plateNumber"));
            }
            JsonArray files = new JsonArray();
            for (String n : new String[]{"vinFile", "shotFile"}) {
                StubServer.Part f = null;
                for (StubServer.Part p : q.files) if (p.name.equals(n)) f = p;
                if (f == null) throw fail(n.equals("vinFile") ? "请上传车架号照片" : "请上传现场照片");
                files.add(obj("name", n, "filename", f.filename, "size", f.data.length, "url", s.store("files", f.filename, f.data)));
            }
            for (String k : new String[]{"city", "province", "scanLatitude", "scanLongitude", "scanPosition", "area", "gpsPlatform", "gpsAccount", "gpsPassword"}) if (q.s(k) != null) i.addProperty(k, q.s(k));
            i.add("_files", files);
            i.addProperty("matchStatus", str(i, "orderSeekId") == null ? 0 : 1);
            status(i, 0, "待审核");
            return res(i);
        });
        s.api("intelligence/intelligenceDetail", q -> pick(s.mine("intelligences", "intelligenceId", q.s("intelligenceId"), q.member(), "线索不存在"),
                "intelligenceId", "gpsPassword", "gpsAccount", "gpsPlatform", "auditFailReason", "plateNumber", "carModel", "intelligenceStatusName", "intelligenceStatus"));
        s.api("app/compete/getOrderCompete", q -> compete(s, q, true));
        s.api("app/compete/getOrderNormal", q -> compete(s, q, false));
        s.api("app/compete/grabOrder", q -> {
            JsonObject m = q.member(), o = s.find("collectOrders", "orderCollectId", q.s("orderCollectId"));
            if (num(m, "collectAuth") != 1) throw fail("请先完成收车认证");
            if (o == null) throw fail("订单不存在");
            if (num(o, "status") != 1) throw fail("该订单已被抢");
            long now = System.currentTimeMillis();
            s.table("competes").add(obj("orderCompeteId", s.id(), "orderCollectId", str(o, "orderCollectId"), "memberId", str(m, "memberId"), "competeStatus", 1, "competeTime", now));
            status(o, 2, "收车中");
            JsonObject c = obj("catcherId", s.id(), "orderCollectId", str(o, "orderCollectId"), "memberId", str(m, "memberId"), "status", 1, "statusDesc", "待收车",
                    "dispatchTime", now, "dispatchAmt", str(o, "preSettledAmount"), "memberName", str(m, "memberName"), "keyStatus", 0, "_stage", 1);
            s.table("collectCatchers").add(c);
            return str(c, "catcherId");
        });
        s.api("app/order/collect/saveCollectDeliverWay", q -> {
            JsonObject c = s.mine("collectCatchers", "catcherId", q.s("catcherId"), q.member(), "订单不存在");
            int way = q.i("collectDeliverWay", 0);
            if (way < 1 || way > 4) throw fail("请选择开车方式");
            c.addProperty(way <= 2 ? "_trailerWay" : "_deliverWay", way);
            return true;
        });
        s.api("app/order/collect/collectCar", q -> collect(s, q, false));
        s.api("app/order/collect/deliverCar", q -> collect(s, q, true));
        s.api("app/order/collect/addEntrustDelay", q -> {
            JsonObject m = q.member(), c = s.mine("collectCatchers", "catcherId", q.s("catherId"), m, "订单不存在");
            String reason = q.need("applyReason", "请填写延期原因");
            for (JsonObject d : s.table("delays")) if (str(c, "catcherId").equals(str(d, "catherId")) && num(d, "status") == 1) throw fail("延期申请审核中，请勿重复提交");
            s.table("delays").add(obj("id", s.id(), "catherId", str(c, "catcherId"), "memberId", str(m, "memberId"), "applyReason", reason, "status", 1, "createTime", System.currentTimeMillis()));
            return true;
        });
        s.api("app/order/collect/listFeedbackLog", q -> {
            s.mine("collectCatchers", "catcherId", q.s("catherId"), q.member(), "订单不存在");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : s.table("orderLogs")) if (q.s("catherId").equals(str(g, "catherId"))) l.add(g);
            return desc(l, "createTime");
        });
        s.api("app/order/collect/addFeedbackLog", q -> feedback(s, q));
        s.api("order/getAssetOrder", q -> assets(s, q));
        s.api("app/attention/list", q -> q.page(desc(s.mine("attentions", q.member()), "publishTime")));
        s.api("app/attention/cancelPay", q -> {
            s.table("attentions").remove(s.mine("attentions", "attentionId", q.s("attentionId"), q.member(), "关注不存在"));
            return "";
        });
    }

    /** True when no region filter is given or the code lies in one of them (310104 lies in 310100 and in 310000). */
    private static boolean inAny(String code, List<String> regions) {
        for (String r : regions) if (code != null && code.startsWith(r.replaceAll("(00)+$", ""))) return true;
        return regions.isEmpty();
    }

    private static int count(List<JsonObject> l, int... st) {
        int n = 0;
        for (JsonObject o : l) for (int x : st) if (num(o, "status") == x) n++;
        return n;
    }

    private static boolean status(JsonObject o, int st, String desc) {
        o.addProperty(o.has("intelligenceId") ? "intelligenceStatus" : "status", st);
        o.addProperty(o.has("intelligenceId") ? "intelligenceStatusName" : "statusDesc", desc);
        return true;
    }

    private static JsonObject seekRow(StubServer s, JsonObject c) {
        JsonObject o = s.find("seekOrders", "orderSeekId", str(c, "orderSeekId")), r = merge(o, c);
        r.add("commissionAm", o.get("commissionAmt"));
        return r;
    }

    private static JsonObject seekCatcher(StubServer s, StubServer.Req q) {
        return s.mine("seekCatchers", "orderSeekCatcherId", q.s("orderSeekCatcherId"), q.member(), "订单不存在");
    }

    private static JsonObject open(StubServer s, String plate) {
        for (JsonObject o : s.table("seekOrders")) if (plate.equalsIgnoreCase(str(o, "plateNumber")) && num(o, "status") >= 1 && num(o, "status") <= 5) return o;
        return null;
    }

    private static JsonObject clue(StubServer s, JsonObject m, JsonObject o, String plate) {
        JsonObject i = obj("intelligenceId", ++s.seq, "memberId", str(m, "memberId"), "orderSeekId", o == null ? null : str(o, "orderSeekId"), "plateNumber", plate,
                "carModel", o == null ? null : str(o, "carModel"), "matchStatus", o == null ? 0 : 1, "createTime", System.currentTimeMillis());
        s.table("intelligences").add(i);
        return i;
    }

    private static JsonObject res(JsonObject i) { return pick(i, "intelligenceId", "orderSeekId", "intelligenceStatus", "matchStatus"); }

    private static Object compete(StubServer s, StubServer.Req q, boolean compete) {
        int st = q.i("orderStatusType", 0);
        List<String> ac = q.list("adCodes");
        JsonObject m = q.memberOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.table("collectOrders")) {
            if (o.get("_compete").getAsBoolean() != compete || st != 0 && num(o, "status") != st || !inAny(str(o, "_adCode"), ac)) continue;
            JsonObject r = merge(o, obj("competeStatus", compete && num(o, "status") == 1 ? 2 : 0));
            for (JsonObject c : s.table("competes"))
                if (m != null && str(m, "memberId").equals(str(c, "memberId")) && str(o, "orderCollectId").equals(str(c, "orderCollectId"))) r = merge(r, pick(c, "orderCompeteId", "competeStatus", "competeTime"));
            rows.add(r);
        }
        return q.page(desc(rows, q.i("orderType", 1) == 2 ? "competeTime" : "orderTime"));
    }

    private static Object collect(StubServer s, StubServer.Req q, boolean deliver) {
        JsonObject c = s.mine("collectCatchers", "orderCollectId", q.s("orderCollectId"), q.member(), "订单不存在");
        long stage = num(c, "_stage");
        if (!deliver && stage != 1) throw new Fail(9092, "该订单已提交收车资料");
        if (deliver && stage != 2) throw new Fail(9093, stage < 2 ? "请先完成收车" : "该订单已提交交车资料");
        String type = deliver ? "DELIVERY" : "TRAILER", flag = c.has(deliver ? "_deliverWay" : "_trailerWay") ? str(c, deliver ? "_deliverWay" : "_trailerWay") : deliver ? "4" : "1";
        for (JsonObject cfg : s.table("attachConfigs")) {
            if (!type.equals(str(cfg, "_businessType")) || num(cfg, "required") != 1 || !cfg.get("_openFlags").toString().contains(flag)) continue;
            boolean has = false;
            for (JsonObject a : s.table("attachments")) has |= str(cfg, "nodeType").equals(str(a, "nodeType")) && (str(c, "catcherId").equals(str(a, "businessId")) || str(c, "orderCollectId").equals(str(a, "businessId")));
            if (!has) throw fail("请上传" + str(cfg, "attachmentName"));
        }
        c.addProperty("_stage", stage + 1);
        if (deliver) {
            status(c, 2, "待结算");
            status(s.find("collectOrders", "orderCollectId", str(c, "orderCollectId")), 3, "收车成功");
        } else c.addProperty("statusDesc", "待交车");
        return "";
    }

    private static Object feedback(StubServer s, StubServer.Req q) {
        JsonObject m = q.member(), c = s.mine("collectCatchers", "catcherId", q.s("catherId"), m, "订单不存在");
        int st = q.i("status", 1), type = q.i("type", 1);
        JsonArray types = s.conf.getAsJsonArray("feedbackTypes"), att = new JsonArray();
        if (type < 1 || type >= types.size()) throw fail("请选择反馈类型");
        for (JsonElement e : q.arr("feedbackAttachment")) att.add(pick(e.getAsJsonObject(), "url"));
        long now = System.currentTimeMillis();
        s.table("orderLogs").add(obj("id", s.id(), "catherId", str(c, "catcherId"), "memberId", str(m, "memberId"), "status", st, "type", type,
                "statusDesc", st == 1 ? "已找到车辆" : "未找到车辆", "typeDesc", types.get(type).getAsString(), "remark", q.s("remark"),
                "createTime", now, "auditStatus", 1, "auditReason", null, "feedbackAttachment", att));
        if ("true".equals(q.s("needKey"))) {
            JsonObject o = s.find("collectOrders", "orderCollectId", str(c, "orderCollectId"));
            JsonObject k = obj("id", ++s.seq, "memberId", str(m, "memberId"), "memberName", str(m, "memberName"), "orderCatcherId", str(c, "catcherId"),
                    "plateNumber", str(o, "plateNumber"), "carModel", str(o, "carModel"), "status", 1, "statusDesc", "申请中", "applyTime", now, "modifiedTime", now,
                    "applyReason", q.need("keyApplyReason", "请填写申请原因"), "recipient", q.need("recipient", "请填写收件人"),
                    "recipientMobile", q.need("recipientMobile", "请填写收件人电话"), "recipientAddress", q.need("recipientAddress", "请填写收件地址"));
            s.table("keyOrders").add(k);
            c.addProperty("keyStatus", 1);
            c.add("keyApplyId", k.get("id"));
        }
        return true;
    }

    private static Object assets(StubServer s, StubServer.Req q) {
        String area = String.valueOf(q.i("areaType", 2));
        List<String> region = q.list("region"), belong = q.list("belongRegion");
        // areaCodeType names the current province; 0 asks for the rows outside it, and as the request
        // then names no province, none is left out.
        int province = q.i("areaCodeType", 0);
        String lo = q.s("preCommissionStart"), hi = q.s("preCommissionEnd");
        List<JsonObject> all = new ArrayList<>(), rows = new ArrayList<>();
        for (JsonObject o : s.table("assetOrders")) if (area.equals(str(o, "areaType"))) all.add(o);
        for (JsonObject o : all)
            if (inAny(str(o, "_region"), region) && inAny(str(o, "_belongRegion"), belong)
                    && (province == 0 || inAny(str(o, "_region"), Collections.singletonList(String.valueOf(province))))
                    && (lo == null || num(o, "preCommission") >= Double.parseDouble(lo)) && (hi == null || num(o, "preCommission") <= Double.parseDouble(hi))) rows.add(o);
        boolean recommend = rows.isEmpty() && (!region.isEmpty() || !belong.isEmpty() || lo != null || hi != null);
        if (recommend) rows = all;
        int sort = q.i("sortType", 1);
        desc(rows, sort <= 2 ? "preCommission" : "2".equals(area) ? "createTime" : "lastRegionTime");
        if (sort % 2 == 0) Collections.reverse(rows);
        return obj("assetOrderVOPage", q.page(rows), "isRecommend", recommend ? 1 : 0);
    }
}
