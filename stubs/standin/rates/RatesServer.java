// Stand-in for the fiat rates server (www.floatrates.com's daily rates per US dollar), which
// cannot be reached here. It serves the rates it is given at /daily/usd.json, one entry per
// lower-case currency code in the JSON shape that FiatRateCache reads (app.rates.model.CurrencyRate).
package standin.rates;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class RatesServer {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Double> rates = new TreeMap<>();   // code -> units per US dollar

    public RatesServer() {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) { return answer(r.getPath()); }
        });
    }

    public void start() {
        try { server.start(InetAddress.getByName("127.0.0.1"), 0); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String url() { return "http://127.0.0.1:" + server.getPort() + "/"; }

    public void shutdown() {
        try { server.shutdown(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** How many units of the currency one US dollar buys. */
    public synchronized void setRate(String code, double perDollar) { rates.put(code.toUpperCase(Locale.ROOT), perDollar); }

    private synchronized MockResponse answer(String path) {
        if (!"/daily/usd.json".equals(path)) return new MockResponse().setResponseCode(404);
        String date = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.RFC_1123_DATE_TIME);
        JsonObject body = new JsonObject();
        for (Map.Entry<String, Double> e : rates.entrySet()) {
            JsonObject rate = new JsonObject();
            rate.addProperty("code", e.getKey());
            rate.addProperty("alphaCode", e.getKey());
            try {
                Currency currency = Currency.getInstance(e.getKey());
                rate.addProperty("numericCode", currency.getNumericCodeAsString());
                rate.addProperty("name", currency.getDisplayName(Locale.US));
            } catch (IllegalArgumentException notIso) {
                rate.addProperty("name", e.getKey());
            }
            rate.addProperty("rate", e.getValue());
            rate.addProperty("date", date);
            body.add(e.getKey().toLowerCase(Locale.ROOT), rate);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
