/*
 * Stand-in for the pool server named in the pool configuration (assets/poolsdk.properties), which
 * can't be had here: order creation (PoolPayCreateOrder), order checks (PoolPayOrderConfirmHandler)
 * and event reports (PoolReport). Orders are kept in memory and stay unpaid: only a test's own call
 * to markPaid turns an order paid.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PoolServer {
    public static final String CREATE_ORDER = "/pool/order/create";
    public static final String CHECK_ORDER = "/pool/order/check";
    public static final String REPORT = "/pool/report";

    /** Order states in a check answer, as PoolPayOrderConfirmHandler reads them. */
    static final int PAID = 0;          // paid, not yet confirmed by the game: handed to the pay listener
    static final int CONFIRMED = 1;     // paid and confirmed: dropped from the client's list
    static final int NO_SUCH_ORDER = 2; // dropped from the client's list
    static final int UNPAID = 3;        // kept by the client and asked again

    /** How the client polls: interCount checks, interValTime seconds apart. */
    static final int CHECK_COUNT = 3;
    static final int CHECK_INTERVAL_SECONDS = 2;

    private static final class Order {
        String queryId, game, sdk, playerId, productId, productName, amount, custom;
        volatile boolean paid, confirmed;
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    private PoolServer() {
    }

    public static void register(final StandInServer server) {
        server.handle(CREATE_ORDER, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.body(exchange);
                String path = exchange.getRequestURI().getPath().substring(CREATE_ORDER.length());
                Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
                json(exchange, createOrder(path, query.get("data")));
            }
        });
        server.handle(CHECK_ORDER, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                json(exchange, checkOrders(server.body(exchange)));
            }
        });
        server.handle(REPORT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = StandInServer.form(server.body(exchange));
                String event = form.get("event");
                json(exchange, event == null || event.isEmpty()
                        ? result(0, "缺少事件类型") : result(1, "success"));
            }
        });
    }

    /**
     * Marks a created order paid; false when no order has this query id. Only tests call this.
     */
    public static boolean markPaid(String queryId) {
        Order order = orders.get(queryId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /**
     * path is "/game/sdk/version" as PoolProxy.createPayCreateOrderUrl builds it; data is the
     * order JSON of PoolPayCreateOrder.
     */
    private static JsonObject createOrder(String path, String data) {
        String[] parts = path.split("/");
        if (parts.length != 4 || parts[1].isEmpty() || parts[2].isEmpty() || parts[3].isEmpty()) {
            return result(0, "下单地址缺少游戏、渠道或版本");
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(data == null ? "" : data).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(0, "订单数据错误");
        }
        Order order = new Order();
        order.game = parts[1];
        order.sdk = parts[2];
        order.playerId = str(request, "playerId");
        order.productId = str(request, "productId");
        order.productName = str(request, "productName");
        order.amount = str(request, "postAmount");
        order.custom = str(request, "custom");
        if (order.playerId.isEmpty()) {
            return result(0, "缺少角色ID");
        }
        try {
            if (!(Double.parseDouble(order.amount) > 0)) {
                return result(0, "金额错误");
            }
        } catch (NumberFormatException e) {
            return result(0, "金额错误");
        }
        order.queryId = order.game + "_" + System.currentTimeMillis() + "_" + nextOrder.getAndIncrement();
        orders.put(order.queryId, order);

        JsonObject check = new JsonObject();
        check.addProperty("cpServer", 1);
        check.addProperty("url", StandInServer.BASE + CHECK_ORDER + path);
        check.addProperty("interCount", CHECK_COUNT);
        check.addProperty("interValTime", CHECK_INTERVAL_SECONDS);
        JsonObject info = new JsonObject();
        info.addProperty("queryId", order.queryId);
        info.addProperty("roleId", order.playerId);
        info.addProperty("payUrl", "");
        info.add("danjiConfig", check);
        JsonObject answer = result(1, "success");
        answer.add("data", info);
        return answer;
    }

    /**
     * body holds queryIds (asking about orders) or confirmIds (the game confirming delivered
     * orders), comma-separated; each id gets its state. Other requests name no order and get {}.
     */
    private static JsonObject checkOrders(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(0, "请求数据错误");
        }
        boolean confirming = request.has("confirmIds");
        JsonObject answer = new JsonObject();
        for (String id : ids(str(request, confirming ? "confirmIds" : "queryIds"))) {
            Order order = orders.get(id);
            JsonObject state = new JsonObject();
            if (order == null) {
                state.addProperty("state", NO_SUCH_ORDER);
            } else if (!order.paid) {
                state.addProperty("state", UNPAID);
            } else {
                if (confirming) {
                    order.confirmed = true;
                }
                state.addProperty("state", order.confirmed ? CONFIRMED : PAID);
                state.addProperty("queryId", order.queryId);
                state.addProperty("roleId", order.playerId);
                state.addProperty("productId", order.productId);
                state.addProperty("productName", order.productName);
                state.addProperty("amount", order.amount);
                state.addProperty("custom", order.custom);
            }
            answer.add(id, state);
        }
        return answer;
    }

    /** "a,b" or a JSON array of ids. */
    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<String>();
        for (String id : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static void json(HttpExchange exchange, JsonObject answer) throws IOException {
        StandInServer.respond(exchange, 200, "application/json; charset=UTF-8", answer.toString());
    }
}
