// Shop-server stand-in: the in-memory shop state (catalogue, members and their carts, orders, ...), loaded from seed.json.
package shop;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 服务端状态. 记录都是 Map (JSON 对象), 整数读成 Long, 金额存成 "12.00" 式的字符串.
 */
public class State {

    /** accesstoken 有效期 */
    public static final long TOKEN_MILLIS = 30 * 60 * 1000L;

    // 商品目录
    public List<Map<String, Object>> cats, types, goods, brands, tags, specials, sliders, coupons, dlytypes, regions;
    /** 规格定义, 按 spec_id */
    public Map<String, Map<String, Object>> specs;
    public Map<String, Object> settings;
    /** 服务端启动时间, 秒; 活动时间以它为准 */
    public final long started = now();
    // 全站记录: comments 带 goods_id, orders / aftersales 带 member_id
    public List<Map<String, Object>> comments, orders, aftersales;
    public List<Map<String, Object>> members;
    // 会员记录, 按 member_id
    public final Map<String, List<Map<String, Object>>> carts = new HashMap<>(), favorites = new HashMap<>(),
            addresses = new HashMap<>(), balances = new HashMap<>(), messages = new HashMap<>(),
            memberCoupons = new HashMap<>();
    /** accesstoken → {member_id, expires} */
    public final Map<String, String[]> tokens = new HashMap<>();
    /** 上传的图片, 按路径 */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** 短信验证码, 按手机号 */
    public final Map<String, String> vcodes = new HashMap<>();
    private long id = 1000;

    @SuppressWarnings("unchecked")
    public static State load(Path seed) throws IOException {
        State s = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(Files.readString(seed, StandardCharsets.UTF_8), State.class);
        for (Map<String, Object> m : s.members) {
            String mid = String.valueOf(m.get("member_id"));
            s.move(m, "cart", s.carts, mid);
            s.move(m, "favorites", s.favorites, mid);
            s.move(m, "addresses", s.addresses, mid);
            s.move(m, "balances", s.balances, mid);
            s.move(m, "messages", s.messages, mid);
            s.move(m, "coupons", s.memberCoupons, mid);
        }
        // 地区取自 App 的 assets/area.json, 与 App 本地的地区一致
        s.regions = new GsonBuilder().create().<Map<String, List<Map<String, Object>>>>fromJson(
                Files.readString(Path.of("src/main/assets/area.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType()).get("area");
        return s;
    }

    @SuppressWarnings("unchecked")
    private void move(Map<String, Object> m, String key, Map<String, List<Map<String, Object>>> to, String mid) {
        Object list = m.remove(key);
        to.put(mid, list == null ? new ArrayList<>() : (List<Map<String, Object>>) list);
    }

    /** 会员的某类记录 (没有时新建空表) */
    public List<Map<String, Object>> of(Map<String, List<Map<String, Object>>> store, Map<String, Object> member) {
        return store.computeIfAbsent(str(member.get("member_id")), k -> new ArrayList<>());
    }

    /** 发新 accesstoken */
    public String issueToken(Map<String, Object> member) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new String[]{str(member.get("member_id")), String.valueOf(System.currentTimeMillis() + TOKEN_MILLIS)});
        return t;
    }

    /** 有效 accesstoken 的会员, 否则 null */
    public Map<String, Object> memberByToken(String token) {
        String[] t = token == null ? null : tokens.get(token);
        if (t == null || Long.parseLong(t[1]) < System.currentTimeMillis()) {
            return null;
        }
        return find(members, "member_id", t[0]);
    }

    /** 新的数字 ID */
    public String nextId() {
        return String.valueOf(++id);
    }

    // ---- 小工具 ----

    /** 表中 key 的值 (按字符串比) 等于 value 的第一条, 没有则 null */
    public static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> m : list) {
            if (str(m.get(key)).equals(str(value))) {
                return m;
            }
        }
        return null;
    }

    /** 表中 key 的值 (按字符串比) 等于 value 的各条 */
    public static List<Map<String, Object>> all(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (str(m.get(key)).equals(str(value))) {
                found.add(m);
            }
        }
        return found;
    }

    /** 值的字符串形式; 整数不带小数点, null 为 "" */
    public static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static double num(Object v) {
        String s = str(v);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    public static int num(String v, int def) {
        return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    /** 金额 "12.00" */
    public static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** 第 page 页 (从 1 起), 每页 size 条 */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** 当前时间, 秒 */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 由键值对建一个有序 Map: map("a", 1, "b", 2) */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
