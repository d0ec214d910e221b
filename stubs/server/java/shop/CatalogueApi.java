// Shop-server stand-in: catalogue methods (categories, goods search and detail, comments, sliders, specials, settings, regions).
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shop.ShopServer.fail;
import static shop.ShopServer.state;
import static shop.ShopServer.status;
import static shop.ShopServer.succ;
import static shop.State.find;
import static shop.State.map;
import static shop.State.num;
import static shop.State.str;

/**
 * 商品目录接口, 以及订单接口也要用的商品查找工具.
 */
public class CatalogueApi {

    /** 图片所在主机 */
    public static final String HOST = "http://www.shop.example";
    /** 生活服务的根分类 */
    static final String LIFE_ROOT = "133";

    static void register(Map<String, ShopServer.Api> api) {
        api.put("b2c.goods.get_cat_list", p -> {
            boolean children = "1".equals(p.get("children"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : childCats(p.getOrDefault("cat_id", "0"))) {
                list.add(catNode(c, children));
            }
            return succ(list);
        });
        api.put("b2c.goods.get_type_detial", CatalogueApi::typeDetail);
        api.put("b2c.goods.search_properties_goods", CatalogueApi::search);
        api.put("b2c.goods.get_goods_detail", CatalogueApi::detail);
        api.put("b2c.goods.get_goods_intro", p -> {
            Map<String, Object> g = find(state.goods, "goods_id", p.get("goods_id"));
            return g == null ? fail("no_goods", status(false, "商品不存在")) : succ(map("goods_id", str(g.get("goods_id")), "goods_context", str(g.get("intro"))));
        });
        api.put("b2c.goods.get_comments", p -> {
            List<Map<String, Object>> list = comments(p.get("goods_id"));
            Map<String, Object> discuss = new LinkedHashMap<>();
            for (Map<String, Object> c : State.page(list, State.num(p.get("page_no"), 1), State.num(p.get("page_size"), 10))) {
                discuss.put(str(c.get("comment_id")), c);
            }
            return succ(map("count_num", String.valueOf(list.size()), "discuss", discuss));
        });
        api.put("mobileapp.slider.get_list", p -> {
            return succ(p.get("type") == null ? state.sliders : State.all(state.sliders, "type", p.get("type")));
        });
        api.put("starbuy.get_specials", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : specials(p)) {
                list.add(map("special_id", str(s.get("special_id")), "type_id", str(s.get("type_id")), "name", s.get("name"),
                        "description", s.get("description"), "mobileapp_image", HOST + s.get("image"),
                        "begin_time", time(s, "begin"), "end_time", time(s, "end"), "release_time", String.valueOf(state.started)));
            }
            return succ(State.page(list, State.num(p.get("page_num"), 1), State.num(p.get("page_size"), 100)));
        });
        api.put("starbuy.get_special_goods1", CatalogueApi::specialGoods);
        api.put("mobileapp.setting.get", p -> succ(map("kefu", state.settings.get("kefu"), "jifen", state.settings.get("jifen"))));
        api.put("mobileapp.setting.get_version", p -> succ(str(state.settings.get("version"))));
        api.put("ectools.regions.get_all_regions", p -> succ(state.regions));
    }

    // ---- 商品查找工具 (OrderApi 也用) ----

    /** 含该货品的商品, 没有则 null */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> goodsOf(String productId) {
        for (Map<String, Object> g : state.goods) {
            if (find((List<Map<String, Object>>) g.get("products"), "product_id", productId) != null) {
                return g;
            }
        }
        return null;
    }

    /** 货品 {product_id, price, store, spec{spec_id: spec_value_id}}, 没有则 null */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> product(String productId) {
        Map<String, Object> g = goodsOf(productId);
        return g == null ? null : find((List<Map<String, Object>>) g.get("products"), "product_id", productId);
    }

    /** 商品的默认货品 */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> defaultProduct(Map<String, Object> g) {
        return ((List<Map<String, Object>>) g.get("products")).get(0);
    }

    /** 货品规格文字, 如 "颜色:红色 尺码:M" */
    @SuppressWarnings("unchecked")
    public static String specInfo(Map<String, Object> product) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) product.get("spec")).entrySet()) {
            Map<String, Object> spec = state.specs.get(e.getKey());
            s.append(s.length() > 0 ? " " : "").append(spec.get("spec_name")).append(':')
                    .append(((Map<String, Object>) spec.get("values")).get(str(e.getValue())));
        }
        return s.toString();
    }

    /** 商品首图的路径, 如 /images/goods1.png */
    @SuppressWarnings("unchecked")
    public static String imagePath(Map<String, Object> g) {
        return str(((List<Object>) g.get("images")).get(0));
    }

    /** 图片对象 {image_id, s_url, m_url, l_url} (路径, 不带主机) */
    public static Map<String, Object> image(String path) {
        return map("image_id", imageId(path), "s_url", path, "m_url", path, "l_url", path);
    }

    private static String imageId(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }

    /** 商品列表中的一项 (HttpGoodsListGoods) */
    public static Map<String, Object> listItem(Map<String, Object> g) {
        List<Map<String, Object>> comments = comments(str(g.get("goods_id")));
        Map<String, Object> p = defaultProduct(g);
        return map("goods_id", str(g.get("goods_id")), "bn", g.get("bn"), "name", g.get("name"), "brief", g.get("brief"),
                "marketable", "true", "image_default_id", imageId(imagePath(g)), "comments_count", String.valueOf(comments.size()),
                "default_product_id", str(p.get("product_id")), "the_props", g.get("the_props"), "price", g.get("price"),
                "mktprice", g.get("mktprice"), "store", (long) num(p.get("store")), "image", image(imagePath(g)),
                "common_avg_num", avgPoint(comments), "common_total_point_nums", String.valueOf(comments.size()), "tags", tags(g));
    }

    // ---- 分类 ----

    private static List<Map<String, Object>> childCats(String parentId) {
        return State.all(state.cats, "parent_id", parentId);
    }

    private static Map<String, Object> catNode(Map<String, Object> c, boolean children) {
        Map<String, Object> node = new LinkedHashMap<>(c);
        List<Object> sub = new ArrayList<>();
        if (children) {
            for (Map<String, Object> s : childCats(str(c.get("cat_id")))) {
                sub.add(catNode(s, true));
            }
        }
        node.put("children", sub);
        return node;
    }

    /** 分类及其所有下级的 ID */
    private static Set<String> subtree(String catId) {
        Set<String> ids = new HashSet<>();
        ids.add(catId);
        for (Map<String, Object> c : childCats(catId)) {
            ids.addAll(subtree(str(c.get("cat_id"))));
        }
        return ids;
    }

    // ---- 筛选与搜索 ----

    private static Object typeDetail(Map<String, String> p) {
        Map<String, Object> t = find(state.types, "type_id", p.get("type_id"));
        if (t == null) {
            return fail("no_type", status(false, "类型不存在"));
        }
        List<Object> brands = new ArrayList<>();
        for (Object id : (List<?>) t.get("brands")) {
            brands.add(find(state.brands, "brand_id", id));
        }
        Map<String, Object> props = new LinkedHashMap<>();
        for (Object o : (List<?>) t.get("props")) {
            Map<?, ?> prop = (Map<?, ?>) o;
            Map<String, Object> values = new LinkedHashMap<>();
            for (Object v : (List<?>) prop.get("values")) {
                values.put(str(((Map<?, ?>) v).get("props_value_id")), v);
            }
            props.put(str(prop.get("props_id")), map("props_id", str(prop.get("props_id")), "props_name", prop.get("props_name"), "props_values", values));
        }
        Map<String, Object> price = new LinkedHashMap<>();
        List<?> ranges = (List<?>) t.get("price");
        for (int i = 0; i < ranges.size(); i++) {
            price.put(String.valueOf(i), ranges.get(i));
        }
        return succ(map("type_id", str(t.get("type_id")), "name", t.get("name"), "alias", "", "price", price, "tab", new ArrayList<>(),
                "params", false, "setting", map("use_brand", brands.isEmpty() ? "0" : "1", "use_props", props.isEmpty() ? "0" : "1", "use_params", "0"),
                "spec_value", map(), "brand_detial", brands, "props_values", props));
    }

    @SuppressWarnings("unchecked")
    private static Object search(Map<String, String> p) {
        Set<String> life = subtree(LIFE_ROOT);
        Set<String> cats = p.get("cat_id") != null ? subtree(p.get("cat_id")) : null;
        String keywords = p.getOrDefault("search_keywords", "");
        List<String> tagIds = new ArrayList<>();
        if (p.get("tag_id") != null) {
            JsonElement t = JsonParser.parseString(p.get("tag_id"));
            if (t.isJsonArray()) {
                t.getAsJsonArray().forEach(e -> tagIds.add(e.getAsString()));
            } else {
                tagIds.add(t.getAsString());
            }
        }
        double low = 0;
        double high = Double.MAX_VALUE;
        if (p.get("price") != null) {
            List<Double> range = ShopServer.GSON.fromJson(p.get("price"), List.class);
            low = range.get(0);
            high = range.size() > 1 ? range.get(1) : high;
        }
        Map<String, String> props = p.get("props") == null ? Map.of() : ShopServer.GSON.fromJson(p.get("props"), Map.class);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : state.goods) {
            String cat = str(g.get("cat_id"));
            Map<String, Object> values = (Map<String, Object>) g.get("props_values");
            boolean ok = "1".equals(p.get("life")) ? life.contains(cat) : cats != null || !life.contains(cat);
            ok &= cats == null || cats.contains(cat);
            ok &= keywords.isEmpty() || str(g.get("name")).contains(keywords) || str(g.get("brief")).contains(keywords);
            ok &= p.get("brand_id") == null || str(g.get("brand_id")).equals(p.get("brand_id"));
            ok &= ((List<Object>) g.get("tags")).containsAll(tagIds);
            ok &= num(g.get("price")) >= low && num(g.get("price")) <= high;
            for (Map.Entry<String, String> e : props.entrySet()) {
                ok &= String.valueOf(e.getValue()).equals(str(values.get(e.getKey())));
            }
            if (ok) {
                found.add(g);
            }
        }
        found.sort(order(p.getOrDefault("orderBy_id", "1")));
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : State.page(found, State.num(p.get("page_num"), 1), State.num(p.get("page_size"), 20))) {
            goods.add(listItem(g));
        }
        return succ(map("goods", goods, "count", found.size()));
    }

    /** 排序: 1 默认, 2/3 发布时间新旧, 4/5 价格高低, 6/7 访问次数, 8/9 购买次数, 10 评论次数 */
    private static Comparator<Map<String, Object>> order(String id) {
        switch (id) {
            case "2": return Comparator.comparingDouble((Map<String, Object> g) -> num(g.get("last_modify"))).reversed();
            case "3": return Comparator.comparingDouble(g -> num(g.get("last_modify")));
            case "4": return Comparator.comparingDouble((Map<String, Object> g) -> num(g.get("price"))).reversed();
            case "5": return Comparator.comparingDouble(g -> num(g.get("price")));
            case "6": case "7": return Comparator.comparingDouble((Map<String, Object> g) -> num(g.get("view_count"))).reversed();
            case "8": case "9": return Comparator.comparingDouble((Map<String, Object> g) -> num(g.get("buy_count"))).reversed();
            case "10": return Comparator.comparingInt((Map<String, Object> g) -> comments(str(g.get("goods_id"))).size()).reversed();
            default: return Comparator.comparingDouble(g -> num(g.get("goods_id")));
        }
    }

    // ---- 商品详情 ----

    @SuppressWarnings("unchecked")
    private static Object detail(Map<String, String> p) {
        Map<String, Object> g = goodsOf(p.get("product_id"));
        if (g == null) {
            return fail("no_goods", status(false, "商品不存在或已下架"));
        }
        Map<String, Object> prod = product(p.get("product_id"));
        g.put("view_count", (long) num(g.get("view_count")) + 1);
        Map<String, Object> images = new LinkedHashMap<>();
        for (Object path : (List<Object>) g.get("images")) {
            images.put(imageId(str(path)), image(str(path)));
        }
        Map<String, Object> promotion = new LinkedHashMap<>();
        List<Object> promos = (List<Object>) g.get("promotion");
        for (int i = 0; i < promos.size(); i++) {
            promotion.put(String.valueOf(i + 1), promos.get(i));
        }
        Map<String, Object> cat = find(state.cats, "cat_id", g.get("cat_id"));
        Map<String, Object> type = find(state.types, "type_id", g.get("type_id"));
        List<Map<String, Object>> comments = comments(str(g.get("goods_id")));
        return succ(map("goods_id", str(g.get("goods_id")), "product_id", str(prod.get("product_id")), "product_bn", g.get("bn") + "-" + prod.get("product_id"),
                "unit", g.get("unit"), "price", prod.get("price"), "pricelabel", g.get("pricelabel"), "mktprice", g.get("mktprice"),
                "product_marketable", "true", "goods_marketable", "true", "title", g.get("name"), "brief", g.get("brief"),
                "type_name", type == null ? "" : type.get("name"), "store", str(prod.get("store")), "type_id", str(g.get("type_id")),
                "cat_name", cat.get("cat_name"), "brand", find(state.brands, "brand_id", g.get("brand_id")), "tags", tags(g),
                "spec", spec(g, prod), "promotion", promos.isEmpty() ? new ArrayList<>() : map("order", promotion),
                "image_default_id", imageId(imagePath(g)), "image", images, "the_props", g.get("the_props"), "params", g.get("params"),
                "common_avg_num", avgPoint(comments), "common_total_point_nums", String.valueOf(comments.size()),
                "goods_nums", str(g.get("buy_count"))));
    }

    /** 规格: {spec_id: {spec_name.., option: {值ID: {spec_value, product_id (换成该值后的货品), spec_goods_images}}}}; 无规格为 null */
    @SuppressWarnings("unchecked")
    private static Object spec(Map<String, Object> g, Map<String, Object> prod) {
        Map<String, Object> chosen = (Map<String, Object>) prod.get("spec");
        if (chosen.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> products = (List<Map<String, Object>>) g.get("products");
        Map<String, Object> spec = new LinkedHashMap<>();
        for (String specId : chosen.keySet()) {
            Map<String, Object> def = state.specs.get(specId);
            List<String> valueIds = new ArrayList<>();
            for (Map<String, Object> other : products) {
                String v = str(((Map<String, Object>) other.get("spec")).get(specId));
                if (!valueIds.contains(v)) {
                    valueIds.add(v);
                }
            }
            // 每个选项的图片表按选项顺序列出本规格所有选项的图片, 第 m 项是第 m 个选项的图
            List<Object> optionImages = new ArrayList<>();
            List<Object> paths = (List<Object>) g.get("images");
            for (int i = 0; i < valueIds.size(); i++) {
                optionImages.add(image(str(paths.get(i % paths.size()))));
            }
            Map<String, Object> options = new LinkedHashMap<>();
            for (String v : valueIds) {
                Map<String, Object> want = new LinkedHashMap<>(chosen);
                want.put(specId, v);
                Map<String, Object> target = null;
                for (Map<String, Object> other : products) {
                    if (target == null && str(((Map<String, Object>) other.get("spec")).get(specId)).equals(v)) {
                        target = other;
                    }
                    if (((Map<String, Object>) other.get("spec")).equals(want)) {
                        target = other;
                        break;
                    }
                }
                options.put(v, map("private_spec_value_id", v, "spec_value", ((Map<String, Object>) def.get("values")).get(v),
                        "spec_value_id", v, "spec_goods_images", optionImages, "product_id", str(target.get("product_id"))));
            }
            spec.put(specId, map("spec_id", specId, "spec_name", def.get("spec_name"), "spec_show_type", "text", "spec_type", "text",
                    "spec_memo", "", "p_order", "0", "disabled", "false", "option", options));
        }
        return spec;
    }

    /** 商品评论, 新的在前 */
    static List<Map<String, Object>> comments(String goodsId) {
        List<Map<String, Object>> list = State.all(state.comments, "goods_id", goodsId);
        list.sort(Comparator.comparingDouble((Map<String, Object> c) -> num(c.get("time"))).reversed());
        return list;
    }

    /** 评论平均分, 无评论为 "5" */
    private static String avgPoint(List<Map<String, Object>> comments) {
        double sum = 0;
        for (Map<String, Object> c : comments) {
            sum += num(c.get("comment_point"));
        }
        return comments.isEmpty() ? "5" : String.format(java.util.Locale.ROOT, "%.1f", sum / comments.size());
    }

    /** 商品标签 [{tag_id, tag_name}], 无标签为 null (客户端以非 null 取第一个) */
    private static List<Object> tags(Map<String, Object> g) {
        List<Object> list = new ArrayList<>();
        for (Object id : (List<?>) g.get("tags")) {
            list.add(find(state.tags, "tag_id", id));
        }
        return list.isEmpty() ? null : list;
    }

    // ---- 活动 ----

    private static List<Map<String, Object>> specials(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : state.specials) {
            if ((p.get("type_id") == null || str(s.get("type_id")).equals(p.get("type_id")))
                    && (p.get("special_id") == null || str(s.get("special_id")).equals(p.get("special_id")))) {
                list.add(s);
            }
        }
        return list;
    }

    /** 活动开始或结束时间: 服务端启动时间加上偏移秒数 */
    private static String time(Map<String, Object> special, String key) {
        return String.valueOf(state.started + (long) num(special.get(key)));
    }

    @SuppressWarnings("unchecked")
    private static Object specialGoods(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : specials(p)) {
            for (Map<String, Object> item : (List<Map<String, Object>>) s.get("goods")) {
                Map<String, Object> g = goodsOf(str(item.get("product_id")));
                List<Object> image1 = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    image1.add(HOST + ((List<Object>) g.get("images")).get(i % ((List<Object>) g.get("images")).size()));
                }
                list.add(map("special_id", str(s.get("special_id")), "type_id", str(s.get("type_id")), "product_id", str(item.get("product_id")),
                        "goods_id", str(g.get("goods_id")), "name", g.get("name"), "description", g.get("brief"), "image", HOST + imagePath(g),
                        "image1", image1, "promotion_price", item.get("promotion_price"), "mktprice", product(str(item.get("product_id"))).get("price"),
                        "begin_time", time(s, "begin"), "end_time", time(s, "end"), "release_time", String.valueOf(state.started)));
            }
        }
        List<Object> page = State.page(list, State.num(p.get("page_num"), 1), State.num(p.get("page_size"), 100));
        return succ(map("time", String.valueOf(State.now()), "list", page.isEmpty() ? null : page));
    }
}
