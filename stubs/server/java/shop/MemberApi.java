// Shop-server stand-in: member methods (sign-in, sign-up, lost password, member info, sign-in points, avatar, messages, coupons).
package shop;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static shop.ShopServer.fail;
import static shop.ShopServer.member;
import static shop.ShopServer.state;
import static shop.ShopServer.status;
import static shop.ShopServer.succ;
import static shop.State.find;
import static shop.State.map;
import static shop.State.num;
import static shop.State.str;

/**
 * 会员接口. 密码存为 md5(md5(明文) + 用户名 + createtime), 即客户端 extendsPassMd5 的结果;
 * mobile_password 是以手机号为用户名时的同一值.
 */
public class MemberApi {

    /** 每次签到所得积分 */
    static final long QIANDAO_POINT = 5;

    private static final Random RANDOM = new Random();
    /** 找回密码的凭证: lost_token → member_id */
    private static final Map<String, String> LOST = new HashMap<>();

    static void register(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.get_encrypt_params", p -> {
            Map<String, Object> m = byName(p.get("uname"));
            return m == null ? fail("no_member", status(false, "没有此用户"))
                    : succ(map("createtime", str(m.get("createtime"))));
        });
        api.put("b2c.member.signin", MemberApi::signin);
        api.put("b2c.member.send_signup_sms", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (byName(mobile) != null) {
                return succ(status(false, "该手机号已注册"));
            }
            sendCode(mobile);
            return succ(status(true, "验证码已发送"));
        });
        api.put("b2c.member.signup_check_uname", p -> byName(p.get("uname")) == null
                ? succ(status(true, "该用户名可以使用")) : succ(status(false, "该用户名已存在")));
        api.put("b2c.member.signup", MemberApi::signup);
        api.put("b2c.member.lost_send_vcode", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (find(state.members, "mobile", mobile) == null) {
                return succ(status(false, "该手机号未注册"));
            }
            sendCode(mobile);
            return succ(status(true, "验证码已发送"));
        });
        api.put("b2c.member.lost_verify_vcode", p -> {
            Map<String, Object> m = find(state.members, "mobile", p.get("mobile"));
            if (m == null || !checkCode(p.get("mobile"), p.get("vcode"))) {
                return succ(status(false, "验证码错误"));
            }
            String token = UUID.randomUUID().toString();
            LOST.put(token, str(m.get("member_id")));
            Map<String, Object> data = status(true, "验证成功");
            data.put("lost_token", token);
            data.put("member_id", str(m.get("member_id")));
            return succ(data);
        });
        api.put("b2c.member.lost_reset_password", p -> {
            String mid = LOST.get(p.get("lost_token"));
            if (mid == null || !mid.equals(p.get("member_id"))) {
                return succ(status(false, "验证已失效, 请重新获取验证码"));
            }
            LOST.remove(p.get("lost_token"));
            Map<String, Object> m = find(state.members, "member_id", mid);
            // 客户端以手机号为用户名加密, 用户名另有时原密码作废
            m.put("mobile_password", p.get("password"));
            m.put("password", str(m.get("uname")).equals(str(m.get("mobile"))) ? p.get("password") : "");
            return succ(status(true, "密码已重置"));
        });
        api.put("b2c.member.get_member_info", p -> succ(info(member(p))));
        api.put("b2c.member.get_member_info1", p -> succ(info1(member(p))));
        api.put("b2c.member.save_member_info", p -> {
            Map<String, Object> m = member(p);
            JsonObject d = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
            JsonObject contact = d.getAsJsonObject("contact");
            m.put("name", contact.get("name").getAsString());
            m.put("tel", contact.getAsJsonObject("phone").get("telephone").getAsString());
            m.put("sex", d.getAsJsonObject("profile").get("gender").getAsString());
            m.put("mobile", d.get("Phonenumber").getAsString());
            return succ(status(true, "保存成功"));
        });
        api.put("qiandao.send_point", p -> {
            Map<String, Object> m = member(p);
            long day = qiandaoDay(m);
            if (day == 0) {
                return fail("signed", status(false, "今日已签到"));
            }
            m.put("qiandao_date", LocalDate.now().toString());
            m.put("qiandao_days", day);
            m.put("point", (long) num(m.get("point")) + QIANDAO_POINT);
            return succ(status(true, "签到成功, 积分+" + QIANDAO_POINT));
        });
        api.put("b2c.member.save_avatar", p -> {
            Map<String, Object> m = member(p);
            if (!state.uploads.containsKey(p.get("avatar_pic"))) {
                return fail("no_image", status(false, "图片不存在"));
            }
            m.put("avatar", p.get("avatar_pic"));
            return succ(status(true, "头像已保存"));
        });
        api.put("b2c.member.get_member_msg_num", p -> {
            long unread = state.of(state.messages, member(p)).stream()
                    .filter(x -> !Boolean.parseBoolean(str(x.get("mem_read_status")))).count();
            return succ(map("inbox_num", unread));
        });
        api.put("b2c.member.get_member_msg", p -> {
            List<Map<String, Object>> list = new ArrayList<>(state.of(state.messages, member(p)));
            list.sort((a, b) -> Long.compare((long) num(b.get("time")), (long) num(a.get("time"))));
            return succ(map("item_total", list.size(), "list",
                    State.page(list, State.num(p.get("page_no"), 1), State.num(p.get("page_size"), 10))));
        });
        api.put("b2c.member.view_msg", p -> {
            Map<String, Object> msg = find(state.of(state.messages, member(p)), "comment_id", p.get("comment_id"));
            if (msg == null) {
                return fail("no_msg", status(false, "消息不存在"));
            }
            msg.put("mem_read_status", "true");
            return succ(status(true, "已读"));
        });
        api.put("b2c.member.delete_member_msg", p -> {
            List<Map<String, Object>> list = state.of(state.messages, member(p));
            Map<String, Object> msg = find(list, "comment_id", p.get("comment_id"));
            if (msg == null) {
                return fail("no_msg", status(false, "消息不存在"));
            }
            list.remove(msg);
            return succ(status(true, "删除成功"));
        });
        api.put("b2c.member.get_coupon_list", p -> {
            List<Map<String, Object>> list = state.of(state.memberCoupons, member(p));
            int size = State.num(p.get("page_size"), 10);
            return succ(map("data", State.page(list, State.num(p.get("page_num"), 1), size),
                    "page_count", (list.size() + size - 1) / size));
        });
    }

    /** 按用户名, 再按手机号找会员 */
    static Map<String, Object> byName(String name) {
        Map<String, Object> m = find(state.members, "uname", name);
        return m != null || name == null || name.isEmpty() ? m : find(state.members, "mobile", name);
    }

    private static Object signin(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        Map<String, Object> m = byName(uname);
        if (m == null) {
            return fail("no_member", status(false, "没有此用户"));
        }
        String expected = str(m.get(uname.equals(str(m.get("uname"))) ? "password" : "mobile_password"));
        if (expected.isEmpty() || !expected.equals(p.get("password"))) {
            return succ(status(false, "用户名或密码错误"));
        }
        Map<String, Object> data = status(true, "登录成功");
        data.put("member_id", str(m.get("member_id")));
        data.put("uname", str(m.get("uname")));
        data.put("accesstoken", state.issueToken(m));
        return succ(data);
    }

    private static Object signup(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        if (uname.isEmpty() || byName(uname) != null) {
            return succ(status(false, "该用户名已存在"));
        }
        boolean phone = p.containsKey("vcode");
        if (phone && !checkCode(uname, p.get("vcode"))) {
            return succ(status(false, "验证码错误"));
        }
        Map<String, Object> m = map("member_id", state.nextId(), "uname", uname, "password", p.get("password"),
                "createtime", p.get("createtime"), "mobile", phone ? uname : "", "email", phone ? "" : uname,
                "name", "", "sex", "male", "tel", "", "levelname", "普通会员", "point", 0L, "advance", "0.00", "avatar", "");
        if (phone) {
            m.put("mobile_password", p.get("password"));
        }
        state.members.add(m);
        return succ(status(true, "注册成功"));
    }

    /** 发短信验证码: 写入日志代替短信网关 */
    private static void sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.vcodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
    }

    private static boolean checkCode(String mobile, String code) {
        return code != null && code.equals(state.vcodes.get(mobile)) && state.vcodes.remove(mobile) != null;
    }

    /** 今天签到将是连续第几天; 今天已签到为 0 */
    private static long qiandaoDay(Map<String, Object> m) {
        String last = str(m.get("qiandao_date"));
        if (LocalDate.now().toString().equals(last)) {
            return 0;
        }
        return LocalDate.now().minusDays(1).toString().equals(last) ? (long) num(m.get("qiandao_days")) + 1 : 1;
    }

    private static Map<String, Object> info(Map<String, Object> m) {
        long coupons = state.of(state.memberCoupons, m).stream()
                .filter(c -> "true".equals(str(c.get("memc_enabled")))).count();
        String avatar = str(m.get("avatar"));
        return map("member_id", str(m.get("member_id")), "uname", str(m.get("uname")),
                "levelname", str(m.get("levelname")), "point", str(m.get("point")),
                "advance", str(m.get("advance")), "coupon", String.valueOf(coupons),
                "avatar_pic", CatalogueApi.HOST + (avatar.isEmpty() ? "/images/avatar.png" : avatar),
                "qiandao_day", String.valueOf(qiandaoDay(m)), "qiandao_point", String.valueOf(QIANDAO_POINT));
    }

    private static Map<String, Object> info1(Map<String, Object> m) {
        List<Map<String, Object>> attr = new ArrayList<>();
        String[][] rows = {{"姓名", "name", "contact[name]"}, {"性别", "sex", "profile[gender]"},
                {"固定电话", "tel", "contact[phone][telephone]"}, {"手机号码", "mobile", "contact[phone][mobile]"}};
        for (int i = 0; i < rows.length; i++) {
            attr.add(map("attr_id", i + 1, "attr_name", rows[i][0], "attr_value", str(m.get(rows[i][1])),
                    "attr_column", rows[i][2], "attr_order", i + 1, "attr_show", "true", "attr_edit", "true"));
        }
        return map("mem", map("loginstyle", "uname", "local", "zh_CN", "logindisplay", str(m.get("uname"))), "attr", attr);
    }
}
