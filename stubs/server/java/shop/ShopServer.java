// Shop-server stand-in: answers the shop API (/index.php/api), the avatar upload and the images, from seed.json and in-memory state.
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 商城服务端替身: start(port) / stop(), 方法表 API 按 method 参数分发.
 */
public class ShopServer {

    /** 一个接口方法: 由请求参数得到回复对象 */
    public interface Api {
        Object handle(Map<String, String> p);
    }

    /** 会员接口收到未知或过期的 accesstoken 时抛出 */
    public static class InvalidToken extends RuntimeException {
    }

    /** 目录: stubs/server (相对项目目录, 即运行时的工作目录) */
    public static Path dir = Paths.get("stubs/server");

    public static final Map<String, Api> API = new HashMap<>();
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    public static State state;
    private static HttpServer server;

    static {
        CatalogueApi.register(API);
        MemberApi.register(API);
        OrderApi.register(API);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("shop server on " + server.getAddress());
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        state = State.load(dir.resolve("seed.json"));
        // 监听商城域名(hosts 文件)所指的本机地址
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.shop.example"), port), 0);
        server.createContext("/index.php/api", ShopServer::api);
        server.createContext("/index.php/image-image_upload.html", ShopServer::upload);
        server.createContext("/", ShopServer::file);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** 让所有已发的 accesstoken 过期 */
    public static void expireTokens() {
        state.tokens.clear();
    }

    public static Map<String, Object> succ(Object data) {
        return reply("succ", "", data);
    }

    public static Map<String, Object> fail(String res, Object data) {
        return reply("fail", res, data);
    }

    private static Map<String, Object> reply(String rsp, String res, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rsp", rsp);
        m.put("res", res);
        m.put("data", data);
        return m;
    }

    /** {"status":..,"message":..} */
    public static Map<String, Object> status(boolean status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    /** 由 accesstoken 找会员, 无效时抛 InvalidToken */
    public static Map<String, Object> member(Map<String, String> p) {
        Map<String, Object> m = state.memberByToken(p.get("accesstoken"));
        if (m == null) {
            throw new InvalidToken();
        }
        return m;
    }

    private static void api(HttpExchange ex) throws IOException {
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod()) && !isMultipart(ex)) {
            p.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Api api = API.get(p.get("method"));
        Object reply;
        try {
            synchronized (ShopServer.class) {
                reply = api == null ? fail("method_not_found", null) : api.handle(p);
            }
        } catch (InvalidToken e) {
            reply = fail("invalid_token", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(String.valueOf(e.getMessage()), null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isMultipart(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    /** 头像上传: 保存 multipart 中的文件, 回复其路径 (纯文本, 即 save_avatar 的 avatar_pic) */
    private static void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = type != null && type.contains("boundary=") ? part(body, type.substring(type.indexOf("boundary=") + 9)) : body;
        String path;
        synchronized (ShopServer.class) {
            path = "/upload/" + state.nextId() + ".jpg";
            state.uploads.put(path, file);
        }
        send(ex, 200, "text/plain; charset=utf-8", path.getBytes(StandardCharsets.UTF_8));
    }

    /** 取 multipart 正文中第一个部分的内容 */
    private static byte[] part(byte[] body, String boundary) {
        boundary = boundary.replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n", s.indexOf("--" + boundary)) + 4;
        int end = s.indexOf("\r\n--" + boundary, start);
        return s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** 图片: 上传的头像或 stubs/server 下的文件 */
    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data;
        synchronized (ShopServer.class) {
            data = state.uploads.get(path);
        }
        Path f = dir.resolve(path.substring(1)).normalize();
        if (data == null && f.startsWith(dir.resolve("images")) && Files.isRegularFile(f)) {
            data = Files.readAllBytes(f);
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String q) {
        Map<String, String> p = new LinkedHashMap<>();
        if (q == null) {
            return p;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }
}
