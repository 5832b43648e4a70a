// Stand-in for the shop back end, which can't be had here: a small in-memory server that speaks the app's protocol (shared/PROTOCOL.md).
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves POST /action/{name} (Base64 form values in, JSON envelope out) and, by GET,
 * /qrcode/{shopId}.png, /order/{id}, /feedback/{n} and /action/Ac_play/shopAddClass/{shopId} (an HTML
 * page with the shop's name and its customers' evaluations: customer, score, words; 404 for an unknown
 * shop). All state lives in memory and is seeded at start.
 */
public class ShopServer {

    static final String SERVICE_TEL = "4001234567";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final Set<String> ACTIONS = Set.of("shopLogin", "shop_find_pass", "send_code", "lose_password",
            "passWord", "shopList", "orderAddType", "shopPrint", "shopAllMoney", "shopJizhang", "shopJizhangDesc",
            "shopAddmoney", "feed_back_list", "addUfeed", "myMoney", "site_money", "shopAllMoneyAll",
            "shopMoneylist", "my_shop_order", "ship_login", "ship_find_pass", "ship_lose_password",
            "ship_edit_pass", "man_order", "in_send", "or_order", "man_calculation", "dm_lat_lng");

    static final String[][] MENU = {{"宫保鸡丁", "28.00"}, {"鱼香肉丝", "22.00"}, {"米饭", "2.00"},
            {"酸辣汤", "12.00"}, {"红烧牛肉面", "18.00"}, {"可乐", "4.00"}, {"麻婆豆腐", "16.00"}, {"猪肉饺子", "15.00"}};
    static final Map<String, String> STATES = Map.of("1", "未处理", "2", "已接单", "3", "已完成", "5", "待处理");
    static final String[] CUSTOMERS = {"张三", "李四", "王五", "赵六", "陈七", "刘八"};
    static final String[] DESCS = {"少辣", "不要香菜", "尽快送达", "多放餐具"};
    static final String[] WORDS = {"味道很好，送餐也快", "分量足，下次还来", "有点咸，其他都不错", "包装干净，推荐"};
    /** Seed orders: shop, day ("T n" = n days before today within this month, "L n" = n days before the end of last month), type, delivery man. */
    static final String[] SEED = {"1 T0 1 -", "1 T0 2 -", "1 T1 1 -", "1 T1 3 -", "1 T2 5 -", "1 T3 2 1",
            "1 T4 3 1", "1 T6 3 -", "1 L2 3 -", "1 L6 5 -", "1 L11 3 -", "1 L19 2 -",
            "2 T0 1 -", "2 T1 3 -", "2 L4 2 -"};

    static final class Shop {
        String id, phone, pass, name, address, buyerTel = "", buyerName = "";
        BigDecimal money;
    }

    static final class Man {
        String id, phone, pass, lat = "", lng = "";
    }

    record Item(String name, int num, BigDecimal price) {}

    static final class Order {
        String id, no, name, tel, desc, shopId, type, dmId = "";
        LocalDateTime time;
        List<Item> items = new ArrayList<>();

        BigDecimal total() {
            return items.stream().map(i -> i.price.multiply(BigDecimal.valueOf(i.num))).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
    }

    record Rec(String shopId, String day, String name, String mun, BigDecimal price) {}

    record Withdrawal(String shopId, BigDecimal money, LocalDateTime time) {}

    record Feedback(String uid, String desc, LocalDateTime time) {}

    record Evaluation(String shopId, String customer, int score, String words) {}

    record Res(String message, Object obj) {}

