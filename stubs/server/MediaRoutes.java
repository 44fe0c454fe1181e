/* Stand-in server, media area: file-upload host, OSS object store and STS token, attachments and their config, feedback with photos. */
package server;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

import static server.StubServer.*;

class MediaRoutes {
    static void register(StubServer s) {
        s.routes.put("files/upload", q -> {
            if (q.files.isEmpty()) throw fail("请选择文件");
            List<String> urls = new ArrayList<>();
            for (StubServer.Part p : q.files) urls.add(s.store("files", p.filename, p.data));
            return urls;
        });
        s.fallback = q -> {
            String path = q.ex.getRequestURI().getPath().substring(1), method = q.ex.getRequestMethod();
            if ("PUT".equals(method) && path.indexOf('/') > 0 && !path.startsWith("api/")) return put(s, q, path);
            byte[] b = s.blobs.get(path);
            if ("GET".equals(method) && b != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                return new Raw(200, type == null ? "application/octet-stream" : type, b);
            }
            return new Raw(404, "application/json;charset=UTF-8", GSON.toJson(env(404, "接口不存在: " + path, null)).getBytes(StandardCharsets.UTF_8));
        };
        s.api("oss/token/get", q -> {
            String token = "stub-sts-" + UUID.randomUUID();
            s.ossTokens.add(token);
            return obj("AccessKeyId", "STS.stub" + s.id(), "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""), "SecurityToken", token,
                    "Expiration", MiscRoutes.fmt("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000L)), "Endpoint", s.ossEndpoint());
        });
        s.api("attach/getAttachmentConfig", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.table("attachConfigs"))
                if (String.valueOf(q.s("businessType")).equals(str(c, "_businessType")) && c.getAsJsonArray("_openFlags").toString().contains(String.valueOf(q.i("openFlag", 0)))) l.add(c);
            return l;
        });
        s.api("app/attach/list", q -> {
            q.member();
            return attachments(s, q.need("businessId", "缺少业务编号"), q.list("nodeTypes"));
        });
        s.api("app/attach/saveByUrl", q -> {
            List<String> urls = q.list("attachmentUrls");
            if (urls.isEmpty()) throw fail("请上传文件");
            for (String u : urls) attach(s, q, u);
            return attachments(s, q.s("businessId"), Collections.singletonList(q.s("nodeType")));
        });
        s.api("app/attach/save", q -> {
            if (q.files.isEmpty()) throw fail("请上传文件");
            for (StubServer.Part p : q.files) attach(s, q, s.store("files", p.filename, p.data));
            return attachments(s, q.s("businessId"), Collections.singletonList(q.s("nodeType")));
        });
        s.api("app/attach/deleteBusinessId", q -> {
            q.member();
            String id = q.need("businessId", "缺少业务编号");
            List<String> nodes = q.list("nodeTypes");
            s.table("attachments").removeIf(a -> id.equals(str(a, "businessId")) && (nodes.isEmpty() || nodes.contains(str(a, "nodeType"))));
            return "";
        });
        s.api("feedBack/submit", q -> {
            JsonObject m = q.member();
            String text = q.need("feedbackContent", "请填写反馈内容");
            List<JsonObject> pics = new ArrayList<>();
            for (StubServer.Part p : q.files) pics.add(obj("name", p.filename, "size", p.data.length, "url", s.store("files", p.filename, p.data)));
            s.table("feedbacks").add(obj("id", s.id(), "memberId", str(m, "memberId"), "feedbackContent", text, "feedbackType", q.need("feedbackType", "请选择反馈类型"),
                    "feedbackContact", q.s("feedbackContact"), "feedBackPics", pics, "createTime", System.currentTimeMillis()));
            return true;
        });
    }

    private static Raw put(StubServer s, StubServer.Req q, String path) throws Exception {
        String token = q.header("x-oss-security-token"), md5 = q.header("Content-MD5");
        // This stub accepts a PUT whenever x-oss-security-token matches a token it issued earlier,
        // and it never checks the Authorization signature or the one-hour Expiration it reported.
        // OSS is unlike this: it rejects a request whose signature does not verify or whose STS
        // credentials have expired.
        if (token == null || !s.ossTokens.contains(token)) return ossError(403, "InvalidAccessKeyId", "The security token you provided is invalid.");
        byte[] digest = MessageDigest.getInstance("MD5").digest(q.body);
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest))) return ossError(400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
        s.blobs.put(path, q.body);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02X", b));
        Raw r = new Raw(200, "application/xml", new byte[0]);
        r.headers.put("ETag", "\"" + hex + "\"");
        r.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        return r;
    }

    private static Raw ossError(int status, String code, String msg) {
        Raw r = new Raw(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
        r.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        return r;
    }

    private static void attach(StubServer s, StubServer.Req q, String url) {
        s.table("attachments").add(obj("businessId", q.need("businessId", "缺少业务编号"), "businessType", q.s("businessType"), "nodeType", q.need("nodeType", "缺少资料类型"),
                "url", url, "memberId", str(q.member(), "memberId"), "createTime", System.currentTimeMillis()));
    }

    private static List<JsonObject> attachments(StubServer s, String id, List<String> nodes) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : s.table("attachments")) if (id.equals(str(a, "businessId")) && (nodes.isEmpty() || nodes.contains(str(a, "nodeType")))) l.add(pick(a, "nodeType", "url"));
        return l;
    }
}
