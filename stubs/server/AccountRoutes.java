/* Stand-in server, account area: SMS and image codes, login/logout, RSA passwords, member info, real-name auth, team. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Cipher;

import static server.StubServer.*;

class AccountRoutes {
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final String[] AUTH = {"未认证", "已通过", "认证中", "认证失败"};

    static void register(StubServer s) {
        s.api("app/sendVerCode", q -> {
            String phone = phone(q.s("mobileNo"));
            String code = String.format("%06d", s.rnd.nextInt(1000000));
            s.codes.put(phone + "|" + q.i("type", 0), code);
            s.lastCodes.put(phone, code);
            return "验证码已发送";
        });
        s.api("app/captcha", q -> {
            String phone = phone(q.s("mobileNo")), code = String.format("%04d", s.rnd.nextInt(10000));
            s.captchas.put(phone, code);
            return Base64.getEncoder().encodeToString(png(code, s.rnd));
        });
        s.api("app/loginIn", q -> {
            String phone = phone(q.s("mobileNo"));
            captcha(s, phone, q.s("imgCode"));
            code(s, phone, 0, q.s("verCode"));
            return login(s, phone);
        });
        s.api("app/sendPublicKey", q -> Base64.getEncoder().encodeToString(s.rsa().getPublic().getEncoded()));
        s.api("app/loginByPwd", q -> {
            String phone = phone(q.s("mobileNo"));
            captcha(s, phone, q.s("imgCode"));
            JsonObject m = s.find("members", "mobile", phone);
            if (m == null || !dec(s, q.s("pwd")).equals(str(m, "_pwd"))) throw wrong(s, phone, "手机号或密码错误");
            return login(s, phone);
        });
        s.api("app/member/checkPwd", q -> str(s.find("members", "mobile", q.s("mobile")), "_pwd") != null);
        s.api("app/authCode", q -> {
            String phone = phone(q.s("mobileNo"));
            captcha(s, phone, q.s("imgCode"));
            code(s, phone, q.i("type", 0), q.s("code"));
            if (q.i("type", 0) == 2) s.verified.add(phone);
            return true;
        });
        s.api("app/member/setPwd", q -> {
            String phone = q.s("mobileNo");
            JsonObject me = q.memberOrNull(), m = s.find("members", "mobile", phone);
            if (!s.verified.contains(phone) && me == null) throw new Fail(9055, ERR_LOGIN);
            if (m == null || !s.verified.contains(phone) && me != m) throw fail(m == null ? "该手机号未注册" : "请先验证手机号");
            m.addProperty("_pwd", pair(dec(s, q.s("pwd")), dec(s, q.s("qrPwd"))));
            s.verified.remove(phone);
            return true;
        });
        s.api("app/member/updatePwd", q -> {
            JsonObject m = q.member();
            if (!dec(s, q.s("pwd")).equals(str(m, "_pwd"))) throw fail("原密码错误");
            m.addProperty("_pwd", pair(dec(s, q.s("newPwd")), dec(s, q.s("qrPwd"))));
            return true;
        });
        s.api("member/modifyMobile", q -> {
            JsonObject m = q.member();
            String phone = phone(q.s("newMobile"));
            if (s.find("members", "mobile", phone) != null) throw fail("该手机号已被注册");
            captcha(s, phone, q.s("imgCode"));
            code(s, phone, 1, q.s("verCode"));
            m.addProperty("mobile", phone);
            return true;
        });
        s.api("app/loginOut", q -> {
            q.member();
            s.tokens.remove(q.token());
            return "";
        });
        s.api("app/member/queryCurMember", q -> {
            JsonObject m = q.member(), o = pick(m, "memberAuthType", "mobile", "seekAuth", "collectAuth", "onTheWayAmt", "settlingAmt", "settledAmt");
            o.addProperty("followCarNum", s.mine("attentions", m).size());
            return o;
        });
        s.api("app/member/detail", q -> pick(q.member(), "memberName", "mobile", "certNo", "organizationName", "collectAreaVOs", "seekAreaVOs"));
        s.api("app/member/auth/status", q -> q.member().has("_auth") ? q.member().get("_auth") : new JsonArray());
        s.api("app/member/authDetail", q -> q.member().has("_authInfo") ? q.member().get("_authInfo") : new JsonObject());
        s.api("app/member/auth", q -> auth(q.member(), q));
        s.api("app/member/employee/all", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.table("members")) if (str(q.member(), "memberId").equals(str(o, "_parentId"))) l.add(pick(o, "memberId", "memberName", "mobile", "certNo"));
            return l;
        });
        s.api("app/member/employee/add", q -> {
            JsonObject m = q.member();
            if (num(m, "memberAuthType") != 3) throw fail("仅企业会员可添加成员");
            String phone = phone(q.s("mobile"));
            if (s.find("members", "mobile", phone) != null) throw fail("该手机号已注册");
            JsonObject e = obj("memberId", "m" + s.id(), "mobile", phone, "memberName", q.need("memberName", "请输入姓名"), "certNo", idNo(q.s("certNo")),
                    "memberAuthType", 2, "seekAuth", m.get("seekAuth"), "collectAuth", m.get("collectAuth"), "onTheWayAmt", "0.00", "settlingAmt", "0.00", "settledAmt", "0.00", "_parentId", str(m, "memberId"));
            s.table("members").add(e);
            return str(e, "memberId");
        });
        s.api("app/member/employee/update", q -> {
            JsonObject e = employee(s, q);
            String phone = phone(q.s("mobile"));
            JsonObject other = s.find("members", "mobile", phone);
            if (other != null && other != e) throw fail("该手机号已注册");
            e.addProperty("mobile", phone);
            e.addProperty("memberName", q.need("memberName", "请输入姓名"));
            e.addProperty("certNo", idNo(q.s("certNo")));
            return "";
        });
        s.api("app/member/employee/delete", q -> {
            JsonObject e = employee(s, q);
            s.table("members").remove(e);
            s.tokens.values().removeIf(v -> v.equals(str(e, "memberId")));
            return "";
        });
    }

    /** A mainland ID number: 17 digits and the ISO 7064 check character (GB 11643). */
    private static String idNo(String v) {
        v = v == null ? "" : v.trim().toUpperCase(Locale.ROOT);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17 && i < v.length(); i++) sum += (v.charAt(i) - '0') * w[i];
        if (!v.matches("\\d{17}[\\dX]") || "10X98765432".charAt(sum % 11) != v.charAt(17)) throw fail(v.isEmpty() ? "请输入身份证号" : "身份证号码有误");
        return v;
    }

    private static String phone(String p) {
        if (p == null || !p.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return p;
    }

    private static void captcha(StubServer s, String phone, String img) {
        if (!s.captchaPhones.contains(phone)) return;
        String want = s.captchas.remove(phone);
        if (img == null || img.isEmpty() || want == null) throw new Fail(9059, "请输入图形验证码");
        if (!want.equalsIgnoreCase(img.trim())) throw new Fail(9059, "图形验证码错误");
    }

    private static void code(StubServer s, String phone, int type, String code) {
        String want = s.codes.get(phone + "|" + type);
        if (want == null) throw fail("请先获取验证码");
        if (!want.equals(code)) throw wrong(s, phone, "验证码错误");
        s.codes.remove(phone + "|" + type);
        s.captchaPhones.remove(phone);
    }

    /** A wrong code or password: the next attempt for this number needs an image captcha (9059). */
    private static Fail wrong(StubServer s, String phone, String msg) {
        s.captchaPhones.add(phone);
        return fail(msg);
    }

    private static JsonObject login(StubServer s, String phone) {
        JsonObject m = s.find("members", "mobile", phone);
        if (m == null) {
            m = obj("memberId", "m" + s.id(), "mobile", phone, "memberAuthType", 1, "seekAuth", 0, "collectAuth", 0, "onTheWayAmt", "0.00", "settlingAmt", "0.00", "settledAmt", "0.00");
            s.table("members").add(m);
        }
        s.captchaPhones.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, str(m, "memberId"));
        return obj("memberId", str(m, "memberId"), "token", token);
    }

    private static String dec(StubServer s, String v) {
        if (v == null || v.trim().isEmpty()) throw fail("请输入密码");
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, s.rsa().getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(v)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw fail("密码解密失败");
        }
    }

    private static String pair(String pwd, String again) {
        if (!pwd.equals(again)) throw fail("两次输入的密码不一致");
        if (pwd.length() < 8 || pwd.length() > 16) throw fail("密码为8-16位");
        return pwd;
    }

    private static Object auth(JsonObject m, StubServer.Req q) {
        if (num(m, "memberAuthType") == 2) throw fail("该手机号不支持认证");
        int type = q.i("memberAuthType", 0), seek = q.i("seek", 0), collect = q.i("collect", 0);
        if (type != 1 && type != 3) throw fail("请选择认证类型");
        if (seek != 1 && collect != 1) throw fail("请完善认证业务");
        String name = q.need("memberName", "请填写名称"), certNo = type == 1 ? idNo(q.s("certNo")) : q.need("certNo", "请填写证件号");
        if (seek == 1) for (String k : new String[]{"gpsPlatform", "gpsAccount", "gpsPassword"}) q.need(k, "请完善GPS平台信息");
        JsonArray files = new JsonArray();
        Set<String> nodes = new HashSet<>();
        for (JsonElement e : q.arr("fileUrls")) {
            files.add(pick(e.getAsJsonObject(), "nodeType", "url"));
            nodes.add(str(e.getAsJsonObject(), "nodeType"));
        }
        List<String> need = new ArrayList<>(Arrays.asList("IDCARD_POSITIVE", "IDCARD_OBVERSE", "IDCARD_HANDLE"));
        if (type == 3) need.add("BUSINESS_LICENSE");
        if (!nodes.containsAll(need)) throw fail("请上传完整的证件照片");
        m.add("_authParam", q.p);
        m.add("_authInfo", obj("memberName", name, "certNo", certNo, "certType", type == 3 ? 1 : 0, "contactNumber", q.s("contactNumber"),
                "organizationContact", q.s("organizationContact"), "attachmentVOS", files));
        JsonArray old = m.has("_auth") ? m.getAsJsonArray("_auth") : new JsonArray(), list = new JsonArray();
        int[] asked = {seek, collect};
        for (int i = 0; i < 2; i++) {
            long was = old.size() > i ? num(old.get(i).getAsJsonObject(), "authStatus") : 0;
            int st = asked[i] == 1 && was != 1 ? 2 : (int) was;
            list.add(obj("businessType", i + 2, "businessTypeDesc", i == 0 ? "找车" : "收车", "authStatus", st, "authStatusDesc", AUTH[st], "failReasonDesc", ""));
        }
        m.add("_auth", list);
        return true;
    }

    private static JsonObject employee(StubServer s, StubServer.Req q) {
        JsonObject e = s.find("members", "memberId", q.s("memberId"));
        if (e == null || !str(q.member(), "memberId").equals(str(e, "_parentId"))) throw fail("成员不存在");
        return e;
    }

    static byte[] png(String code, Random r) throws IOException {
        int sc = 6, w = (code.length() * 4 + 1) * sc, h = 8 * sc;
        int[] dy = new int[code.length()];
        for (int i = 0; i < dy.length; i++) dy[i] = r.nextInt(sc * 2);
        byte[] raw = new byte[(w + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = (x - sc) / (4 * sc), cx = (x - sc) % (4 * sc) / sc, yy = y - sc - (d < dy.length ? dy[d] : 0);
                boolean ink = x >= sc && d < dy.length && cx < 3 && yy >= 0 && yy < 5 * sc && FONT[code.charAt(d) - '0'].charAt(yy / sc * 3 + cx) == '1';
                raw[y * (w + 1) + 1 + x] = (byte) (ink ? r.nextInt(80) : 190 + r.nextInt(66));
            }
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put(new byte[4]).array());
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        o.write(ByteBuffer.allocate(4).putInt(data.length).array());
        o.write(t);
        o.write(data);
        o.write(ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
    }
}
