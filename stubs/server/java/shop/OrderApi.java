// Shop-server stand-in: cart, favourite, address, checkout, order, payment, review and after-sales methods.
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shop.ShopServer.fail;
import static shop.ShopServer.member;
import static shop.ShopServer.state;
import static shop.ShopServer.status;
import static shop.ShopServer.succ;
import static shop.State.find;
import static shop.State.map;
import static shop.State.money;
import static shop.State.num;
import static shop.State.str;

/**
 * 购物车, 收藏, 收货地址, 结算, 订单, 支付, 评价与售后接口.
 * 购物车记录: 商品 {obj_type:goods, goods_id, product_id, quantity}, 已用优惠券 {obj_type:coupon, coupon, cpns_id}.
 * 订单: status active/finish/dead, pay_status "0"/"1", ship_status "0" 未发货 / "1" 已发货 / "2" 已收货.
 * 支付单存在会员记录的 payments 中.
 */
public class OrderApi {

    /** 100 积分抵 1 元 */
    static final int POINT_RATE = 100;
    /** 发票税率 */
    static final double TAX_RATE = 0.05;

    static void register(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.add_cart", p -> {
            Map<String, Object> m = member(p);
            Map<String, Object> g = find(state.goods, "goods_id", p.get("goods_id"));
            Map<String, Object> pr = g == null ? null : product(g, p.get("product_id"));
            if (pr == null) {
                return succ(status(false, "商品不存在"));
            }
            Map<String, Object> item = cartItem(m, p.get("product_id"));
            long qty = (item == null ? 0 : (long) num(item.get("quantity"))) + Math.max(1, State.num(p.get("num"), 1));
            if (qty > num(pr.get("store"))) {
                return succ(status(false, "库存不足"));
            }
            if (item == null) {
                state.of(state.carts, m).add(map("obj_type", "goods", "goods_id", str(g.get("goods_id")),
                        "product_id", str(pr.get("product_id")), "quantity", qty));
            } else {
                item.put("quantity", qty);
            }
            return succ(status(true, "加入购物车成功"));
        });
        api.put("b2c.member.get_cart_info", p -> cartInfo(member(p)));
        api.put("b2c.member.update_cart", p -> {
            Map<String, Object> m = member(p);
            Map<String, Object> item = cartItem(m, p.get("product_id"));
            int qty = State.num(p.get("num"), 0);
            if (item == null || qty < 1) {
                return succ(status(false, "购物车中没有此商品"));
            }
            if (qty > num(product(find(state.goods, "goods_id", item.get("goods_id")), str(item.get("product_id"))).get("store"))) {
                return succ(status(false, "库存不足"));
            }
            item.put("quantity", (long) qty);
            return succ(status(true, "修改成功"));
        });
        api.put("b2c.member.remove_cart", p -> {
            Map<String, Object> m = member(p);
            List<Map<String, Object>> cart = state.of(state.carts, m);
            if ("true".equals(p.get("remove_all"))) {
                cart.clear();
            } else if (!cart.remove(cartItem(m, p.get("product_id")))) {
                return succ(status(false, "购物车中没有此商品"));
            }
            if (cartGoods(m).isEmpty()) {
                cart.clear();
            }
            return succ(status(true, "删除成功"));
        });
        api.put("b2c.member.get_favorite", p ->
                succ(find(state.of(state.favorites, member(p)), "goods_id", p.get("goods_id")) == null ? "0" : "1"));
        api.put("b2c.member.add_fav", p -> {
            List<Map<String, Object>> favs = state.of(state.favorites, member(p));
            if (find(state.goods, "goods_id", p.get("goods_id")) == null) {
                return fail("no_goods", status(false, "商品不存在"));
            }
            if (find(favs, "goods_id", p.get("goods_id")) == null) {
                favs.add(map("goods_id", p.get("goods_id"), "time", String.valueOf(State.now())));
            }
            return succ(status(true, "收藏成功"));
        });
        api.put("b2c.member.del_fav", p -> {
            List<Map<String, Object>> favs = state.of(state.favorites, member(p));
            return favs.remove(find(favs, "goods_id", p.get("goods_id")))
                    ? succ(status(true, "取消收藏成功")) : fail("no_fav", status(false, "没有收藏此商品"));
        });
        api.put("b2c.member.get_fav", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : state.of(state.favorites, member(p))) {
                Map<String, Object> g = find(state.goods, "goods_id", f.get("goods_id"));
                if (g != null) {
                    Map<String, Object> pr = CatalogueApi.defaultProduct(g);
                    list.add(map("goods_id", str(g.get("goods_id")), "product_id", str(pr.get("product_id")),
                            "goods_name", str(g.get("name")), "spec_info", "", "goods_price", str(pr.get("price")),
                            "marketable", "true", "goods_pic", pic(g)));
                }
            }
            return succ(map("goods", list.isEmpty() ? null : list, "page", "1"));
        });
        api.put("b2c.member.bought_goods", p -> {
            Map<String, Map<String, Object>> bought = new LinkedHashMap<>();
            for (Map<String, Object> o : orders(member(p))) {
                if ("1".equals(str(o.get("pay_status")))) {
                    for (Map<String, Object> it : items(o)) {
                        Map<String, Object> g = find(state.goods, "goods_id", it.get("goods_id"));
                        bought.putIfAbsent(str(it.get("product_id")), map("price", str(it.get("price")),
                                "product_id", str(it.get("product_id")), "image_url", image(g), "name", str(it.get("name")),
                                "goods_id", str(it.get("goods_id")), "image_default_id", image(g)));
                    }
                }
            }
            return succ(new ArrayList<>(bought.values()));
        });
        registerAddress(api);
        registerCheckout(api);
        registerOrders(api);
        registerPayments(api);
        registerAfter(api);
    }

    private static void registerAddress(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.get_address", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : state.of(state.addresses, member(p))) {
                list.add(map("ship_id", str(a.get("addr_id")), "ship_name", str(a.get("name")), "ship_area", str(a.get("area")),
                        "ship_addr", str(a.get("addr")), "ship_zip", str(a.get("zip")), "ship_mobile", str(a.get("mobile")),
                        "ship_tel", str(a.get("tel")), "is_default", "1".equals(str(a.get("def_addr"))) ? "true" : "false"));
            }
            return succ(list.isEmpty() ? null : list);
        });
        api.put("b2c.member.save_address", p -> {
            List<Map<String, Object>> list = state.of(state.addresses, member(p));
            Map<String, Object> a;
            if (p.containsKey("ship_id")) {
                a = find(list, "addr_id", p.get("ship_id"));
                if (a == null) {
                    return succ(status(false, "收货地址不存在"));
                }
            } else {
                a = map("addr_id", state.nextId());
                list.add(a);
            }
            String[] area = p.getOrDefault("ship_area", "").split(":");
            String[] names = (area.length > 1 ? area[1] : "").split("/");
            a.put("name", p.get("ship_name"));
            a.put("mobile", p.get("ship_mobile"));
            a.put("tel", p.getOrDefault("ship_tel", ""));
            a.put("area", p.get("ship_area"));
            a.put("province", names[0]);
            a.put("city", names.length > 1 ? names[1] : "");
            a.put("district", names.length > 2 ? names[2] : "");
            a.put("addr", p.get("ship_addr"));
            a.put("zip", p.get("ship_zip"));
            boolean def = "1".equals(p.get("is_default")) || "true".equals(p.get("is_default"));
            if (def) {
                list.forEach(x -> x.put("def_addr", "0"));
            }
            a.put("def_addr", def ? "1" : "0");
            return succ(status(true, "保存成功"));
        });
        api.put("b2c.member.del_address", p -> {
            List<Map<String, Object>> list = state.of(state.addresses, member(p));
            return list.remove(find(list, "addr_id", p.get("ship_id")))
                    ? succ(status(true, "删除成功")) : fail("no_address", status(false, "收货地址不存在"));
        });
    }

    private static void registerCheckout(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.get_dlytype", p -> {
            member(p);
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map<String, Object> d : state.dlytypes) {
                data.put(str(d.get("dt_id")), map("dt_id", str(d.get("dt_id")), "has_cod", str(d.get("has_cod")),
                        "dt_name", str(d.get("dt_name")), "detail", d.get("detail"), "protect", d.get("protect"),
                        "protect_rate", d.get("protect_rate"), "minprice", str(d.get("minprice")), "money", str(d.get("money"))));
            }
            return succ(data);
        });
        api.put("cart.point.get", p -> {
            Map<String, Object> m = member(p);
            long have = (long) num(m.get("point"));
            long max = Math.min(have, (long) Math.floor(subtotal(m) * POINT_RATE));
            return succ(map("max_discount_value_point", String.valueOf(max), "real_usage_point", String.valueOf(have),
                    "max_discount_value_money", money((double) max / POINT_RATE)));
        });
        api.put("b2c.order.check_cost", p -> {
            Map<String, Object> m = member(p);
            Map<String, Object> c = cost(m, p.get("shipping_id"), "true".equals(p.get("is_tax")), State.num(p.get("dis_point"), 0));
            return c.containsKey("error") ? fail(str(c.get("error")), null) : succ(c);
        });
        api.put("b2c.member.add_coupon", p -> {
            Map<String, Object> m = member(p);
            String code = p.getOrDefault("coupon", "");
            Map<String, Object> mc = find(state.of(state.memberCoupons, m), "memc_code", code);
            Map<String, Object> def = mc == null ? null : find(state.coupons, "cpns_id", mc.get("cpns_id"));
            Map<?, ?> time = mc == null ? null : (Map<?, ?>) mc.get("time");
            if (def == null || !"true".equals(str(mc.get("memc_enabled"))) || num(mc.get("memc_used_times")) > 0
                    || num(time.get("to_time")) < State.now()) {
                return succ(status(false, "优惠券不可用"));
            }
            if (find(state.of(state.carts, m), "coupon", code) != null) {
                return succ(status(false, "此优惠券已使用"));
            }
            if (subtotal(m) == 0 || subtotal(m) < num(def.get("min"))) {
                return succ(status(false, "购物车商品未满足优惠券使用条件"));
            }
            state.of(state.carts, m).add(map("obj_type", "coupon", "coupon", code, "cpns_id", str(def.get("cpns_id"))));
            Map<String, Object> data = status(true, "恭喜，优惠券使用成功");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : cartCoupons(m)) {
                list.add(map("obj_ident", "coupon_" + c.get("coupon"), "cpns_id", str(c.get("cpns_id")),
                        "name", str(couponDef(c).get("cpns_name")), "coupon", str(c.get("coupon"))));
            }
            data.put("list", list);
            return succ(data);
        });
        api.put("b2c.member.remove_coupon", p -> {
            List<Map<String, Object>> cart = state.of(state.carts, member(p));
            return cart.remove(find(cart, "coupon", p.get("coupon")))
                    ? succ(status(true, "已取消使用优惠券")) : succ(status(false, "未使用此优惠券"));
        });
        api.put("b2c.coupon.get_coupon_list", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : state.of(state.memberCoupons, member(p))) {
                if ("true".equals(str(c.get("memc_enabled")))) {
                    list.add(c);
                }
            }
            return succ(map("data", list, "page_count", 1));
        });
        api.put("b2c.order.create", OrderApi::create);
    }

    private static void registerOrders(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.get_order_list", p -> {
            String want = p.getOrDefault("status", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : orders(member(p))) {
                boolean active = "active".equals(o.get("status")), paid = "1".equals(str(o.get("pay_status")));
                String ship = str(o.get("ship_status"));
                // 1 待付款, 2 待发货 (已付款未发货), 3 待收货 (已发货, 可申请售后)
                if (want.isEmpty() || "1".equals(want) && active && !paid || "2".equals(want) && active && paid && "0".equals(ship)
                        || "3".equals(want) && active && paid && "1".equals(ship)) {
                    list.add(listEntry(o));
                }
            }
            list.sort((a, b) -> Long.compare((long) num(b.get("createtime")), (long) num(a.get("createtime"))));
            int size = State.num(p.get("page_size"), 10);
            List<Map<String, Object>> page = p.containsKey("page_no") ? State.page(list, State.num(p.get("page_no"), 1), size) : list;
            // 没有订单时 orderData 为 null (各订单页据此判断尚无列表)
            return succ(map("orderData", page.isEmpty() ? null : page,
                    "pager_total", (list.size() + size - 1) / size));
        });
        api.put("b2c.order.get_wap_order_detail", p -> {
            Map<String, Object> o = order(member(p), p.get("order_id"));
            return o == null ? fail("no_order", null) : succ(detail(o));
        });
        api.put("b2c.order.detail", p -> {
            Map<String, Object> o = find(state.orders, "order_id", p.get("tid"));
            return o == null ? fail("no_order", null) : succ(map("tid", str(o.get("order_id")), "status", str(o.get("status")),
                    "pay_status", str(o.get("pay_status")), "total_currency_fee", str(o.get("total_amount"))));
        });
        api.put("b2c.member.order_cancel", p -> {
            Map<String, Object> m = member(p);
            Map<String, Object> o = order(m, p.get("order_id"));
            if (!unpaid(o)) {
                return fail("cannot_cancel", status(false, "此订单不能取消"));
            }
            o.put("status", "dead");
            o.put("reason_type", p.getOrDefault("reason_type", ""));
            m.put("point", (long) num(m.get("point")) + (long) num(o.get("dis_point")));
            return succ(status(true, "订单已取消"));
        });
    }

    private static void registerPayments(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.dopayment", p -> {
            Map<String, Object> m = member(p);
            JsonObject pay = JsonParser.parseString(p.getOrDefault("payment", "{}")).getAsJsonObject();
            String app = pay.has("def_pay") ? pay.getAsJsonObject("def_pay").get("pay_app_id").getAsString()
                    : pay.has("pay_app_id") ? pay.get("pay_app_id").getAsString() : "";
            if ("recharge".equals(p.get("pay_object"))) {
                double amount = pay.has("money") ? num(pay.get("money").getAsString()) : 0;
                if (amount <= 0) {
                    return fail("充值金额错误", null);
                }
                return succ(payment(m, "recharge", app, amount, str(m.get("member_id"))));
            }
            Map<String, Object> o = order(m, pay.has("order_id") ? pay.get("order_id").getAsString() : "");
            if (!unpaid(o)) {
                return fail("订单不可支付", null);
            }
            double total = num(o.get("total_amount"));
            if (!"deposit".equals(app)) {
                return succ(payment(m, "order", app, total, str(o.get("order_id"))));
            }
            if (num(m.get("advance")) + 0.005 < total) {
                return fail("预存款余额不足", status(false, "预存款余额不足"));
            }
            Map<String, Object> pm = payment(m, "order", "deposit", total, str(o.get("order_id")));
            advance(m, -total, "订单支付 " + o.get("order_id"), pm);
            complete(m, pm);
            return succ(pm);
        });
        api.put("b2c.payment.create", p -> {
            Map<String, Object> o = find(state.orders, "order_id", p.get("order_bn"));
            if (!unpaid(o)) {
                return fail("订单不可支付", null);
            }
            if (num(p.get("money")) + 0.005 < num(o.get("total_amount"))) {
                return fail("支付金额不足", null);
            }
            Map<String, Object> m = find(state.members, "member_id", o.get("member_id"));
            Map<String, Object> pm = payment(m, "order", p.getOrDefault("paymethod", ""), num(o.get("total_amount")), str(o.get("order_id")));
            complete(m, pm);
            return succ(pm);
        });
        api.put("b2c.payment.advance", p -> {
            Map<String, Object> m = find(state.members, "member_id", p.get("member_id"));
            Map<String, Object> pm = m == null ? null : find(payments(m), "payment_id", p.get("payment_id"));
            if (pm == null || !"ready".equals(pm.get("status"))) {
                return fail("支付单不存在或已完成", null);
            }
            if ("recharge".equals(pm.get("pay_object"))) {
                advance(m, num(pm.get("money")), "预存款充值", pm);
            } else {
                Map<String, Object> o = find(state.orders, "order_id", pm.get("rel_id"));
                if (!unpaid(o)) {
                    return fail("订单不可支付", null);
                }
            }
            pm.put("trade_no", p.getOrDefault("trade_no", ""));
            complete(m, pm);
            return succ(status(true, "支付成功"));
        });
        api.put("b2c.member.get_balance_list", p -> {
            Map<String, Object> m = member(p);
            List<Map<String, Object>> list = new ArrayList<>(state.of(state.balances, m));
            list.sort((a, b) -> Long.compare((long) num(b.get("mtime")), (long) num(a.get("mtime"))));
            return succ(map("page_cunt", "1", "data", list, "total", str(m.get("advance"))));
        });
    }

    private static void registerAfter(Map<String, ShopServer.Api> api) {
        api.put("b2c.member.nodiscuss", p -> {
            Map<String, Object> m = member(p);
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> goods = new LinkedHashMap<>();
            for (Map<String, Object> o : orders(m)) {
                if (!"1".equals(str(o.get("pay_status"))) || "dead".equals(o.get("status"))) {
                    continue;
                }
                for (Map<String, Object> it : items(o)) {
                    if (comment(m, o, str(it.get("product_id"))) == null) {
                        list.add(map("order_id", str(o.get("order_id")), "goods_id", str(it.get("goods_id")),
                                "product_id", str(it.get("product_id"))));
                        Map<String, Object> g = find(state.goods, "goods_id", it.get("goods_id"));
                        goods.put(str(it.get("goods_id")), map("name", str(it.get("name")), "image_default_src", image(g),
                                "price", str(it.get("price"))));
                    }
                }
            }
            List<Map<String, Object>> page = State.page(list, State.num(p.get("page_no"), 1), State.num(p.get("page_size"), 10));
            return succ(map("list", page.isEmpty() ? null : page, "goods", goods, "comment_goods_type",
                    List.of(map("type_id", "1", "name", "商品质量"), map("type_id", "2", "name", "服务态度"),
                            map("type_id", "3", "name", "物流速度"))));
        });
        api.put("b2c.member.add_comments", p -> {
            Map<String, Object> m = member(p);
            Map<String, Object> o = order(m, p.get("order_id"));
            Map<String, Object> it = o == null ? null : find(items(o), "product_id", p.get("product_id"));
            if (it == null || !"1".equals(str(o.get("pay_status")))) {
                return succ(status(false, "没有购买此商品"));
            }
            if (comment(m, o, p.get("product_id")) != null) {
                return succ(status(false, "此商品已评价"));
            }
            double sum = 0;
            int n = 0;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString("{" + p.getOrDefault("goods_point", "") + "}")
                    .getAsJsonObject().entrySet()) {
                sum += Double.parseDouble(e.getValue().getAsString());
                n++;
            }
            String name = "YES".equals(p.get("hidden_name")) ? "匿名" : str(m.get("uname"));
            state.comments.add(map("comment_id", state.nextId(), "goods_id", str(it.get("goods_id")), "product_id",
                    str(it.get("product_id")), "order_id", str(o.get("order_id")), "member_id", str(m.get("member_id")),
                    "member_name", name, "author", name, "comment", p.getOrDefault("comment", ""),
                    "comment_point", n == 0 ? 5L : Math.round(sum / n), "time", String.valueOf(State.now()), "display", "true"));
            return succ(status(true, "评价成功"));
        });
        api.put("aftersales.add", p -> {
            Map<String, Object> o = order(member(p), p.get("order_id"));
            if (o == null) {
                return fail("no_order", null);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> it : items(o)) {
                Map<String, Object> g = find(state.goods, "goods_id", it.get("goods_id"));
                list.add(map("name", str(it.get("name")), "bn", bn(it), "price", str(it.get("price")),
                        "sendnum", str(it.get("quantity")), "product_id", str(it.get("product_id")),
                        "goods_id", str(it.get("goods_id")), "image", image(g), "image_default_id", image(g)));
            }
            return succ(map("order_id", str(o.get("order_id")), "items", list));
        });
        api.put("aftersales.save", p -> {
            Map<String, Object> m = member(p);
            Map<String, Object> o = order(m, p.get("order_id"));
            if (o == null || !"1".equals(str(o.get("pay_status"))) || "0".equals(str(o.get("ship_status")))) {
                return succ(status(false, "此订单不能申请售后"));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("items", "[]")).getAsJsonArray()) {
                JsonObject j = e.getAsJsonObject();
                Map<String, Object> it = null;
                for (Map<String, Object> x : items(o)) {
                    it = bn(x).equals(j.get("bn").getAsString()) ? x : it;
                }
                int nums = State.num(j.get("product_nums").getAsString(), 0);
                if (it == null || nums < 1 || nums > num(it.get("quantity"))) {
                    return succ(status(false, "售后商品或数量有误"));
                }
                items.add(map("bn", bn(it), "product_id", str(it.get("product_id")), "product_name", str(it.get("name")),
                        "product_nums", String.valueOf(nums), "product_price", str(it.get("price"))));
            }
            if (items.isEmpty()) {
                return succ(status(false, "请选择售后商品"));
            }
            state.aftersales.add(map("return_id", state.nextId(), "member_id", str(m.get("member_id")),
                    "order_id", str(o.get("order_id")), "type", "1".equals(p.get("type")) ? "1" : "2",
                    "title", p.getOrDefault("title", ""), "content", p.getOrDefault("content", ""), "items", items,
                    "status", "1", "add_time", String.valueOf(State.now())));
            return succ(status(true, "售后申请已提交"));
        });
    }

    /** 测试用: 把订单标为已发货 (应用本身从不发货) */
    public static void ship(String orderId) {
        synchronized (ShopServer.class) {
            find(state.orders, "order_id", orderId).put("ship_status", "1");
        }
    }

    // ---- 购物车与费用 ----

    private static Object cartInfo(Map<String, Object> m) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> c : cartGoods(m)) {
            Map<String, Object> g = find(state.goods, "goods_id", c.get("goods_id"));
            double price = num(product(g, str(c.get("product_id"))).get("price"));
            long qty = (long) num(c.get("quantity"));
            goods.add(map("obj_ident", "goods_" + c.get("goods_id") + "_" + c.get("product_id"), "goods_id", str(g.get("goods_id")),
                    "product_id", str(c.get("product_id")), "name", str(g.get("name")), "pic", image(g), "spec_info", "",
                    "price", money(price), "total_price", money(price * qty), "quantity", String.valueOf(qty)));
        }
        if (goods.isEmpty()) {
            return succ(new ArrayList<>());
        }
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> c : cartCoupons(m)) {
            Map<String, Object> def = couponDef(c);
            coupons.add(map("obj_ident", "coupon_" + c.get("coupon"), "obj_type", "coupon", "quantity", "1",
                    "description", "满" + def.get("min") + "减" + def.get("discount"), "coupon", str(c.get("coupon")),
                    "rule_id", str(((Map<?, ?>) def.get("rule")).get("rule_id")), "cpns_id", str(def.get("cpns_id")),
                    "cpns_type", str(def.get("cpns_type")), "name", str(def.get("cpns_name")), "used", "true"));
        }
        List<Map<String, Object>> usable = new ArrayList<>();
        for (Map<String, Object> c : state.of(state.memberCoupons, m)) {
            if ("true".equals(str(c.get("memc_enabled"))) && num(c.get("memc_used_times")) == 0) {
                usable.add(c);
            }
        }
        double sub = subtotal(m), discount = discount(m);
        return succ(map("object", map("goods", goods, "gift", new ArrayList<>(), "coupon", coupons),
                "coupon_lists", usable.isEmpty() ? null : usable, "subtotal_goods_price", money(sub),
                "subtotal_discount_amount", money(discount), "subtotal_gain_score", String.valueOf((long) (sub - discount)),
                "subtotal_price", money(sub - discount)));
    }

    private static List<Map<String, Object>> cartGoods(Map<String, Object> m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : state.of(state.carts, m)) {
            if (!"coupon".equals(c.get("obj_type"))) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> cartCoupons(Map<String, Object> m) {
        List<Map<String, Object>> list = new ArrayList<>(state.of(state.carts, m));
        list.removeAll(cartGoods(m));
        return list;
    }

    private static Map<String, Object> couponDef(Map<String, Object> cartCoupon) {
        return find(state.coupons, "cpns_id", cartCoupon.get("cpns_id"));
    }

    private static Map<String, Object> cartItem(Map<String, Object> m, String productId) {
        return find(cartGoods(m), "product_id", productId);
    }

    /** 购物车商品金额 */
    private static double subtotal(Map<String, Object> m) {
        double sum = 0;
        for (Map<String, Object> c : cartGoods(m)) {
            Map<String, Object> g = find(state.goods, "goods_id", c.get("goods_id"));
            sum += num(product(g, str(c.get("product_id"))).get("price")) * num(c.get("quantity"));
        }
        return sum;
    }

    /** 已用且满足门槛的优惠券减免 */
    private static double discount(Map<String, Object> m) {
        double sub = subtotal(m), d = 0;
        for (Map<String, Object> c : cartCoupons(m)) {
            Map<String, Object> def = couponDef(c);
            d += sub >= num(def.get("min")) ? num(def.get("discount")) : 0;
        }
        return Math.min(d, sub);
    }

    /** 结算费用; 积分超出时带 error */
    private static Map<String, Object> cost(Map<String, Object> m, String shippingId, boolean tax, int point) {
        double item = subtotal(m), pmt = discount(m), freight = 0;
        Map<String, Object> dt = shippingId == null ? null : find(state.dlytypes, "dt_id", shippingId);
        if (dt != null && (str(dt.get("free_over")).isEmpty() || item < num(dt.get("free_over")))) {
            freight = num(dt.get("money"));
        }
        double costTax = tax ? Math.round((item - pmt) * TAX_RATE * 100) / 100.0 : 0;
        Map<String, Object> c = map("cost_item", money(item), "cost_freight", money(freight), "cost_tax", money(costTax),
                "pmt_amount", money(pmt), "dis_point", String.valueOf(point), "point_money", money((double) point / POINT_RATE),
                "total_amount", money(Math.max(0, item - pmt + freight + costTax - (double) point / POINT_RATE)));
        if (point < 0 || point > num(m.get("point")) || point > item * POINT_RATE) {
            c.put("error", "积分超出可用额度");
        }
        return c;
    }

    private static Object create(Map<String, String> p) {
        Map<String, Object> m = member(p);
        List<Map<String, Object>> goods = cartGoods(m);
        Map<String, Object> dt = find(state.dlytypes, "dt_id", p.get("shipping_id"));
        if (goods.isEmpty()) {
            return fail("购物车是空的", null);
        }
        if (dt == null || p.getOrDefault("name", "").isEmpty() || p.getOrDefault("addr", "").isEmpty()) {
            return fail("请填写收货地址和配送方式", null);
        }
        boolean tax = "true".equals(p.get("payment_is_tax"));
        int point = State.num(p.get("dis_point"), 0);
        Map<String, Object> c = cost(m, p.get("shipping_id"), tax, point);
        if (c.containsKey("error")) {
            return fail(str(c.get("error")), null);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> it : goods) {
            Map<String, Object> g = find(state.goods, "goods_id", it.get("goods_id"));
            items.add(map("product_id", str(it.get("product_id")), "goods_id", str(g.get("goods_id")), "name", str(g.get("name")),
                    "spec_info", "", "price", str(product(g, str(it.get("product_id"))).get("price")), "quantity", it.get("quantity")));
        }
        String[] area = p.getOrDefault("area", "").split(":");
        List<String> used = new ArrayList<>();
        for (Map<String, Object> cc : cartCoupons(m)) {
            Map<String, Object> mc = find(state.of(state.memberCoupons, m), "memc_code", cc.get("coupon"));
            mc.put("memc_used_times", "1");
            mc.put("memc_enabled", "false");
            mc.put("memc_status", "已使用");
            used.add(str(cc.get("coupon")));
        }
        String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Long.parseLong(state.nextId()));
        state.orders.add(map("order_id", id, "member_id", str(m.get("member_id")), "createtime", String.valueOf(State.now()),
                "status", "active", "pay_status", "0", "ship_status", "0", "comment_status", "0",
                "dt_id", str(dt.get("dt_id")), "shipping", str(dt.get("dt_name")), "cost_freight", c.get("cost_freight"),
                "cost_item", c.get("cost_item"), "cost_tax", c.get("cost_tax"), "is_tax", tax ? "true" : "false",
                "tax_company", p.getOrDefault("payment_tax_company", ""),
                "discount", c.get("pmt_amount"), "dis_point", (long) point, "total_amount", c.get("total_amount"),
                "payed", "0.00", "payment", p.getOrDefault("payment_pay_app_id", "malipay"), "coupon", String.join(",", used),
                "memo", p.getOrDefault("memo", ""), "consignee", map("name", p.get("name"), "mobile", p.getOrDefault("mobile", ""),
                        "area", area.length > 1 ? area[1] : p.getOrDefault("area", ""), "addr", p.get("addr"), "zip", p.getOrDefault("zip", "")),
                "items", items));
        m.put("point", (long) num(m.get("point")) - point);
        state.of(state.carts, m).clear();
        return succ(id);
    }

    // ---- 订单 ----

    private static List<Map<String, Object>> orders(Map<String, Object> m) {
        return State.all(state.orders, "member_id", m.get("member_id"));
    }

    private static Map<String, Object> order(Map<String, Object> m, String id) {
        return find(orders(m), "order_id", id);
    }

    /** 未作废、未付款的订单 (可取消, 可支付) */
    private static boolean unpaid(Map<String, Object> o) {
        return o != null && "active".equals(o.get("status")) && !"1".equals(str(o.get("pay_status")));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("items");
    }

    private static Map<String, Object> listEntry(Map<String, Object> o) {
        List<Map<String, Object>> item = new ArrayList<>();
        long n = 0;
        for (Map<String, Object> it : items(o)) {
            item.add(map("goods_id", str(it.get("goods_id")), "product_id", str(it.get("product_id")), "name", str(it.get("name")),
                    "price", str(it.get("price")), "quantity", str(it.get("quantity")),
                    "goods_pic", pic(find(state.goods, "goods_id", it.get("goods_id")))));
            n += (long) num(it.get("quantity"));
        }
        return map("order_id", str(o.get("order_id")), "createtime", str(o.get("createtime")), "status", statusText(o),
                "pay_status", "dead".equals(o.get("status")) ? "已取消" : "1".equals(str(o.get("pay_status"))) ? "已支付" : "未支付",
                "ship_status", shipText(o), "amount", str(o.get("total_amount")), "itemnum", String.valueOf(n), "item", item,
                "payinfo", map("pay_app_id", str(o.get("payment")), "cost_payment", "0.00"));
    }

    private static Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> goods = new LinkedHashMap<>();
        for (Map<String, Object> it : items(o)) {
            double price = num(it.get("price"));
            goods.put(str(it.get("product_id")), map("quantity", str(it.get("quantity")), "totle_price", price * num(it.get("quantity")),
                    "discount_price", "0.00", "score", String.valueOf((long) (price * num(it.get("quantity")))),
                    "goods_id", str(it.get("goods_id")), "product_id", str(it.get("product_id")), "price", str(it.get("price")),
                    "goods_name", str(it.get("name")), "gift", "", "spec_info", str(it.get("spec_info")),
                    "image", List.of(image(find(state.goods, "goods_id", it.get("goods_id")))), "item_type", "product"));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> c = (Map<String, Object>) o.get("consignee");
        String payname = switch (str(o.get("payment"))) {
            case "deposit" -> "预存款";
            case "malipay" -> "手机支付宝";
            case "alipay" -> "支付宝";
            default -> str(o.get("payment"));
        };
        return map("order_id", str(o.get("order_id")), "createtime", str(o.get("createtime")), "member_id", str(o.get("member_id")),
                "total_amount", str(o.get("total_amount")), "payed", str(o.get("payed")), "orderStatus", statusText(o),
                "payStatus", "1".equals(str(o.get("pay_status"))) ? "已支付" : "未支付", "shipStatus", shipText(o),
                "total", map("total_amount", str(o.get("total_amount")), "totalGainScore", "0", "consumeScore", str(o.get("dis_point")),
                        "discountPrice", str(o.get("discount")), "cost_payment", "0.00", "cost_tax", str(o.get("cost_tax")),
                        "cost_freight", str(o.get("cost_freight")), "cost_item", str(o.get("cost_item")), "cost_protect", "0.00"),
                "consignee", map("name", str(c.get("name")), "email", "", "area", str(c.get("area")), "addr", str(c.get("addr")),
                        "r_time", "任意时间", "zip", str(c.get("zip")), "telephone", "", "mobile", str(c.get("mobile"))),
                "taxinfo", map("tax_content", "", "tax_title", "", "tax_type", "true".equals(o.get("is_tax")) ? "personal" : "false"),
                "payinfo", map("payname", payname, "payid", str(o.get("payment"))),
                "shipping", map("is_protect", "false", "shipping_name", str(o.get("shipping")), "cost_shipping", str(o.get("cost_freight"))),
                "goodsinfo", map("goods", goods));
    }

    private static String statusText(Map<String, Object> o) {
        return "finish".equals(o.get("status")) ? "已完成" : "dead".equals(o.get("status")) ? "已作废" : "活动订单";
    }

    private static String shipText(Map<String, Object> o) {
        String s = str(o.get("ship_status"));
        return "1".equals(s) ? "已发货" : "2".equals(s) ? "已收货" : "未发货";
    }

    /** 该会员对订单中某货品的评价 */
    private static Map<String, Object> comment(Map<String, Object> m, Map<String, Object> o, String productId) {
        for (Map<String, Object> c : state.comments) {
            if (str(c.get("member_id")).equals(str(m.get("member_id"))) && str(c.get("order_id")).equals(str(o.get("order_id")))
                    && str(c.get("product_id")).equals(productId)) {
                return c;
            }
        }
        return null;
    }

    // ---- 支付 ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> payments(Map<String, Object> m) {
        return (List<Map<String, Object>>) m.computeIfAbsent("payments", k -> new ArrayList<Map<String, Object>>());
    }

    /** 新建待支付的支付单 */
    private static Map<String, Object> payment(Map<String, Object> m, String object, String app, double amount, String relId) {
        Map<String, Object> pm = map("payment_id", String.valueOf(State.now()) + state.nextId(), "member_id", str(m.get("member_id")),
                "pay_object", object, "pay_app_id", app, "pay_name", "deposit".equals(app) ? "预存款" : "手机支付宝",
                "money", money(amount), "cur_money", money(amount), "rel_id", relId, "currency", "CNY", "status", "ready",
                "t_begin", State.now(), "t_payed", 0L, "memo", "");
        payments(m).add(pm);
        return pm;
    }

    /** 支付单完成; 订单支付单把订单标为已付款 */
    private static void complete(Map<String, Object> m, Map<String, Object> pm) {
        pm.put("status", "succ");
        pm.put("t_payed", State.now());
        if ("order".equals(pm.get("pay_object"))) {
            Map<String, Object> o = find(state.orders, "order_id", pm.get("rel_id"));
            o.put("pay_status", "1");
            o.put("payed", o.get("total_amount"));
            o.put("payment", pm.get("pay_app_id"));
        }
    }

    /** 预存款变动并记流水 */
    private static void advance(Map<String, Object> m, double change, String message, Map<String, Object> pm) {
        double balance = num(m.get("advance")) + change;
        m.put("advance", money(balance));
        state.of(state.balances, m).add(map("log_id", state.nextId(), "member_id", str(m.get("member_id")),
                "money", money(change), "message", message, "mtime", String.valueOf(State.now()),
                "payment_id", str(pm.get("payment_id")), "order_idl", "order".equals(pm.get("pay_object")) ? str(pm.get("rel_id")) : "",
                "paymethod", change > 0 ? "在线充值" : "预存款支付", "memo", "",
                "import_money", String.format("%.3f", Math.max(change, 0)), "explode_money", String.format("%.3f", Math.max(-change, 0)),
                "member_advance", money(balance), "shop_advance", money(balance), "disabled", "false"));
    }

    // ---- 商品 ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> product(Map<String, Object> g, String productId) {
        return find((List<Map<String, Object>>) g.get("products"), "product_id", productId);
    }

    /** 商品首图的完整地址 */
    private static String image(Map<String, Object> g) {
        return g == null ? "" : CatalogueApi.HOST + CatalogueApi.imagePath(g);
    }

    private static Map<String, Object> pic(Map<String, Object> g) {
        String url = image(g);
        return map("s_url", url, "m_url", url, "l_url", url);
    }

    /** 货品编号: 商品编号-货品ID */
    private static String bn(Map<String, Object> item) {
        Map<String, Object> g = find(state.goods, "goods_id", item.get("goods_id"));
        return (g == null ? "" : str(g.get("bn"))) + "-" + item.get("product_id");
    }
}
