/*
 * Stand-in for the billing service at pay.game-portal.example (pay ways, order submission, the pay
 * page and the order query), which can't be had here. Orders are kept in memory and stay unpaid:
 * nothing here takes money, and only a test's own call to markPaid turns an order paid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.AccountService.BAD_FIELD;
import static standin.AccountService.NOT_FOUND;
import static standin.AccountService.OK;
import static standin.AccountService.info;
import static standin.AccountService.str;
import static standin.AccountService.val;

public final class PayService {
    /** The pay ways offered, by the codes YdWebPayActivity knows: Z Alipay, W WeChat, B bank card. */
    private static final String[][] PAY_WAYS = {{"Z", "支付宝"}, {"W", "微信支付"}, {"B", "银联支付"}};

    private static final class Order {
        String outTradeNo, orderNo, userName, productNo, productName, payWay, userpara, returnUrl;
        int amount;
        int status;
    }

    /** Orders by their trade number. */
    private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private static int nextOrder = 1;

    private PayService() {
    }

    public static void register(final StandInServer server) {
        AccountService.serve(server, "/pay/getAllPayWay.do", PayService::getAllPayWay);
        AccountService.serve(server, "/pay/submitOrder.do", PayService::submitOrder);
        AccountService.serve(server, "/pay/query", PayService::query);
        server.handle("/pay/page", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.body(exchange);
                String html = page(StandInServer.form(exchange.getRequestURI().getRawQuery()));
                StandInServer.respond(exchange, 200, "text/html; charset=UTF-8", html);
            }
        });
    }

    /**
     * Marks an order paid, found by its trade number or by the game's order number; false when no
     * such order exists. Only tests call this.
     */
    public static boolean markPaid(String tradeNo) {
        synchronized (AccountService.class) {
            Order o = find(tradeNo);
            if (o == null) {
                return false;
            }
            o.status = 1;
            return true;
        }
    }

    private static JsonObject getAllPayWay(Map<String, String> form) {
        JsonObject json = json(form);
        if (json == null) {
            return info(BAD_FIELD, "参数格式错误", null);
        }
        String productNo = str(json, "productNo");
        int amount = toInt(str(json, "amount"));
        if (productNo.isEmpty()) {
            return info(BAD_FIELD, "产品ID为空", null);
        }
        if (amount <= 0) {
            return info(BAD_FIELD, "金额不正确", null);
        }
        JsonArray ways = new JsonArray();
        for (String[] way : PAY_WAYS) {
            JsonObject w = new JsonObject();
            w.addProperty("payWay", way[0]);
            w.addProperty("payName", way[1]);
            ways.add(w);
        }
        // Like pay/query, the pay answers carry their fields at the top (YdCheckoutActivity reads them so).
        JsonObject reply = info(OK, "成功", null);
        reply.addProperty("productNo", productNo);
        reply.addProperty("amount", amount);
        reply.add("payWays", ways);
        return reply;
    }

    private static JsonObject submitOrder(Map<String, String> form) {
        JsonObject json = json(form);
        if (json == null) {
            return info(BAD_FIELD, "参数格式错误", null);
        }
        Order o = new Order();
        o.orderNo = str(json, "orderNo");
        o.userName = str(json, "userName");
        o.productNo = str(json, "productNo");
        o.productName = str(json, "productName");
        o.amount = toInt(str(json, "amount"));
        o.payWay = str(json, "payWay");
        o.userpara = str(json, "userpara");
        o.returnUrl = str(json, "returnurl");
        if (o.orderNo.isEmpty()) {
            return info(BAD_FIELD, "订单号为空", null);
        }
        if (o.userName.isEmpty()) {
            return info(BAD_FIELD, "用户名为空", null);
        }
        if (o.productNo.isEmpty()) {
            return info(BAD_FIELD, "产品ID为空", null);
        }
        if (o.amount <= 0) {
            return info(BAD_FIELD, "金额不正确", null);
        }
        if (!offered(o.payWay)) {
            return info(BAD_FIELD, "不支持的支付方式", null);
        }
        o.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", nextOrder++);
        orders.put(o.outTradeNo, o);

        JsonObject reply = info(OK, "下单成功", null);
        reply.addProperty("outTradeNo", o.outTradeNo);
        reply.addProperty("orderNo", o.orderNo);
        reply.addProperty("amount", o.amount);
        reply.addProperty("payWay", o.payWay);
        reply.addProperty("payUrl", StandInServer.BASE + "/pay/page?outTradeNo=" + o.outTradeNo);
        return reply;
    }

    /** YdPay.glWXHandler reads "orders", each with status (1 paid), outTradeNo and amount in fen. */
    private static JsonObject query(Map<String, String> form) {
        String asked = val(form, "orders");
        if (asked.isEmpty()) {
            return info(BAD_FIELD, "订单号为空", null);
        }
        JsonArray list = new JsonArray();
        for (String no : asked.split(",")) {
            Order o = find(no.trim());
            if (o != null) {
                list.add(orderJson(o));
            }
        }
        if (list.size() == 0) {
            return info(NOT_FOUND, "订单不存在", null);
        }
        JsonObject reply = info(OK, "成功", null);
        reply.add("orders", list);
        return reply;
    }

    /** The pay page the web pay screen opens: the order and its state; paying is not possible here. */
    private static String page(Map<String, String> query) {
        Order o;
        synchronized (AccountService.class) {
            o = orders.get(val(query, "outTradeNo"));
        }
        if (o == null) {
            return "<html><body><p>订单不存在</p></body></html>";
        }
        String state = o.status == 1 ? "已支付" : "待支付";
        return "<html><head><meta charset=\"UTF-8\"><title>支付</title></head><body>"
                + "<p>订单号：" + escape(o.outTradeNo) + "</p>"
                + "<p>商品：" + escape(o.productName) + "</p>"
                + "<p>金额：" + String.format("%.2f", o.amount / 100.0) + " 元</p>"
                + "<p>支付方式：" + escape(nameOf(o.payWay)) + "</p>"
                + "<p>状态：" + state + "</p>"
                + "</body></html>";
    }

    private static JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("outTradeNo", o.outTradeNo);
        j.addProperty("orderNo", o.orderNo);
        j.addProperty("amount", o.amount);
        j.addProperty("payWay", o.payWay);
        j.addProperty("status", o.status);
        return j;
    }

    private static Order find(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o != null) {
            return o;
        }
        for (Order each : orders.values()) {
            if (each.orderNo.equals(tradeNo)) {
                return each;
            }
        }
        return null;
    }

    private static boolean offered(String payWay) {
        for (String[] way : PAY_WAYS) {
            if (way[0].equalsIgnoreCase(payWay)) {
                return true;
            }
        }
        return false;
    }

    private static String nameOf(String payWay) {
        for (String[] way : PAY_WAYS) {
            if (way[0].equalsIgnoreCase(payWay)) {
                return way[1];
            }
        }
        return payWay;
    }

    private static JsonObject json(Map<String, String> form) {
        try {
            return JsonParser.parseString(val(form, "json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
