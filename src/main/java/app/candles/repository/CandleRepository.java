package app.candles.repository;

import android.content.Context;

import androidx.core.util.Pair;

import app.bot.trade.exec.ExchangeManager;
import app.candles.CandleCallback;
import app.chart.callback.ChartDataCallback;
import app.chart.model.BollingerBandsIndicator;
import app.chart.model.ChartIndicatorData;
import app.chart.model.ExponentialAverageIndicator;
import app.chart.model.MacdIndicator;
import app.chart.model.MomentumIndicator;
import app.chart.model.MovingAverageIndicator;
import app.chart.model.RsiIndicator;
import app.chart.model.VolumeAverageIndicator;
import app.chart.model.VolumeIndicator;
import app.chart.model.WeightedAverageIndicator;
import app.chart.model.WilliamsRangeIndicator;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.Candle;

import java.util.ArrayList;

import rx.Scheduler;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads price candles (klines) of a market from the exchange for the charts and sparklines.
 */
public class CandleRepository extends BaseController {
    private final Context context;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public CandleRepository(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        super(mainScheduler, ioScheduler);
        this.context = context;
    }

    /**
     * Candles of base/quote for the period ("60min", "1day" …), oldest first. The callback gets a
     * null list and an ApiError when the request fails.
     */
    public void fetchCandles(String base, String quote, String period, String type, String limit, final CandleCallback callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(ExchangeManager.getInstance(context).fetchKlines(quote, base, period, type, limit)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Subscriber<Pair<ArrayList<Candle>, ApiError>>() {
                    @Override
                    public void onNext(Pair<ArrayList<Candle>, ApiError> result) {
                        if (callback != null) {
                            if (result == null) {
                                callback.onResult(null, new ApiError());
                            } else {
                                callback.onResult(result.first, result.second);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null, new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    // --- Order form chart: candles of the selected market and the indicators drawn over them ---

    private static final String INDICATOR_PREFS = "chart_indicators";
    private ArrayList<Candle> cachedCandles;
    private final java.util.HashMap<String, ArrayList<ChartIndicatorData>> indicatorCache = new java.util.HashMap<>();
    private final java.util.HashMap<String, ChartIndicatorData> savedIndicators = new java.util.HashMap<>();
    private boolean indicatorsDirty;

    /** Candles of the order form's market for the interval; the last loaded list is kept until clearCandles. */
    public void loadCandles(String baseCurrency, String market, String interval, String accountType, final CandleCallback callback) {
        fetchCandles(baseCurrency, market, interval, accountType, "300", new CandleCallback() {
            @Override
            public void onResult(ArrayList<Candle> candles, ApiError error) {
                if (candles != null) cachedCandles = candles;
                if (callback != null) callback.onResult(candles, error);
            }
        });
    }

    public void clearCandles() {
        cachedCandles = null;
    }

    public boolean areIndicatorsEnabled() {
        return true;
    }

    /** The TradingView-style chart is offered only for spot markets. */
    public boolean supportsAdvancedChart(String accountType) {
        return "EXCHANGE".equalsIgnoreCase(accountType);
    }

    private android.content.SharedPreferences indicatorPrefs() {
        return context.getSharedPreferences(INDICATOR_PREFS, Context.MODE_PRIVATE);
    }

    /** Comma separated names of the indicators on the main chart ("MA,BOLL"). */
    public String getMainIndicators() {
        return indicatorPrefs().getString("main", "MA");
    }

    public String getSubIndicators() {
        return indicatorPrefs().getString("sub", "VOL");
    }

    public String getVolumeIndicators() {
        return indicatorPrefs().getString("volume", "MACD");
    }

    public void saveMainIndicators(String indicators) {
        indicatorPrefs().edit().putString("main", indicators).apply();
        indicatorsDirty = true;
    }

    public void saveSubIndicators(String indicators) {
        indicatorPrefs().edit().putString("sub", indicators).apply();
        indicatorsDirty = true;
    }

    public void saveVolumeIndicators(String indicators) {
        indicatorPrefs().edit().putString("volume", indicators).apply();
        indicatorsDirty = true;
    }

    /** True once after any indicator setting changed. */
    public boolean indicatorsChanged() {
        boolean changed = indicatorsDirty;
        indicatorsDirty = false;
        return changed;
    }

    public void resetIndicatorCache() {
        indicatorCache.clear();
    }

    /** Keeps the edited parameters of an indicator; the next calculation uses them. */
    public void saveIndicator(ChartIndicatorData indicator) {
        if (indicator != null && indicator.getName() != null) {
            savedIndicators.put(indicator.getName(), indicator);
            indicatorsDirty = true;
        }
    }

    /** The indicator of that name with its saved (or default) parameters, for the parameter editor. */
    public ArrayList<ChartIndicatorData> getIndicatorsFor(String indicatorName) {
        ArrayList<ChartIndicatorData> list = new ArrayList<>();
        ChartIndicatorData indicator = createIndicator(indicatorName);
        if (indicator != null) list.add(indicator);
        return list;
    }

    /** The indicators last calculated for the main chart (main true) or the volume chart. */
    public ArrayList<ChartIndicatorData> getIndicatorData(boolean main, String indicators) {
        ArrayList<ChartIndicatorData> cached = indicatorCache.get((main ? "main:" : "volume:") + indicators);
        return cached != null ? cached : new ArrayList<ChartIndicatorData>();
    }

    /** Computes the named indicators over the candles and hands them to the callback. */
    public void calculateIndicators(String indicators, ArrayList<Candle> candles, boolean main, ChartDataCallback callback) {
        ArrayList<ChartIndicatorData> result = new ArrayList<>();
        if (indicators != null && candles != null) {
            for (String name : indicators.split(",")) {
                ChartIndicatorData indicator = createIndicator(name.trim());
                if (indicator != null) {
                    computeIndicator(indicator, candles);
                    result.add(indicator);
                }
            }
        }
        indicatorCache.put((main ? "main:" : "volume:") + indicators, result);
        if (callback != null) callback.onResult(result);
    }

    private ChartIndicatorData createIndicator(String name) {
        if (name == null || name.isEmpty()) return null;
        if (savedIndicators.containsKey(name)) return savedIndicators.get(name);
        switch (name) {
            case "MA": return new MovingAverageIndicator(7);
            case "EMA": return new ExponentialAverageIndicator(12);
            case "WMA": return new WeightedAverageIndicator(9);
            case "BOLL": return new BollingerBandsIndicator(20, 2.0);
            case "RSI": return new RsiIndicator(14);
            case "MACD": return new MacdIndicator(12, 26, 9);
            case "VOL": return new VolumeIndicator();
            case "VOLMA": return new VolumeAverageIndicator(20);
            case "MOM": return new MomentumIndicator(10);
            case "WR": return new WilliamsRangeIndicator(14);
            default: return null;
        }
    }

    private static ArrayList<Double> sma(ArrayList<Double> values, int period) {
        ArrayList<Double> out = new ArrayList<>();
        double sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(i);
            if (i >= period) sum -= values.get(i - period);
            out.add(period > 0 && i >= period - 1 ? sum / period : null);
        }
        return out;
    }

    private static ArrayList<Double> ema(ArrayList<Double> values, int period) {
        ArrayList<Double> out = new ArrayList<>();
        double k = 2.0 / (period + 1), prev = 0;
        for (int i = 0; i < values.size(); i++) {
            prev = i == 0 ? values.get(0) : values.get(i) * k + prev * (1 - k);
            out.add(i >= period - 1 ? prev : null);
        }
        return out;
    }

    private void computeIndicator(ChartIndicatorData indicator, ArrayList<Candle> candles) {
        indicator.clearSeries();
        ArrayList<Double> close = new ArrayList<>();
        ArrayList<Double> volume = new ArrayList<>();
        for (Candle c : candles) {
            close.add(c.getClose());
            volume.add(c.getVolume());
        }
        if (indicator instanceof MovingAverageIndicator) {
            int p = ((MovingAverageIndicator) indicator).getPeriod();
            indicator.addSeries("MA(" + p + ")", sma(close, p));
        } else if (indicator instanceof ExponentialAverageIndicator) {
            int p = ((ExponentialAverageIndicator) indicator).getPeriod();
            indicator.addSeries("EMA(" + p + ")", ema(close, p));
        } else if (indicator instanceof WeightedAverageIndicator) {
            int p = ((WeightedAverageIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < close.size(); i++) {
                if (i < p - 1) { out.add(null); continue; }
                double num = 0, den = 0;
                for (int j = 0; j < p; j++) { num += close.get(i - j) * (p - j); den += p - j; }
                out.add(num / den);
            }
            indicator.addSeries("WMA(" + p + ")", out);
        } else if (indicator instanceof BollingerBandsIndicator) {
            BollingerBandsIndicator b = (BollingerBandsIndicator) indicator;
            ArrayList<Double> mid = sma(close, b.getPeriod()), up = new ArrayList<>(), dn = new ArrayList<>();
            for (int i = 0; i < close.size(); i++) {
                if (mid.get(i) == null) { up.add(null); dn.add(null); continue; }
                double var = 0;
                for (int j = 0; j < b.getPeriod(); j++) var += Math.pow(close.get(i - j) - mid.get(i), 2);
                double sd = Math.sqrt(var / b.getPeriod());
                up.add(mid.get(i) + b.getDeviation() * sd);
                dn.add(mid.get(i) - b.getDeviation() * sd);
            }
            indicator.addSeries("UP", up);
            indicator.addSeries("MB", mid);
            indicator.addSeries("DN", dn);
        } else if (indicator instanceof RsiIndicator) {
            int p = ((RsiIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            double gain = 0, loss = 0;
            out.add(null);
            for (int i = 1; i < close.size(); i++) {
                double d = close.get(i) - close.get(i - 1);
                gain = (gain * (p - 1) + Math.max(d, 0)) / p;
                loss = (loss * (p - 1) + Math.max(-d, 0)) / p;
                out.add(i >= p ? (loss == 0 ? 100.0 : 100 - 100 / (1 + gain / loss)) : null);
            }
            indicator.addSeries("RSI(" + p + ")", out);
        } else if (indicator instanceof MacdIndicator) {
            MacdIndicator m = (MacdIndicator) indicator;
            ArrayList<Double> fast = ema(close, m.getFastPeriod()), slow = ema(close, m.getSlowPeriod()), dif = new ArrayList<>();
            for (int i = 0; i < close.size(); i++) dif.add(fast.get(i) != null && slow.get(i) != null ? fast.get(i) - slow.get(i) : 0.0);
            indicator.addSeries("DIF", dif);
            indicator.addSeries("DEA", ema(dif, m.getSignalPeriod()));
        } else if (indicator instanceof VolumeIndicator) {
            indicator.addSeries("VOL", volume);
        } else if (indicator instanceof VolumeAverageIndicator) {
            int p = ((VolumeAverageIndicator) indicator).getPeriod();
            indicator.addSeries("MAVOL(" + p + ")", sma(volume, p));
        } else if (indicator instanceof MomentumIndicator) {
            int p = ((MomentumIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < close.size(); i++) out.add(i >= p ? close.get(i) - close.get(i - p) : null);
            indicator.addSeries("MOM(" + p + ")", out);
        } else if (indicator instanceof WilliamsRangeIndicator) {
            int p = ((WilliamsRangeIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < candles.size(); i++) {
                if (i < p - 1) { out.add(null); continue; }
                double hi = Double.NEGATIVE_INFINITY, lo = Double.POSITIVE_INFINITY;
                for (int j = 0; j < p; j++) { hi = Math.max(hi, candles.get(i - j).getHigh()); lo = Math.min(lo, candles.get(i - j).getLow()); }
                out.add(hi == lo ? 0.0 : (hi - close.get(i)) / (hi - lo) * -100);
            }
            indicator.addSeries("WR(" + p + ")", out);
        }
    }
}
