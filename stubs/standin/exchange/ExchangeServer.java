// Stand-in for the Huobi exchange server (api.huobi.pro REST and the /ws/v2 order stream), which
// cannot be reached here. It keeps one spot account, balances, orders and fills of its own,
// checks every request signature, and answers in the JSON shapes of exchange/api/response.
package standin.exchange;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ExchangeServer {
    private static final String HOST = "api.huobi.pro";  // the host the client signs
    private static final double FEE = 0.002;              // taken from the received currency
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final String[] QUOTES = {"usdt", "husd", "btc", "eth", "ht", "trx"};

    private static final class Sym {
        final String name, base, quote;
        double last;
        final List<Object[]> ticks = new ArrayList<>(); // {ts ms, price, base amount, side or null}
        Sym(String name, String base, String quote) { this.name = name; this.base = base; this.quote = quote; }
    }

    private static final class Ord {
        long id, created, finished, canceled, lastAct;
        String cid, sym, side, kind, state, triggeredId = "";  // kind: limit | market
        double price, amount, stop, filled, cash, fees;           // buy-market amount = quote total
        boolean algo;
        String type() { return side + "-" + kind; }
    }

    private final String accessKey, secretKey;
    private final long accountId, userId;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Sym> symbols = new TreeMap<>();
    private final Map<String, double[]> balances = new TreeMap<>();   // currency -> {trade, frozen}
    private final Map<Long, Ord> orders = new LinkedHashMap<>();
    private final Map<String, Ord> byClientId = new HashMap<>();
    private final List<JsonObject> matches = new ArrayList<>();
    private final List<WebSocket> subscribers = new CopyOnWriteArrayList<>();
    private long nextOrderId = 300000000001L, nextMatchId = 1;

    public ExchangeServer(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.accountId = 10000000 + Math.floorMod(accessKey.hashCode(), 9000000);
        this.userId = 20000000 + Math.floorMod(secretKey.hashCode(), 9000000);
        setLastPrice("btcusdt", 30000);
        setLastPrice("ethusdt", 2000);
        setLastPrice("ethbtc", 0.066);
        setLastPrice("htusdt", 2.5);
        setLastPrice("trxusdt", 0.1);
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) { return answer(r); }
        });
    }

    public void start() {
        QUIET.setLevel(java.util.logging.Level.WARNING);   // MockWebServer logs every request at INFO
        try { server.start(InetAddress.getByName("127.0.0.1"), 0); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String url() { return "http://127.0.0.1:" + server.getPort() + "/"; }

    public void shutdown() {
        for (WebSocket ws : subscribers) ws.close(1000, "bye");
        try { server.shutdown(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public synchronized void deposit(String currency, double amount) { bal(currency)[0] += amount; }

    /** A limit order placed by another client of the account (it rests until the price crosses it). */
    public synchronized long placeLimit(String symbol, String side, double amount, double price) {
        return newOrder(sym(symbol), side, "limit", "", amount, price, 0, false).id;
    }

    /** A stop-limit order placed by another client of the account (it waits until the price crosses its stop). */
    public synchronized void placeStopLimit(String symbol, String side, double amount, double price, double stop) {
        newOrder(sym(symbol), side, "limit", "stop-" + nextOrderId, amount, price, stop, true);
    }

    /** The orders received, oldest first, each as "symbol type amount price stopPrice state". */
    public synchronized List<String> orders() {
        List<String> l = new ArrayList<>();
        for (Ord o : orders.values()) l.add(o.sym + " " + o.type() + " " + fmt(o.amount) + " " + fmt(o.price) + " " + fmt(o.stop) + " " + o.state);
        return l;
    }

    /** Adds the symbol if new; resting orders and stop orders that the price crosses are executed. */
    public synchronized void setLastPrice(String symbol, double price) {
        String s = symbol.toLowerCase();
        Sym sym = symbols.get(s);
        if (sym == null) {
            String q = null;
            for (String c : QUOTES) if (s.endsWith(c) && s.length() > c.length()) { q = c; break; }
            if (q == null) throw new IllegalArgumentException("no known quote currency in " + symbol);
            symbols.put(s, sym = new Sym(s, s.substring(0, s.length() - q.length()), q));
        }
        sym.last = price;
        sym.ticks.add(new Object[]{System.currentTimeMillis(), price, 0.0, null});
        sweep(sym);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized MockResponse answer(RecordedRequest r) {
        String full = r.getPath(), path = full, query = "";
        int qi = full.indexOf('?');
        if (qi >= 0) { path = full.substring(0, qi); query = full.substring(qi + 1); }
        Map<String, String> q = new HashMap<>();
        for (String p : query.split("&")) {
            int e = p.indexOf('=');
            if (e > 0) q.put(p.substring(0, e), dec(p.substring(e + 1)));
        }
        try {
            if (path.equals("/ws/v2")) return new MockResponse().withWebSocketUpgrade(new Stream());
            if (path.startsWith("/market/") || path.equals("/v1/common/symbols")) return ok(pub(path, q));
            if (!path.startsWith("/v1/") && !path.startsWith("/v2/")) return new MockResponse().setResponseCode(404).setBody(err("not-found", path).toString());
            StringBuilder signed = new StringBuilder();
            for (String p : query.split("&")) if (!p.startsWith("Signature=")) signed.append(signed.length() > 0 ? "&" : "").append(p);
            String want = hmac(r.getMethod() + "\n" + HOST + "\n" + path + "\n" + signed);
            if (!accessKey.equals(q.get("AccessKeyId")) || !want.equals(q.get("Signature")))
                return ok(err("api-signature-not-valid", "Signature not valid: Verification failure"));
            JsonObject body = new JsonObject();
            if (r.getMethod().equals("POST") && r.getBodySize() > 0) body = JsonParser.parseString(r.getBody().readUtf8()).getAsJsonObject();
            return ok(signedCall(r.getMethod(), path, q, body));
        } catch (Fail f) {
            return ok(err(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            return ok(err("invalid-parameter", String.valueOf(e)));
        }
    }

    private JsonObject pub(String path, Map<String, String> q) {
        long now = System.currentTimeMillis();
        if (path.equals("/v1/common/symbols")) {
            JsonArray a = new JsonArray();
            for (Sym s : symbols.values()) {
                int pp = prec(s.last), ap = Math.max(0, 8 - pp);
                a.add(obj("symbol", s.name, "base-currency", s.base, "quote-currency", s.quote, "price-precision", pp,
                        "amount-precision", ap, "symbol-partition", "main", "state", "online", "api-trading", "enabled",
                        "min-order-amt", Math.pow(10, -ap), "min-order-value", s.quote.equals("usdt") || s.quote.equals("husd") ? 5.0 : 0.0001));
            }
            return status(a);
        }
        if (path.equals("/market/tickers")) {
            JsonArray a = new JsonArray();
            for (Sym s : symbols.values()) {
                double[] c = candle(s, now - 86400000L, now + 1);
                double[][] book = book(s);
                a.add(obj("symbol", s.name, "open", c[0], "high", c[1], "low", c[2], "close", c[3], "amount", c[4], "vol", c[5],
                        "count", (int) c[6], "bid", book[0][0], "bidSize", book[0][1], "ask", book[1][0], "askSize", book[1][1]));
            }
            JsonObject o = status(a);
            o.addProperty("ts", now);
            return o;
        }
        Sym s = sym(q.get("symbol"));
        JsonObject o;
        if (path.equals("/market/detail/merged")) {
            double[] c = candle(s, now - 86400000L, now + 1);
            double[][] book = book(s);
            o = status(null);
            o.add("tick", obj("id", now / 1000, "ts", now, "version", now, "open", c[0], "high", c[1], "low", c[2], "close", c[3],
                    "amount", c[4], "vol", c[5], "count", (int) c[6], "bid", arr(book[0][0], book[0][1]), "ask", arr(book[1][0], book[1][1])));
            o.addProperty("ch", "market." + s.name + ".detail.merged");
        } else if (path.equals("/market/depth")) {
            String type = q.get("type");
            // Every step type gives the same unmerged book in this stub, whereas on the exchange
            // step1 to step5 merge the levels at coarser price steps.
            if (type == null || !type.matches("step[0-5]")) throw new Fail("invalid-parameter", "invalid type");
            JsonArray bids = new JsonArray(), asks = new JsonArray();
            double[][] book = book(s);
            for (int i = 2; i < book.length; i++) (book[i][2] > 0 ? bids : asks).add(arr(book[i][0], book[i][1]));
            o = status(null);
            o.add("tick", obj("bids", bids, "asks", asks, "ts", now, "version", now));
            o.addProperty("ch", "market." + s.name + ".depth." + type);
        } else if (path.equals("/market/history/kline")) {
            Long sec = PERIODS.get(q.get("period"));
            if (sec == null) throw new Fail("invalid-parameter", "invalid period");
            int size = Math.max(1, Math.min(2000, q.containsKey("size") ? Integer.parseInt(q.get("size")) : 150));
            long p = sec * 1000, start = now / p * p;
            JsonArray a = new JsonArray();
            for (int i = 0; i < size; i++, start -= p) {  // newest first, like the exchange
                double[] c = candle(s, start, start + p);
                a.add(obj("id", start / 1000, "open", c[0], "high", c[1], "low", c[2], "close", c[3], "amount", c[4], "vol", c[5], "count", c[6]));
            }
            o = status(a);
            o.addProperty("ch", "market." + s.name + ".kline." + q.get("period"));
        } else if (path.equals("/market/history/trade")) {
            int size = Math.max(1, Math.min(2000, q.containsKey("size") ? Integer.parseInt(q.get("size")) : 1));
            JsonArray a = new JsonArray();
            for (int i = s.ticks.size() - 1; i >= 0 && a.size() < size; i--) {
                Object[] t = s.ticks.get(i);
                if (t[3] == null) continue;
                long ts = (Long) t[0];
                JsonArray one = new JsonArray();
                one.add(obj("id", String.valueOf(ts * 1000 + i), "ts", ts, "price", t[1], "amount", t[2], "direction", t[3]));
                a.add(obj("id", ts * 1000 + i, "ts", ts, "data", one));
            }
            o = status(a);
            o.addProperty("ch", "market." + s.name + ".trade.detail");
        } else {
            throw new Fail("invalid-parameter", "unknown endpoint " + path);
        }
        o.addProperty("ts", now);
        return o;
    }

    private JsonObject signedCall(String method, String path, Map<String, String> q, JsonObject b) {
        String[] seg = path.split("/");
        if (method.equals("GET")) {
            if (path.equals("/v1/account/accounts"))
                return status(arrOf(obj("id", accountId, "type", "spot", "subtype", "", "state", "working", "user-id", String.valueOf(userId))));
            if (seg.length == 6 && path.startsWith("/v1/account/accounts/") && seg[5].equals("balance")) {
                if (!seg[4].equals(String.valueOf(accountId))) throw new Fail("account-get-balance-account-inexistent-error", "account for id " + seg[4] + " does not exist");
                for (Sym s : symbols.values()) { bal(s.base); bal(s.quote); }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, double[]> e : balances.entrySet()) {
                    list.add(obj("currency", e.getKey(), "type", "trade", "balance", r8(e.getValue()[0])));
                    list.add(obj("currency", e.getKey(), "type", "frozen", "balance", r8(e.getValue()[1])));
                }
                return status(obj("id", accountId, "type", "spot", "state", "working", "list", list));
            }
            if (seg.length == 5 && path.startsWith("/v1/order/orders/")) return status(orderInfo(find(seg[4], false)));
            if (path.equals("/v2/algo-orders/specific")) return v2(algoInfo(find(q.get("clientOrderId"), true), false));
            String filter = q.containsKey("symbol") ? sym(q.get("symbol")).name : null;
            JsonArray a = new JsonArray();
            if (path.equals("/v1/order/openOrders") || path.equals("/v2/algo-orders/opening")) {
                boolean algo = path.startsWith("/v2");
                List<Ord> list = new ArrayList<>(orders.values());
                for (int i = list.size() - 1; i >= 0; i--) {
                    Ord o = list.get(i);
                    if (o.algo == algo && (filter == null || filter.equals(o.sym)) && o.state.equals(algo ? "created" : "submitted"))
                        a.add(algo ? algoInfo(o, true) : openInfo(o));
                }
                return algo ? v2(a) : status(a);
            }
            if (path.equals("/v1/order/matchresults")) {
                for (int i = matches.size() - 1; i >= 0; i--)
                    if (filter == null || filter.equals(matches.get(i).get("symbol").getAsString())) a.add(matches.get(i));
                return status(a);
            }
        } else if (method.equals("POST")) {
            if (path.equals("/v1/order/orders/place")) {
                checkAccount(str(b, "account-id"));
                String type = str(b, "type");
                if (type == null || !type.matches("(buy|sell)-(limit|market)")) throw new Fail("invalid-parameter", "invalid order type " + type);
                String[] t = type.split("-");
                Ord o = newOrder(sym(str(b, "symbol")), t[0], t[1], str(b, "client-order-id"), num(b, "amount"), t[1].equals("limit") ? num(b, "price") : 0, 0, false);
                return status(new JsonPrimitive(String.valueOf(o.id)));
            }
            if (path.equals("/v2/algo-orders")) {
                checkAccount(str(b, "accountId"));
                String side = str(b, "orderSide"), kind = str(b, "orderType");
                if (side == null || !side.matches("buy|sell") || kind == null || !kind.matches("limit|market")) throw new Fail("invalid-parameter", "invalid orderSide or orderType");
                if (str(b, "clientOrderId") == null || str(b, "clientOrderId").isEmpty()) throw new Fail("invalid-parameter", "clientOrderId is required");
                double amount = kind.equals("limit") || side.equals("sell") ? num(b, "orderSize") : num(b, "orderValue");
                Ord o = newOrder(sym(str(b, "symbol")), side, kind, str(b, "clientOrderId"), amount, kind.equals("limit") ? num(b, "orderPrice") : 0, num(b, "stopPrice"), true);
                return v2(obj("clientOrderId", o.cid));
            }
            if (path.equals("/v1/order/orders/submitCancelClientOrder")) return cancel(find(str(b, "client-order-id"), false));
            if (seg.length == 6 && path.startsWith("/v1/order/orders/") && seg[5].equals("submitcancel")) return cancel(find(seg[4], false));
            if (path.equals("/v2/algo-orders/cancellation")) {
                JsonArray acc = new JsonArray(), rej = new JsonArray();
                if (b.has("clientOrderIds")) for (JsonElement e : b.getAsJsonArray("clientOrderIds")) {
                    Ord o = byClientId.get(e.getAsString());
                    if (o != null && o.algo && o.state.equals("created")) { o.state = "canceled"; o.canceled = o.lastAct = System.currentTimeMillis(); acc.add(e); }
                    else rej.add(e);
                }
                return v2(obj("accepted", acc, "rejected", rej));
            }
        }
        throw new Fail("invalid-parameter", "unknown endpoint " + method + " " + path);
    }

    // ---------------------------------------------------------------- trading

    private Ord newOrder(Sym s, String side, String kind, String cid, double amount, double price, double stop, boolean algo) {
        // Only positive values are checked here; the exchange also rejects orders below the
        // published min-order-amt or min-order-value, and amounts or prices with more decimals
        // than the published precisions.
        if (!(amount > 0) || (kind.equals("limit") && !(price > 0)) || (algo && !(stop > 0)))
            throw new Fail("invalid-parameter", "amount, price and stopPrice must be positive");
        if (cid != null && !cid.isEmpty() && byClientId.containsKey(cid)) throw new Fail("order-duplicate-client-order-id", "duplicate client order id " + cid);
        Ord o = new Ord();
        o.cid = cid == null ? "" : cid; o.sym = s.name; o.side = side; o.kind = kind; o.algo = algo;
        o.amount = amount; o.price = price; o.stop = stop; o.created = o.lastAct = System.currentTimeMillis();
        if (algo) {
            o.state = "created";
        } else {
            boolean buy = side.equals("buy");
            double need = buy ? (kind.equals("market") ? amount : amount * price) : amount;
            double[] acc = bal(buy ? s.quote : s.base);
            if (acc[0] + 1e-12 < need) throw new Fail("account-frozen-balance-insufficient-error", "trade account balance is not enough, left: `" + fmt(acc[0]) + "`");
            acc[0] -= need; acc[1] += need;   // frozen until filled or canceled
            o.state = "submitted";
        }
        o.id = nextOrderId++;
        orders.put(o.id, o);
        if (!o.cid.isEmpty()) byClientId.put(o.cid, o);
        if (!algo) {
            push(o, "creation", null);
            // A market order, or a limit order that already crosses the last price, fills in full
            // at once at the last price in this stub; on the exchange such an order takes from the
            // book level by level and can fill in parts.
            if (kind.equals("market") || (side.equals("buy") ? price >= s.last : price <= s.last)) fill(s, o, s.last);
        }
        sweep(s);
        return o;
    }

    /** Fills resting limit orders and triggers stop orders that the last price crosses. */
    private void sweep(Sym s) {
        for (Ord o : new ArrayList<>(orders.values())) {
            if (!o.sym.equals(s.name)) continue;
            boolean buy = o.side.equals("buy");
            if (!o.algo && o.state.equals("submitted") && o.kind.equals("limit") && (buy ? o.price >= s.last : o.price <= s.last)) {
                // A resting limit order fills in full at its own price as soon as the last price
                // reaches it, so no order here is ever partially filled.
                fill(s, o, o.price);
            } else if (o.algo && o.state.equals("created") && (buy ? s.last >= o.stop : s.last <= o.stop)) {
                o.state = "triggered"; o.lastAct = System.currentTimeMillis();
                try {
                    o.triggeredId = String.valueOf(newOrder(s, o.side, o.kind, "", o.amount, o.price, 0, false).id);
                } catch (Fail f) {
                    o.state = "rejected";
                }
            }
        }
    }

    private void fill(Sym s, Ord o, double price) {
        boolean buy = o.side.equals("buy");
        double qty = buy && o.kind.equals("market") ? o.amount / price : o.amount, cash = qty * price;
        double frozen = buy ? (o.kind.equals("market") ? o.amount : o.amount * o.price) : o.amount;
        double[] pay = bal(buy ? s.quote : s.base), get = bal(buy ? s.base : s.quote);
        pay[1] -= frozen;
        pay[0] += frozen - (buy ? cash : qty);        // a buy limit filled below its price gets the rest back
        // The fee is a flat 0.2% of the received currency for every fill, with no maker or taker
        // difference and no account tiers as on the exchange.
        o.fees = (buy ? qty : cash) * FEE;
        get[0] += (buy ? qty : cash) - o.fees;
        long now = System.currentTimeMillis();
        o.filled = qty; o.cash = cash; o.state = "filled"; o.finished = o.lastAct = now;
        long mid = nextMatchId++;
        matches.add(obj("id", mid, "order-id", o.id, "match-id", mid, "symbol", s.name, "type", o.type(), "source", "spot-api",
                "price", fmt(price), "filled-amount", fmt(qty), "filled-fees", fmt(o.fees), "created-at", now));
        s.ticks.add(new Object[]{now, price, qty, o.side});
        s.last = price;
        push(o, "trade", price);
    }

    private JsonObject cancel(Ord o) {
        // The cancel takes effect at once and the answer carries the client order id, whereas the
        // exchange's submitcancel only submits the request, answers with the order id, and lets
        // the order pass through a canceling state first.
        if (!o.state.equals("submitted")) throw new Fail("order-orderstate-error", "the order state is error");
        Sym s = symbols.get(o.sym);
        boolean buy = o.side.equals("buy");
        double frozen = buy ? (o.kind.equals("market") ? o.amount : o.amount * o.price) : o.amount;
        double[] acc = bal(buy ? s.quote : s.base);
        acc[1] -= frozen; acc[0] += frozen;
        o.state = "canceled"; o.canceled = o.lastAct = System.currentTimeMillis();
        push(o, "cancellation", null);
        return status(obj("clientOrderId", o.cid));
    }

    // ---------------------------------------------------------------- websocket /ws/v2

    private final class Stream extends WebSocketListener {
        boolean authed;

        @Override public void onMessage(WebSocket ws, String text) {
            try { handle(ws, text); } catch (RuntimeException e) { ws.send(obj("action", "error", "code", 4000, "message", String.valueOf(e)).toString()); }
        }

        private void handle(WebSocket ws, String text) {
            JsonObject m = JsonParser.parseString(text).getAsJsonObject(), d = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
            String action = str(m, "action"), ch = str(m, "ch");
            if ("ping".equals(action)) {
                ws.send(obj("action", "pong", "data", obj("ts", d.has("ts") ? d.get("ts").getAsLong() : System.currentTimeMillis())).toString());
            } else if ("req".equals(action) && "auth".equals(ch)) {
                JsonObject p = m.has("params") ? m.getAsJsonObject("params") : new JsonObject();
                String signed = "GET\n" + HOST + "\n/ws/v2\naccessKey=" + str(p, "accessKey") + "&signatureMethod=" + str(p, "signatureMethod")
                        + "&signatureVersion=" + str(p, "signatureVersion") + "&timestamp=" + enc(String.valueOf(str(p, "timestamp")));
                authed = accessKey.equals(str(p, "accessKey")) && "api".equals(str(p, "authType")) && hmac(signed).equals(str(p, "signature"));
                ws.send(authed ? obj("action", "req", "code", 200, "ch", "auth", "data", new JsonObject()).toString()
                        : obj("action", "req", "code", 2002, "ch", "auth", "message", "auth.fail").toString());
            } else if ("sub".equals(action)) {
                if (!authed) { ws.send(obj("action", "sub", "code", 2002, "ch", ch, "message", "auth.fail").toString()); return; }
                if (ch == null || !ch.startsWith("orders#")) { ws.send(obj("action", "sub", "code", 2001, "ch", ch, "message", "invalid.ch").toString()); return; }
                ws.send(obj("action", "sub", "code", 200, "ch", ch, "data", new JsonObject()).toString());
                subscribers.add(ws);
                // Only this one ping is ever sent and pong replies are not checked, whereas the
                // exchange keeps pinging at intervals and drops connections that do not answer.
                ws.send(obj("action", "ping", "data", obj("ts", System.currentTimeMillis())).toString());
            }
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) { subscribers.remove(ws); ws.close(1000, null); }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { subscribers.remove(ws); }
    }

    private void push(Ord o, String event, Double tradePrice) {
        if (subscribers.isEmpty()) return;
        Sym s = symbols.get(o.sym);
        boolean marketBuy = o.side.equals("buy") && o.kind.equals("market");
        double price = o.kind.equals("limit") ? o.price : (o.filled > 0 ? o.cash / o.filled : s.last);
        JsonObject d = obj("eventType", event, "symbol", o.sym, "accountId", String.valueOf(accountId), "orderId", String.valueOf(o.id),
                "clientOrderId", o.cid, "orderSide", o.side, "type", o.type(), "orderPrice", fmt(price),
                "orderSize", fmt(marketBuy ? (o.filled > 0 ? o.filled : o.amount / price) : o.amount),
                "orderStatus", o.state, "orderCreateTime", o.created, "lastActTime", o.lastAct, "orderSource", "spot-api");
        if (marketBuy) d.addProperty("orderValue", fmt(o.amount));
        if (tradePrice != null) {
            d.addProperty("tradePrice", fmt(tradePrice)); d.addProperty("tradeVolume", fmt(o.filled));
            d.addProperty("tradeId", nextMatchId - 1); d.addProperty("tradeTime", o.finished); d.addProperty("remainAmt", "0");
        }
        String msg = obj("action", "push", "ch", "orders#" + o.sym, "data", d).toString();
        for (WebSocket ws : subscribers) ws.send(msg);
    }

    // ---------------------------------------------------------------- views of the state

    private JsonObject orderInfo(Ord o) {
        return obj("id", o.id, "symbol", o.sym, "account-id", accountId, "client-order-id", o.cid, "amount", fmt(o.amount),
                "price", fmt(o.price), "created-at", o.created, "type", o.type(), "field-amount", fmt(o.filled),
                "field-cash-amount", fmt(o.cash), "field-fees", fmt(o.fees), "finished-at", o.finished, "user-id", userId,
                "source", "spot-api", "state", o.state, "canceled-at", o.canceled, "exchange", "huobi", "batch", "");
    }

    private JsonObject openInfo(Ord o) {
        return obj("id", o.id, "symbol", o.sym, "account-id", accountId, "amount", fmt(o.amount), "price", fmt(o.price),
                "created-at", o.created, "stop-price", "", "source", "spot-api", "client-order-id", o.cid, "type", o.type(),
                "filled-amount", fmt(o.filled), "filled-cash-amount", fmt(o.cash), "filled-fees", fmt(o.fees), "state", o.state);
    }

    private JsonObject algoInfo(Ord o, boolean summary) {
        boolean sizeOnly = o.kind.equals("limit") || o.side.equals("sell");
        JsonObject j = obj("symbol", o.sym, "lastActTime", o.lastAct, "orderOrigTime", summary ? (Object) o.created : String.valueOf(o.created),
                "source", "api", "clientOrderId", o.cid, "orderSide", o.side, "orderType", o.kind, "stopPrice", fmt(o.stop),
                "orderStatus", o.state, "timeInForce", "gtc");
        if (o.kind.equals("limit")) j.addProperty("orderPrice", fmt(o.price));
        j.addProperty(sizeOnly ? "orderSize" : "orderValue", fmt(o.amount));
        if (!summary) { j.addProperty("accountId", String.valueOf(accountId)); if (!o.triggeredId.isEmpty()) j.addProperty("orderId", o.triggeredId); }
        return j;
    }

    /** {open, high, low, close, base amount, quote volume, trade count} of [from, to). */
    private static double[] candle(Sym s, long from, long to) {
        double open = Double.NaN, hi = 0, lo = 0, close = 0, amount = 0, vol = 0, count = 0;
        boolean any = false;
        for (Object[] t : s.ticks) {
            long ts = (Long) t[0];
            double p = (Double) t[1], a = (Double) t[2];
            if (ts >= to) break;
            if (ts < from) { open = p; continue; }
            if (!any) { if (Double.isNaN(open)) open = p; hi = lo = open; any = true; }
            hi = Math.max(hi, p); lo = Math.min(lo, p); close = p; amount += a; vol += a * p;
            if (t[3] != null) count++;
        }
        if (Double.isNaN(open)) open = s.ticks.isEmpty() ? s.last : (Double) s.ticks.get(0)[1];
        if (!any) { hi = lo = close = open; }
        return new double[]{open, hi, lo, close, r8(amount), r8(vol), count};
    }

    /** [0] best bid, [1] best ask, then {price, qty, 1 bid | 0 ask} levels: resting orders plus a ladder around the last price. */
    private double[][] book(Sym s) {
        TreeMap<Double, Double> bids = new TreeMap<>(), asks = new TreeMap<>();
        for (Ord o : orders.values())
            if (!o.algo && o.sym.equals(s.name) && o.state.equals("submitted") && o.kind.equals("limit"))
                (o.side.equals("buy") ? bids : asks).merge(o.price, o.amount, Double::sum);
        int pp = prec(s.last);
        // The book is a made-up ladder of 20 levels on each side of the last price, plus this
        // server's resting limit orders, instead of other traders' orders.
        for (int i = 1; i <= 20; i++) {
            double qty = r8(Math.max(Math.pow(10, -Math.max(0, 8 - pp)), 100.0 * i / s.last));
            bids.merge(round(s.last * (1 - 0.0005 * i), pp), qty, Double::sum);
            asks.merge(round(s.last * (1 + 0.0005 * i), pp), qty, Double::sum);
        }
        List<double[]> l = new ArrayList<>();
        l.add(new double[]{bids.lastKey(), bids.lastEntry().getValue()});
        l.add(new double[]{asks.firstKey(), asks.firstEntry().getValue()});
        for (Map.Entry<Double, Double> e : bids.descendingMap().entrySet()) l.add(new double[]{e.getKey(), r8(e.getValue()), 1});
        for (Map.Entry<Double, Double> e : asks.entrySet()) l.add(new double[]{e.getKey(), r8(e.getValue()), 0});
        return l.toArray(new double[0][]);
    }

    // ---------------------------------------------------------------- helpers

    private static final Map<String, Long> PERIODS = new HashMap<>();
    static {
        String[] n = {"1min", "5min", "15min", "30min", "60min", "4hour", "1day", "1week", "1mon", "1year"};
        long[] v = {60, 300, 900, 1800, 3600, 14400, 86400, 604800, 2592000, 31536000};
        for (int i = 0; i < n.length; i++) PERIODS.put(n[i], v[i]);
    }

    private static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    private Sym sym(String name) {
        Sym s = name == null ? null : symbols.get(name.toLowerCase());
        if (s == null) throw new Fail("base-symbol-error", "The symbol is invalid");
        return s;
    }

    private Ord find(String id, boolean algo) {
        Ord o = id == null ? null : byClientId.get(id);
        if (o == null && id != null && id.matches("\\d{1,18}")) o = orders.get(Long.parseLong(id));
        if (o == null || o.algo != algo) throw new Fail("base-record-invalid", "record invalid");
        return o;
    }

    private void checkAccount(String id) {
        if (!String.valueOf(accountId).equals(id)) throw new Fail("account-frozen-account-inexistent-error", "account for id `" + id + "` and user id `" + userId + "` does not exist");
    }

    private double[] bal(String currency) { return balances.computeIfAbsent(currency.toLowerCase(), k -> new double[2]); }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes()));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonArray arr(double... v) { JsonArray a = new JsonArray(); for (double d : v) a.add(d); return a; }
    private static JsonArray arrOf(JsonElement... v) { JsonArray a = new JsonArray(); for (JsonElement e : v) a.add(e); return a; }
    private static JsonObject status(JsonElement data) { JsonObject o = obj("status", "ok"); if (data != null) o.add("data", data); return o; }
    private static JsonObject v2(JsonElement data) { return obj("code", 200, "data", data); }
    private static JsonObject err(String code, String msg) { return obj("status", "error", "err-code", code, "err-msg", msg, "data", com.google.gson.JsonNull.INSTANCE); }
    private static MockResponse ok(JsonObject body) { return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString()); }
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    private static double num(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null || v.trim().isEmpty()) throw new Fail("invalid-parameter", k + " is required");
        return Double.parseDouble(v.trim().replace(',', '.'));  // the app formats totals with the device locale
    }

    private static int prec(double price) { return price >= 1000 ? 2 : price >= 1 ? 4 : 6; }
    private static double round(double v, int scale) { return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue(); }
    private static double r8(double v) { return round(v, 8); }
    private static String fmt(double v) { return BigDecimal.valueOf(v).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }
    private static String enc(String s) { try { return URLEncoder.encode(s, "utf-8"); } catch (Exception e) { throw new IllegalStateException(e); } }
    private static String dec(String s) { try { return URLDecoder.decode(s, "utf-8"); } catch (Exception e) { return s; } }
}
