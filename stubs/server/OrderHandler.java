// Stand-in for the SDK core's order server: POST /onesdk/order (form: the game's order number,
// product, price, server and role, the account's userId and token, appId, channelId) creates an
// order, keeps it under a new order id and answers that id.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OrderHandler extends LocalServer.Handler {
    private final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis());
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    @Override
    protected String answer(LocalServer.Request request) {
        String orderId = "OS" + lastOrder.incrementAndGet();
        orders.put(orderId, request.form());
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"orderId\":\"" + orderId + "\",\"extraOne\":\"\"}}";
    }
}