    /** A refused request: answered with code "400" and this Chinese message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Man> men = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Rec> records = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    private ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        seed();
        server.createContext("/action/", this::action);
        server.createContext("/qrcode/", ex -> get(ex, this::qrPng));
        server.createContext("/order/", ex -> get(ex, this::orderPage));
        server.createContext("/feedback/", ex -> get(ex, this::feedbackPage));
        server.createContext("/action/Ac_play/shopAddClass/", ex -> get(ex, this::evaluationPage));
        server.setExecutor(pool);
        server.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server on port " + port, e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public String acBaseUrl() {
        return base + "action/Ac_base";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.acBaseUrl());
    }

    // ------------------------------------------------------------------ seed

    private void seed() {
        addShop("1", "13800000001", "示例小店", "示例市示例区幸福路88号", "100.00");
        addShop("2", "13800000002", "街角面馆", "示例市示例区长安街12号", "50.00");
        Man m = new Man();
        m.id = "1";
        m.phone = "13900000001";
        m.pass = "123456";
        men.put(m.id, m);
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate(), first = today.withDayOfMonth(1);
        for (int i = 0; i < SEED.length; i++) {
            String[] f = SEED[i].split(" ");
            int back = Integer.parseInt(f[1].substring(1));
            LocalDate d = f[1].startsWith("T") ? max(today.minusDays(back), first) : first.minusDays(1 + back);
            LocalDateTime t = d.atTime(8 + (i * 3) % 12, (i * 17) % 60);
            if (t.isAfter(now)) {
                t = now.minusMinutes(i + 1L);
                if (t.toLocalDate().isBefore(d)) t = d.atStartOfDay();
            }
            Order o = new Order();
            o.id = String.valueOf(i + 1);
            o.no = d.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", i + 1);
            o.shopId = f[0];
            o.type = f[2];
            o.dmId = f[3].equals("-") ? "" : f[3];
            o.time = t;
            o.name = CUSTOMERS[i % CUSTOMERS.length];
            o.tel = "1370000" + String.format("%04d", i + 1);
            o.desc = DESCS[i % DESCS.length];
            for (int k = 0; k <= i % 3; k++) {
                String[] dish = MENU[(i + k * 3) % MENU.length];
                o.items.add(new Item(dish[0], 1 + (i + k) % 2, new BigDecimal(dish[1])));
            }
            orders.add(o);
        }
    }

    private void addShop(String id, String phone, String name, String address, String money) {
        Shop s = new Shop();
        s.id = id;
        s.phone = phone;
        s.pass = "123456";
        s.name = name;
        s.address = address;
        s.money = new BigDecimal(money);
        shops.put(id, s);
        int n = Integer.parseInt(id);
        for (int k = 0; k < 3; k++) {
            evaluations.add(new Evaluation(id, CUSTOMERS[(n + k * 2) % CUSTOMERS.length], 5 - (n + k) % 3,
                    WORDS[(n + k) % WORDS.length]));
        }
    }

    private static LocalDate max(LocalDate a, LocalDate b) {
        return a.isAfter(b) ? a : b;
    }

    // ------------------------------------------------------------------ HTTP

    private void action(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/action/".length());
        JSONObject answer = new JSONObject(true);
        try {
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Res r;
            synchronized (this) {
                r = dispatch(name, p);
            }
            answer.put("code", "200");
            answer.put("message", r.message());
            answer.put("obj", r.obj());
        } catch (Fail f) {
            answer.put("code", "400");
            answer.put("message", f.getMessage());
            answer.put("obj", "");
        } catch (RuntimeException e) {
            answer.put("code", "500");
            answer.put("message", "服务器错误");
            answer.put("obj", "");
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a GET page: the function gets the last path segment and returns [content type, bytes], or null for 404. */
    private void get(HttpExchange ex, Function<String, Object[]> page) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object[] out;
        synchronized (this) {
            out = page.apply(path.substring(path.lastIndexOf('/') + 1));
        }
        if (out == null) send(ex, 404, "text/html; charset=utf-8", html("未找到", "<p>页面不存在</p>"));
        else send(ex, 200, (String) out[0], (byte[]) out[1]);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** URL-decodes the form, then Base64-decodes (UTF-8) each value. */
    static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                p.put(k, new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Fail("参数格式错误");
            }
        }
        return p;
    }

    // ------------------------------------------------------------------ actions

    private Res dispatch(String action, Map<String, String> p) {
        return switch (action) {
            case "Ac_base" -> {
                String a = v(p, "action");
                if (a.equals("shop_telmoney")) yield new Res("请求成功", SERVICE_TEL);
                if (!ACTIONS.contains(a)) throw new Fail("未知接口");
                yield new Res("请求成功", base + "action/" + a);
            }
            case "shopLogin" -> {
                Shop s = shopByPhone(v(p, "userNmae"));
                if (s == null || !s.pass.equals(v(p, "userPass"))) throw new Fail("用户名或密码错误");
                yield new Res("登录成功", obj("id", s.id, "code", base + "qrcode/" + s.id + ".png",
                        "zh_money", money(s.money), "zh_name", s.name));
            }
            case "shop_find_pass" -> {
                if (shopByPhone(v(p, "username")) == null) throw new Fail("该账号不存在");
                yield new Res("请求成功", "");
            }
            case "send_code" -> {
                if (v(p, "user_name").isBlank()) throw new Fail("手机号不能为空");
                newCode(v(p, "user_name"));
                yield new Res("验证码已发送", "");
            }
            case "lose_password" -> {
                Shop s = shopByPhone(v(p, "username"));
                if (s == null) throw new Fail("该账号不存在");
                checkCode(v(p, "username"), v(p, "code"));
                s.pass = newPass(v(p, "password"));
                yield new Res("密码修改成功", "密码修改成功");
            }
            case "passWord" -> {
                Shop s = auth(p, "userid", "userPass", "原密码错误");
                if (!v(p, "newUserPass").equals(v(p, "twoNewPass"))) throw new Fail("两次输入的密码不一致");
                s.pass = newPass(v(p, "newUserPass"));
                yield new Res("密码修改成功", "");
            }
            case "shopList" -> {
                Shop s = auth(p);
                String type = v(p, "type"), like = v(p, "like");
                yield new Res("请求成功", orderPage(o -> o.shopId.equals(s.id)
                        && (type.isEmpty() || type.equals("0") || o.type.equals(type))
                        && o.no.contains(like), v(p, "page")));
            }
            case "orderAddType" -> {
                Shop s = auth(p);
                Order o = order(v(p, "orderid"));
                if (o == null || !o.shopId.equals(s.id)) throw new Fail("订单不存在");
                String type = v(p, "type");
                if (!o.type.equals(type)) throw new Fail("订单状态已变更，请刷新");
                String msg;
                if (type.equals("1")) {
                    o.type = "2";
                    msg = "接单成功";
                } else if (type.equals("2")) {
                    o.type = "3";
                    s.money = s.money.add(o.total());
                    msg = "订单已完成";
                } else throw new Fail("该订单状态不能变更");
                yield new Res(msg, obj("zh_money", money(s.money)));
            }
            case "shopPrint" -> {
                Shop s = auth(p);
                if (v(p, "orderid").isEmpty()) {
                    if (v(p, "tel").isBlank()) throw new Fail("手机号不能为空");
                    checkCode(v(p, "tel"), v(p, "code"));
                    s.buyerTel = v(p, "tel");
                    s.buyerName = v(p, "userName");
                    yield new Res("绑定成功", "");
                }
                Order o = order(v(p, "orderid"));
                if (o == null || !o.shopId.equals(s.id)) throw new Fail("订单不存在");
                JSONArray son = new JSONArray();
                o.items.forEach(i -> son.add(obj("name", i.name, "num", i.num, "price", money(i.price))));
                JSONObject r = obj("zh_allprice", money(o.total()), "zh_order", o.no, "zh_name", o.name,
                        "zh_tel", o.tel, "zh_time", o.time.format(TS), "sho_name", s.name,
                        "shop_address", s.address, "zh_desc", o.desc, "zh_addtime", o.time.format(TS));
                r.put("son", son);
                yield new Res("请求成功", r);
            }
            case "shopAllMoney" -> {
                Shop s = auth(p);
                LocalDate from = day(v(p, "timeone"), LocalDate.MIN), to = day(v(p, "timeout"), LocalDate.MAX);
                List<Order> in = newest(o -> o.shopId.equals(s.id)
                        && !o.time.toLocalDate().isBefore(from) && !o.time.toLocalDate().isAfter(to));
                JSONArray son = new JSONArray();
                page(in, v(p, "page")).forEach(o -> son.add(obj("zh_order", o.no, "zh_allprice", money(o.total()),
                        "zh_time", o.time.format(TS), "url", base + "order/" + o.id)));
                JSONObject r = obj("num", in.size(),
                        "upmoney", money(in.stream().map(Order::total).reduce(BigDecimal.ZERO, BigDecimal::add)));
                r.put("son", son);
                yield new Res("请求成功", r);
            }
            case "shopJizhang" -> {
                Shop s = auth(p);
                Map<String, BigDecimal> days = new TreeMap<>(Comparator.reverseOrder());
                days.put(LocalDate.now().format(DAY), BigDecimal.ZERO);
                records.stream().filter(r -> r.shopId.equals(s.id)).forEach(r -> days.merge(r.day, r.price, BigDecimal::add));
                JSONArray a = new JSONArray();
                page(new ArrayList<>(days.entrySet()), v(p, "page"))
                        .forEach(e -> a.add(obj("time", e.getKey(), "money", money(e.getValue()))));
                yield new Res("请求成功", a);
            }
            case "shopJizhangDesc" -> {
                Shop s = auth(p);
                List<Rec> day = records.stream().filter(r -> r.shopId.equals(s.id) && r.day.equals(v(p, "time"))).toList();
                JSONArray a = new JSONArray();
                page(day, v(p, "page")).forEach(r -> a.add(obj("name", r.name, "mun", r.mun, "price", money(r.price))));
                yield new Res("请求成功", a);
            }
            case "shopAddmoney" -> {
                Shop s = auth(p);
                if (v(p, "name").isBlank()) throw new Fail("名称不能为空");
                String day = v(p, "time").isBlank() ? LocalDate.now().format(DAY) : v(p, "time");
                records.add(new Rec(s.id, day, v(p, "name"), v(p, "mun"), amount(v(p, "price"))));
                yield new Res("添加成功", "");
            }
            case "feed_back_list" -> {
                JSONArray a = new JSONArray();
                for (int i = feedback.size() - 1; i >= 0; i--) {
                    Feedback f = feedback.get(i);
                    a.add(obj("feed_desc", f.desc, "time", f.time.format(TS), "message_url", base + "feedback/" + (i + 1)));
                }
                yield new Res("请求成功", a);
            }
            case "addUfeed" -> {
                Shop s = auth(p, "uid", "session_key", "登录信息已失效");
                if (v(p, "feed_desc").isBlank()) throw new Fail("反馈内容不能为空");
                feedback.add(new Feedback(s.id, v(p, "feed_desc"), LocalDateTime.now()));
                yield new Res("反馈成功", "");
            }
            case "myMoney" -> new Res("请求成功",
                    obj("shop_money", money(auth(p, "id", "session_key", "登录信息已失效").money)));
            case "site_money" -> {
                Shop s = shop(v(p, "shop_id"));
                BigDecimal m = amount(v(p, "money"));
                if (m.signum() <= 0) throw new Fail("提现金额必须大于0");
                if (m.compareTo(s.money) > 0) throw new Fail("余额不足");
                s.money = s.money.subtract(m);
                withdrawals.add(new Withdrawal(s.id, m, LocalDateTime.now()));
                yield new Res("提现申请成功", obj("zh_money", money(s.money)));
            }
            case "shopAllMoneyAll" -> new Res("请求成功", moneyList(page(withdrawalsOf(auth(p)), v(p, "page"))));
            case "shopMoneylist" -> {
                Shop s = auth(p);
                yield switch (v(p, "cat_type")) {
                    case "1" -> new Res("请求成功", moneyList(newest(o -> o.shopId.equals(s.id) && o.type.equals("3"))
                            .stream().map(o -> new Withdrawal(s.id, o.total(), o.time)).toList()));
                    case "2" -> new Res("请求成功", moneyList(withdrawalsOf(s)));
                    default -> throw new Fail("类型错误");
                };
            }
            case "my_shop_order" -> {
                Shop s = shop(v(p, "shop_id"));
                yield new Res("请求成功", orderPage(o -> o.shopId.equals(s.id), v(p, "page")));
            }
            case "ship_login" -> {
                Man m = manByPhone(v(p, "username"));
                if (m == null || !m.pass.equals(v(p, "password"))) throw new Fail("用户名或密码错误");
                yield new Res("登录成功", obj("dm_id", m.id));
            }
            case "ship_find_pass" -> {
                if (manByPhone(v(p, "username")) == null) throw new Fail("该账号不存在");
                newCode(v(p, "username"));
                yield new Res("验证码已发送", "");
            }
            case "ship_lose_password" -> {
                Man m = manByPhone(v(p, "username"));
                if (m == null) throw new Fail("该账号不存在");
                checkCode(v(p, "username"), v(p, "code"));
                m.pass = newPass(v(p, "password"));
                yield new Res("密码修改成功", "");
            }
            case "ship_edit_pass" -> {
                Man m = manByPhone(v(p, "username"));
                if (m == null || !m.pass.equals(v(p, "password"))) throw new Fail("原密码错误");
                m.pass = newPass(v(p, "new_password"));
                yield new Res("密码修改成功", "");
            }
            case "man_order" -> {
                Man m = man(p);
                yield new Res("请求成功", orderPage(o -> o.dmId.equals(m.id), v(p, "page")));
            }
            case "in_send" -> {
                Man m = man(p);
                String status = v(p, "status");
                yield new Res("请求成功", orderPage(o -> o.dmId.equals(m.id)
                        && (status.isEmpty() || o.type.equals(status)), v(p, "per_page")));
            }
            case "or_order" -> {
                Man m = man(p);
                Order o = order(v(p, "or_order"));
                if (o == null) throw new Fail("订单不存在");
                if (!o.dmId.isEmpty()) throw new Fail("该订单已被接单");
                o.dmId = m.id;
                yield new Res("抢单成功", "");
            }
            case "man_calculation" -> {
                Man m = man(p);
                LocalDate a = day(v(p, "begin_time"), LocalDate.MIN), b = day(v(p, "end_time"), LocalDate.MAX);
                LocalDate from = a.isAfter(b) ? b : a, to = a.isAfter(b) ? a : b;
                List<Order> done = newest(o -> o.dmId.equals(m.id) && o.type.equals("3")
                        && !o.time.toLocalDate().isBefore(from) && !o.time.toLocalDate().isAfter(to));
                yield new Res("请求成功", obj("num", done.size(),
                        "money", money(done.stream().map(Order::total).reduce(BigDecimal.ZERO, BigDecimal::add))));
            }
            case "dm_lat_lng" -> {
                Man m = man(p);
                try {
                    double lat = Double.parseDouble(v(p, "lat")), lng = Double.parseDouble(v(p, "lng"));
                    if (!Double.isFinite(lat) || !Double.isFinite(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180)
                        throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    throw new Fail("坐标格式错误");
                }
                m.lat = v(p, "lat");
                m.lng = v(p, "lng");
                yield new Res("位置已更新", "");
            }
            default -> throw new Fail("未知接口");
        };
    }

    // ------------------------------------------------------------------ helpers

    private static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private Shop auth(Map<String, String> p) {
        return auth(p, "userid", "userPass", "登录信息已失效");
    }

    private Shop auth(Map<String, String> p, String idKey, String passKey, String failure) {
        Shop s = shops.get(v(p, idKey));
        if (s == null || !s.pass.equals(v(p, passKey))) throw new Fail(failure);
        return s;
    }

    private Shop shop(String id) {
        Shop s = shops.get(id);
        if (s == null) throw new Fail("店铺不存在");
        return s;
    }

    private Shop shopByPhone(String phone) {
        return shops.values().stream().filter(s -> s.phone.equals(phone)).findFirst().orElse(null);
    }

    private Man manByPhone(String phone) {
        return men.values().stream().filter(m -> m.phone.equals(phone)).findFirst().orElse(null);
    }

    private Man man(Map<String, String> p) {
        Man m = men.get(v(p, "dm_id"));
        if (m == null) throw new Fail("配送员不存在");
        return m;
    }

    /** An order by id, or by its order number. */
    private Order order(String key) {
        return orders.stream().filter(o -> o.id.equals(key) || o.no.equals(key)).findFirst().orElse(null);
    }

    private List<Order> newest(Predicate<Order> filter) {
        return orders.stream().filter(filter).sorted(Comparator.comparing((Order o) -> o.time)
                .thenComparing(o -> Integer.parseInt(o.id)).reversed()).collect(Collectors.toList());
    }

    /** Matching orders as ShopOrderEntity beans, newest first, one page. */
    private JSONArray orderPage(Predicate<Order> filter, String page) {
        JSONArray a = new JSONArray();
        page(newest(filter), page).forEach(o -> a.add(obj("id", o.id, "zh_order", o.no, "zh_name", o.name,
                "zh_tel", o.tel, "zh_allprice", money(o.total()), "zh_time", o.time.format(TS),
                "zh_order_type", o.type, "zh_shopid", o.shopId, "url", base + "order/" + o.id)));
        return a;
    }

    private List<Withdrawal> withdrawalsOf(Shop s) {
        List<Withdrawal> w = withdrawals.stream().filter(x -> x.shopId.equals(s.id)).collect(Collectors.toList());
        Collections.reverse(w);
        return w;
    }

    private static JSONArray moneyList(List<Withdrawal> list) {
        JSONArray a = new JSONArray();
        list.forEach(w -> a.add(obj("money", money(w.money), "time", w.time.format(TS))));
        return a;
    }

    /** Page (text, 1-based; blank or invalid = 1) of 10. */
    static <T> List<T> page(List<T> list, String page) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.min(list.size(), (n - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** A JSON object (keys in order) whose values are all text. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("金额格式错误");
        }
    }

    static LocalDate day(String s, LocalDate blank) {
        if (s.isBlank()) return blank;
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Fail("日期格式错误");
        }
    }

    private static String newPass(String pass) {
        if (pass.isEmpty()) throw new Fail("新密码不能为空");
        return pass;
    }

    /** A random 6-digit code for the phone, kept here: the SMS a real server would send is a line on standard output. */
    private void newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("短信 " + phone + ": " + code);
    }

    /** The code last sent to the phone, as its SMS shows it. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** The code must be the one last sent to the phone; it is used up by the check. */
    private void checkCode(String phone, String code) {
        if (!codes.remove(phone, code)) throw new Fail("验证码错误");
    }

    // ------------------------------------------------------------------ GET pages

    private Object[] qrPng(String file) {
        Shop s = file.endsWith(".png") ? shops.get(file.substring(0, file.length() - 4)) : null;
        if (s == null) return null;
        try {
            BitMatrix m = new QRCodeWriter().encode("shop:" + s.id + " " + s.name + " " + s.phone, BarcodeFormat.QR_CODE,
                    240, 240, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 2));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Object[]{"image/png", out.toByteArray()};
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object[] orderPage(String id) {
        Order o = orders.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (o == null) return null;
        StringBuilder b = new StringBuilder("<p>订单号：" + esc(o.no) + "</p><p>下单时间：" + o.time.format(TS)
                + "</p><p>顾客：" + esc(o.name) + " " + esc(o.tel) + "</p><ul>");
        o.items.forEach(i -> b.append("<li>").append(esc(i.name)).append(" × ").append(i.num)
                .append(" ¥").append(money(i.price)).append("</li>"));
        b.append("</ul><p>合计：¥").append(money(o.total())).append("</p><p>备注：").append(esc(o.desc))
                .append("</p><p>状态：").append(STATES.getOrDefault(o.type, o.type)).append("</p>");
        return new Object[]{"text/html; charset=utf-8", html("订单详情", b.toString())};
    }

    private Object[] feedbackPage(String n) {
        int i;
        try {
            i = Integer.parseInt(n) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        if (i < 0 || i >= feedback.size()) return null;
        Feedback f = feedback.get(i);
        return new Object[]{"text/html; charset=utf-8", html("意见反馈",
                "<p>" + esc(f.desc) + "</p><p>" + f.time.format(TS) + "</p><p>感谢您的反馈，我们会尽快处理。</p>")};
    }

    private Object[] evaluationPage(String shopId) {
        Shop s = shops.get(shopId);
        if (s == null) return null;
        StringBuilder b = new StringBuilder("<p>" + esc(s.name) + "</p><ul>");
        evaluations.stream().filter(e -> e.shopId.equals(s.id)).forEach(e -> b.append("<li>").append(esc(e.customer))
                .append(" ").append("★".repeat(e.score)).append(" ").append(esc(e.words)).append("</li>"));
        return new Object[]{"text/html; charset=utf-8", html("评价", b.append("</ul>").toString())};
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
