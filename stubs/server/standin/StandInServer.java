// Stand-in server for tests: replaces the app's backend, the SMS-OTP service, the pincode lookup,
// the payment order service and the font host, all on one local port, with in-memory state.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    private static StandInServer running;

    private final SecureRandom random = new SecureRandom();
    private final String auth;
    private final Path data;
    private final Map<String, List<Map<String, Object>>> models;
    private final Map<String, List<Map<String, String>>> pincodes;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<Order>> orders = new HashMap<>();
    private final Map<String, Image> uploads = new HashMap<>();
    private int nextOrderId = 1001;

    private static final class User {
        String name;
        final List<String> addresses = new ArrayList<>();
    }

    private static final class Order {
        String orderID, model, printImage, backImage, name, address, quantity, transactionID;
    }

    private static final class Image {
        final String type;
        final byte[] bytes;
        Image(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private StandInServer(String key, String secret, Path data) throws IOException {
        this.auth = "Basic " + Base64.getEncoder().encodeToString((key + ":" + secret).getBytes(StandardCharsets.UTF_8));
        this.data = data;
        this.models = GSON.fromJson(read(data.resolve("models.json")),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        this.pincodes = GSON.fromJson(read(data.resolve("pincodes.json")),
                new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts the server once in this JVM; quiet when it already runs here or the port is taken. */
    public static synchronized void ensureRunning() {
        if (running != null) return;
        IOException[] error = new IOException[1];
        // Started from a daemon thread, so the server's own threads are daemons and never keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                start();
            } catch (IOException e) {
                error[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null && !(error[0] instanceof BindException)) {
            throw new IllegalStateException("Stand-in server failed to start", error[0]);
        }
    }

    private static void start() throws IOException {
        int port = Integer.getInteger("standin.port", 8765);
        StandInServer server = new StandInServer(System.getProperty("standin.key", "standin-key"),
                System.getProperty("standin.secret", "standin-secret"),
                Paths.get(System.getProperty("standin.data", "stubs/server/data")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        running = server;
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = text(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.code == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"standin\"");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/LOGO_DATA/Logo_Font/")) {
            Path font = Paths.get(FONT);
            // Every path under this prefix gets the same local font file, whatever name is asked
            // for, and a 404 when that file is absent.
            return Files.exists(font) ? new Reply(200, "font/ttf", Files.readAllBytes(font)) : text(404, "No font");
        }
        if (path.startsWith("/WebServices/images/")) return image(path.substring("/WebServices/images/".length()));
        if (path.equals("/standin/otp")) {
            String otp;
            synchronized (this) { otp = otps.get(query.get("number")); }
            return otp == null ? text(404, "No OTP") : text(200, otp);
        }
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) return text(401, "Unauthorized");
        byte[] body = ex.getRequestBody().readAllBytes();
        String host = ex.getRequestHeaders().getFirst("Host");
        String key = method + " " + path;
        synchronized (this) {
            switch (key) {
                case "GET /WebServices/GetModels.php": return models(query.get("company_id"), host);
                case "GET /WebServices/GetPincode.php": return pincode(query.get("pincode"));
                case "GET /WebServices/GetUser.php": return user(query.get("number"));
                case "GET /WebServices/Register.php": return register(query);
                case "GET /WebServices/AddAddress.php": return addAddress(query);
                case "POST /WebServices/SendOtp.php": return sendOtp(json(body));
                case "POST /WebServices/VerifyOtp.php": return verifyOtp(json(body));
                case "POST /WebServices/ResendOtp.php": return resendOtp(form(new String(body, StandardCharsets.UTF_8)));
                case "GET /WebServices/GetOrders.php": return orders(query.get("number"));
                case "POST /WebServices/PlaceOrder.php":
                    return placeOrder(body, ex.getRequestHeaders().getFirst("Content-Type"));
                case "POST /v1/orders": return paymentOrder(json(body));
                default: return text(404, "Not found: " + key);
            }
        }
    }

    private Reply models(String makerId, String host) {
        Map<String, Object> res = new LinkedHashMap<>();
        List<Map<String, Object>> list = makerId == null ? null : models.get(makerId);
        if (list == null) {
            res.put("ResponseCode", "0");
            res.put("ResponseMessage", "No models found");
            return json(res);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> model : list) {
            Map<String, Object> datum = new LinkedHashMap<>(model);
            datum.put("model_id", ((Number) model.get("model_id")).intValue());
            datum.put("n_modal_image", "http://" + host + "/WebServices/images/" + datum.remove("image"));
            out.add(datum);
        }
        res.put("ResponseCode", "1");
        res.put("ResponseMessage", "Success");
        res.put("data", out);
        return json(res);
    }

    private Reply pincode(String pin) {
        List<Map<String, String>> offices = pin == null ? null : pincodes.get(pin);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("Message", offices == null ? "No records found" : "Number of pincode(s) found:" + offices.size());
        res.put("Status", offices == null ? "Error" : "Success");
        res.put("PostOffice", offices);
        return new Reply(200, "application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().create().toJson(List.of(res)).getBytes(StandardCharsets.UTF_8));
    }

    private Reply user(String number) {
        User user = users.get(number);
        if (user == null) return text(200, "No Data");
        List<Map<String, String>> out = new ArrayList<>();
        for (String address : user.addresses) out.add(Map.of("name", user.name, "number", number, "address", address));
        return json(out);
    }

    private Reply register(Map<String, String> q) {
        String number = q.get("number"), name = q.get("name"), address = q.get("address");
        if (blank(number) || blank(name) || blank(address)) return text(400, "Name, number and address are required");
        if (users.containsKey(number)) return text(200, "This number is  already registered");
        User user = new User();
        user.name = name;
        user.addresses.add(address);
        users.put(number, user);
        return text(200, "Registered successfully");
    }

    private Reply addAddress(Map<String, String> q) {
        User user = users.get(q.get("number"));
        if (user == null) return text(200, "No Data");
        if (blank(q.get("address"))) return text(400, "Address is required");
        user.addresses.add(q.get("address"));
        return text(200, "Address added successfully");
    }

    private String newOtp(String number) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(number, otp);
        // The OTP is only printed here and is readable through /standin/otp rather than sent by
        // SMS; it is always four digits, from 1000 to 9999.
        System.out.println("OTP for " + number + ": " + otp);
        return otp;
    }

    private Reply sendOtp(JsonObject req) {
        String number = str(req, "number");
        if (blank(number)) return json(Map.of("type", "error", "message", "Mobile number is required"));
        newOtp(number);
        return json(Map.of("type", "success", "message", "OTP sent to " + number));
    }

    private Reply verifyOtp(JsonObject req) {
        String number = str(req, "number"), otp = str(req, "otp");
        if (otp != null && otp.equals(otps.get(number))) {
            otps.remove(number);
            return json(Map.of("type", "success", "message", "OTP verified successfully"));
        }
        return json(Map.of("type", "error", "message", "OTP not match"));
    }

    private Reply resendOtp(Map<String, String> f) {
        String number = f.get("mobile_number");
        if (blank(number)) return json(Map.of("ResponseCode", "0", "ResponseMessage", "Mobile number is required"));
        return json(Map.of("ResponseCode", "1", "ResponseMessage", "OTP sent", "data", Map.of("otp", newOtp(number))));
    }

    private Reply orders(String number) {
        List<Order> list = orders.get(number);
        return list == null || list.isEmpty() ? text(200, "No Data") : json(list);
    }

    private Reply placeOrder(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return text(400, "Expected multipart/form-data");
        Map<String, String[]> heads = new HashMap<>();
        Map<String, byte[]> parts = multipart(body, b.group(1), heads);
        String number = text(parts.get("Number")), model = text(parts.get("Model"));
        if (blank(number) || blank(model)) return text(400, "Number and Model are required");
        Order order = new Order();
        order.orderID = String.valueOf(nextOrderId++);
        order.model = model;
        order.name = text(parts.get("Name"));
        order.address = text(parts.get("Address"));
        order.quantity = text(parts.get("Quantity"));
        order.transactionID = text(parts.get("TransactionID"));
        order.printImage = store(parts, heads, "user_image", "o" + order.orderID + "_front");
        order.backImage = store(parts, heads, "user_image2", "o" + order.orderID + "_back");
        orders.computeIfAbsent(number, k -> new ArrayList<>()).add(order);
        return text(200, "Order placed successfully");
    }

    private String store(Map<String, byte[]> parts, Map<String, String[]> heads, String part, String base) {
        if (!parts.containsKey(part)) return null;
        String file = heads.get(part)[0], type = heads.get(part)[1];
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(file == null ? "" : file);
        String name = base + (ext.find() ? ext.group() : ".png");
        uploads.put(name, new Image(type == null || type.contains("*") ? contentType(name) : type, parts.get(part)));
        return name;
    }

    /** Splits a multipart body into part name -> bytes; heads gets part name -> {filename, content type}. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary, Map<String, String[]> heads) {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int pos = indexOf(all, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-') break;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                parts.put(name.group(1), Arrays.copyOfRange(all, headEnd + 4, next));
                heads.put(name.group(1), new String[]{file.find() ? file.group(1) : null, type.find() ? type.group(1).trim() : null});
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private Reply paymentOrder(JsonObject req) {
        long amount = req.has("amount") && req.get("amount").isJsonPrimitive() ? req.get("amount").getAsLong() : 0;
        // Any positive amount is accepted, and the error comes back with status 200 as a plain
        // string, while the payments API it imitates requires at least 100 in the smallest
        // currency unit and answers 400 with an error object.
        if (amount <= 0) return json(Map.of("error", "The amount must be at least INR 1.00"));
        StringBuilder id = new StringBuilder("order_");
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 14; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("id", id.toString());
        res.put("entity", "order");
        res.put("amount", amount);
        res.put("amount_paid", 0);
        res.put("amount_due", amount);
        res.put("currency", "INR");
        res.put("receipt", str(req, "receipt"));
        res.put("status", "created");
        res.put("attempts", 0);
        res.put("notes", List.of());
        res.put("created_at", System.currentTimeMillis() / 1000);
        return json(res);
    }

    private Reply image(String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) return text(404, "Not found");
        synchronized (this) {
            Image upload = uploads.get(name);
            if (upload != null) return new Reply(200, upload.type, upload.bytes);
        }
        Path file = data.resolve("images").resolve(name);
        return Files.isRegularFile(file) ? new Reply(200, contentType(name), Files.readAllBytes(file)) : text(404, "Not found");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
