package app.candles.repository;

import android.content.Context;

import androidx.core.util.Pair;

import app.bot.trade.exec.ExchangeManager;
import app.candles.CandleCallback;
import app.chart.callback.ChartDataCallback;
import app.chart.model.AroonIndicator;
import app.chart.model.AverageDirectionalIndicator;
import app.chart.model.AverageTrueRangeIndicator;
import app.chart.model.BollingerBandsIndicator;
import app.chart.model.ChartIndicatorData;
import app.chart.model.CommodityChannelIndicator;
import app.chart.model.ExponentialAverageIndicator;
import app.chart.model.IchimokuIndicator;
import app.chart.model.KeltnerChannelIndicator;
import app.chart.model.MacdIndicator;
import app.chart.model.MomentumIndicator;
import app.chart.model.MoneyFlowIndicator;
import app.chart.model.MovingAverageIndicator;
import app.chart.model.ParabolicSarIndicator;
import app.chart.model.RsiIndicator;
import app.chart.model.StochasticIndicator;
import app.chart.model.VolumeAverageIndicator;
import app.chart.model.VolumeIndicator;
import app.chart.model.VolumeProfileIndicator;
import app.chart.model.WeightedAverageIndicator;
import app.chart.model.WilliamsRangeIndicator;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.Candle;

import com.google.gson.Gson;

import java.util.ArrayList;

import rx.Scheduler;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads price candles (klines) of a market from the exchange for the charts and sparklines, and
 * computes the chart indicators from them for the order form and the chart screens.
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

    /**
     * Keeps the edited parameters of an indicator, in the settings that the order form and the
     * chart screens share; the next calculation uses them.
     */
    public void saveIndicator(ChartIndicatorData indicator) {
        if (indicator != null && indicator.getName() != null) {
            indicator.clearSeries();
            indicatorPrefs().edit().putString("params:" + indicator.getName(), new Gson().toJson(indicator)).apply();
            indicatorsDirty = true;
        }
    }

    /** A new copy of the indicator of that name with its saved (or default) parameters, for the parameter editor. */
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
        ChartIndicatorData indicator = defaultIndicator(name);
        String saved = indicator != null ? indicatorPrefs().getString("params:" + name, null) : null;
        return saved != null ? new Gson().fromJson(saved, indicator.getClass()) : indicator;
    }

    /** The indicators the choosers name (IndicatorNames), with their usual parameters. */
    private static ChartIndicatorData defaultIndicator(String name) {
        if (name == null || name.isEmpty()) return null;
        switch (name) {
            case "MA": return new MovingAverageIndicator(7);
            case "EMA": return new ExponentialAverageIndicator(12);
            case "WMA": return new WeightedAverageIndicator(9);
            case "BOLL": return new BollingerBandsIndicator(20, 2.0);
            case "SAR": return new ParabolicSarIndicator(0.02, 0.2);
            case "KC": return new KeltnerChannelIndicator(20, 10);
            case "ICHIMOKU": return new IchimokuIndicator(9, 26, 52, 26);
            case "VOL": return new VolumeIndicator();
            case "VOLMA": return new VolumeAverageIndicator(20);
            case "VPVR": return new VolumeProfileIndicator(24, 1000000000);
            case "MACD": return new MacdIndicator(12, 26, 9);
            case "RSI": return new RsiIndicator(14);
            case "KDJ": return new StochasticIndicator(9, 3, 3);
            case "CCI": return new CommodityChannelIndicator(20);
            case "ATR": return new AverageTrueRangeIndicator(14);
            case "ADX": return new AverageDirectionalIndicator(14);
            case "AROON": return new AroonIndicator(14, 9);
            case "MFI": return new MoneyFlowIndicator(14);
            case "MOM": return new MomentumIndicator(10);
            case "WR": return new WilliamsRangeIndicator(14);
            default: return null;
        }
    }

    // Every series has a value at every candle: at the start of a series, where fewer candles
    // than the period exist, the window is the candles so far (ChartDataUtils draws each series
    // from the first candle on and stops at the first candle without values).

    /** First index of the window of the period that ends at i. */
    private static int from(int i, int period) {
        return Math.max(0, i - Math.max(1, period) + 1);
    }

    private static ArrayList<Double> sma(ArrayList<Double> values, int period) {
        ArrayList<Double> out = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            double sum = 0;
            for (int j = from(i, period); j <= i; j++) sum += values.get(j);
            out.add(sum / (i - from(i, period) + 1));
        }
        return out;
    }

    /** EMA (k = 2/(period+1)); up to index period-1 the average of the values so far, so that it starts from the SMA of the first period values. */
    private static ArrayList<Double> ema(ArrayList<Double> values, int period) {
        return smooth(values, period, 2.0 / (Math.max(1, period) + 1));
    }

    /** Wilder's smoothing (k = 1/period), started the same way. */
    private static ArrayList<Double> wilder(ArrayList<Double> values, int period) {
        return smooth(values, period, 1.0 / Math.max(1, period));
    }

    private static ArrayList<Double> smooth(ArrayList<Double> values, int period, double k) {
        ArrayList<Double> out = sma(values, period);
        for (int i = Math.max(1, period); i < values.size(); i++) out.set(i, values.get(i) * k + out.get(i - 1) * (1 - k));
        return out;
    }

    private static double highest(ArrayList<Candle> candles, int i, int period) {
        double hi = Double.NEGATIVE_INFINITY;
        for (int j = from(i, period); j <= i; j++) hi = Math.max(hi, candles.get(j).getHigh());
        return hi;
    }

    private static double lowest(ArrayList<Candle> candles, int i, int period) {
        double lo = Double.POSITIVE_INFINITY;
        for (int j = from(i, period); j <= i; j++) lo = Math.min(lo, candles.get(j).getLow());
        return lo;
    }

    /** True range: the high-low range widened to the previous close. */
    private static ArrayList<Double> trueRange(ArrayList<Candle> candles) {
        ArrayList<Double> out = new ArrayList<>();
        for (int i = 0; i < candles.size(); i++) {
            Candle c = candles.get(i);
            double prev = i > 0 ? candles.get(i - 1).getClose() : c.getClose();
            out.add(Math.max(c.getHigh(), prev) - Math.min(c.getLow(), prev));
        }
        return out;
    }

    /** 100 - 100 / (1 + up/down); 50 where nothing moved. */
    private static double ratioIndex(double up, double down) {
        if (down == 0) return up == 0 ? 50.0 : 100.0;
        return 100 - 100 / (1 + up / down);
    }

    /** a + factor x b, value by value. */
    private static ArrayList<Double> combine(ArrayList<Double> a, ArrayList<Double> b, double factor) {
        ArrayList<Double> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) out.add(a.get(i) + factor * b.get(i));
        return out;
    }

    private void computeIndicator(ChartIndicatorData indicator, ArrayList<Candle> candles) {
        indicator.clearSeries();
        int n = candles.size();
        ArrayList<Double> close = new ArrayList<>();
        ArrayList<Double> volume = new ArrayList<>();
        ArrayList<Double> typical = new ArrayList<>();
        for (Candle c : candles) {
            close.add(c.getClose());
            volume.add(c.getVolume());
            typical.add((c.getHigh() + c.getLow() + c.getClose()) / 3);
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
            for (int i = 0; i < n; i++) {
                double num = 0, den = 0;
                for (int j = from(i, p); j <= i; j++) { num += close.get(j) * (j - from(i, p) + 1); den += j - from(i, p) + 1; }
                out.add(num / den);
            }
            indicator.addSeries("WMA(" + p + ")", out);
        } else if (indicator instanceof BollingerBandsIndicator) {
            BollingerBandsIndicator b = (BollingerBandsIndicator) indicator;
            ArrayList<Double> mid = sma(close, b.getPeriod()), up = new ArrayList<>(), dn = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double var = 0;
                for (int j = from(i, b.getPeriod()); j <= i; j++) var += Math.pow(close.get(j) - mid.get(i), 2);
                double sd = Math.sqrt(var / (i - from(i, b.getPeriod()) + 1));
                up.add(mid.get(i) + b.getDeviation() * sd);
                dn.add(mid.get(i) - b.getDeviation() * sd);
            }
            indicator.addSeries("UP", up);
            indicator.addSeries("MB", mid);
            indicator.addSeries("DN", dn);
        } else if (indicator instanceof ParabolicSarIndicator) {
            // Wilder's parabolic SAR: it follows the extreme point of the trend with an
            // acceleration growing by step (up to maximum) at each new extreme, and turns over
            // when the price crosses it.
            ParabolicSarIndicator sar = (ParabolicSarIndicator) indicator;
            ArrayList<Double> out = new ArrayList<>();
            boolean rising = n < 2 || close.get(1) >= close.get(0);
            double af = sar.getStep(), ep = 0, value = 0;
            for (int i = 0; i < n; i++) {
                Candle c = candles.get(i);
                if (i == 0) {
                    value = rising ? c.getLow() : c.getHigh();
                    ep = rising ? c.getHigh() : c.getLow();
                } else {
                    value += af * (ep - value);
                    Candle prev = candles.get(i - 1), prev2 = candles.get(Math.max(0, i - 2));
                    value = rising ? Math.min(value, Math.min(prev.getLow(), prev2.getLow())) : Math.max(value, Math.max(prev.getHigh(), prev2.getHigh()));
                    if (rising ? c.getLow() < value : c.getHigh() > value) {
                        rising = !rising;
                        value = ep;
                        ep = rising ? c.getHigh() : c.getLow();
                        af = sar.getStep();
                    } else if (rising ? c.getHigh() > ep : c.getLow() < ep) {
                        ep = rising ? c.getHigh() : c.getLow();
                        af = Math.min(af + sar.getStep(), sar.getMaximum());
                    }
                }
                out.add(value);
            }
            indicator.addSeries("SAR", out);
        } else if (indicator instanceof KeltnerChannelIndicator) {
            // EMA of the close with bands two average true ranges away.
            KeltnerChannelIndicator kc = (KeltnerChannelIndicator) indicator;
            ArrayList<Double> mid = ema(close, kc.getPeriod()), atr = wilder(trueRange(candles), kc.getAtrPeriod());
            indicator.addSeries("UP", combine(mid, atr, 2));
            indicator.addSeries("MID", mid);
            indicator.addSeries("DN", combine(mid, atr, -2));
        } else if (indicator instanceof IchimokuIndicator) {
            // Conversion and base lines are midpoints of the high-low range; the two leading
            // spans are drawn displacement candles ahead and the lagging span (last, as it ends
            // displacement candles early) that far behind.
            IchimokuIndicator ich = (IchimokuIndicator) indicator;
            int d = Math.max(0, ich.getDisplacement());
            ArrayList<Double> conversion = new ArrayList<>(), base = new ArrayList<>(), spanA = new ArrayList<>(), spanB = new ArrayList<>(), lagging = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                conversion.add((highest(candles, i, ich.getConversionPeriod()) + lowest(candles, i, ich.getConversionPeriod())) / 2);
                base.add((highest(candles, i, ich.getBasePeriod()) + lowest(candles, i, ich.getBasePeriod())) / 2);
            }
            for (int i = 0; i < n; i++) {
                int j = Math.max(0, i - d);
                spanA.add((conversion.get(j) + base.get(j)) / 2);
                spanB.add((highest(candles, j, ich.getSpanPeriod()) + lowest(candles, j, ich.getSpanPeriod())) / 2);
                if (i + d < n) lagging.add(close.get(i + d));
            }
            indicator.addSeries("TENKAN", conversion);
            indicator.addSeries("KIJUN", base);
            indicator.addSeries("SPAN A", spanA);
            indicator.addSeries("SPAN B", spanB);
            indicator.addSeries("CHIKOU", lagging);
        } else if (indicator instanceof RsiIndicator) {
            // Wilder's RSI: smoothed gains against smoothed losses of the close-to-close changes.
            int p = ((RsiIndicator) indicator).getPeriod();
            ArrayList<Double> gains = new ArrayList<>(), losses = new ArrayList<>(), out = new ArrayList<>();
            for (int i = 1; i < n; i++) {
                gains.add(Math.max(close.get(i) - close.get(i - 1), 0));
                losses.add(Math.max(close.get(i - 1) - close.get(i), 0));
            }
            ArrayList<Double> up = wilder(gains, p), down = wilder(losses, p);
            for (int i = 0; i < n; i++) out.add(i == 0 ? 50.0 : ratioIndex(up.get(i - 1), down.get(i - 1)));
            indicator.addSeries("RSI(" + p + ")", out);
        } else if (indicator instanceof MacdIndicator) {
            MacdIndicator m = (MacdIndicator) indicator;
            ArrayList<Double> dif = combine(ema(close, m.getFastPeriod()), ema(close, m.getSlowPeriod()), -1);
            ArrayList<Double> dea = ema(dif, m.getSignalPeriod());
            indicator.addSeries("DIF", dif);
            indicator.addSeries("DEA", dea);
            indicator.addSeries("MACD", combine(dif, dea, -1));
        } else if (indicator instanceof StochasticIndicator) {
            // Slow stochastic: %K is the close's place in the kPeriod high-low range smoothed
            // over smoothing candles, D its dPeriod average, J = 3K - 2D.
            StochasticIndicator st = (StochasticIndicator) indicator;
            ArrayList<Double> raw = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double hi = highest(candles, i, st.getKPeriod()), lo = lowest(candles, i, st.getKPeriod());
                raw.add(hi == lo ? 50.0 : (close.get(i) - lo) / (hi - lo) * 100);
            }
            ArrayList<Double> k = sma(raw, st.getSmoothing()), d = sma(k, st.getDPeriod());
            indicator.addSeries("K", k);
            indicator.addSeries("D", d);
            indicator.addSeries("J", combine(combine(k, k, 2), d, -2));
        } else if (indicator instanceof CommodityChannelIndicator) {
            // (typical price - its average) / (0.015 x mean absolute deviation).
            int p = ((CommodityChannelIndicator) indicator).getPeriod();
            ArrayList<Double> mean = sma(typical, p), out = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double dev = 0;
                for (int j = from(i, p); j <= i; j++) dev += Math.abs(typical.get(j) - mean.get(i));
                dev /= i - from(i, p) + 1;
                out.add(dev == 0 ? 0.0 : (typical.get(i) - mean.get(i)) / (0.015 * dev));
            }
            indicator.addSeries("CCI(" + p + ")", out);
        } else if (indicator instanceof AverageTrueRangeIndicator) {
            int p = ((AverageTrueRangeIndicator) indicator).getPeriod();
            indicator.addSeries("ATR(" + p + ")", wilder(trueRange(candles), p));
        } else if (indicator instanceof AverageDirectionalIndicator) {
            // Wilder's directional movement: +DI/-DI from the smoothed up and down moves over the
            // smoothed true range, ADX the smoothed DX = |+DI - -DI| / (+DI + -DI).
            int p = ((AverageDirectionalIndicator) indicator).getPeriod();
            ArrayList<Double> plusMove = new ArrayList<>(), minusMove = new ArrayList<>(), plus = new ArrayList<>(), minus = new ArrayList<>(), dx = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double up = i > 0 ? candles.get(i).getHigh() - candles.get(i - 1).getHigh() : 0;
                double down = i > 0 ? candles.get(i - 1).getLow() - candles.get(i).getLow() : 0;
                plusMove.add(up > down && up > 0 ? up : 0.0);
                minusMove.add(down > up && down > 0 ? down : 0.0);
            }
            ArrayList<Double> range = wilder(trueRange(candles), p), up = wilder(plusMove, p), down = wilder(minusMove, p);
            for (int i = 0; i < n; i++) {
                plus.add(range.get(i) == 0 ? 0.0 : 100 * up.get(i) / range.get(i));
                minus.add(range.get(i) == 0 ? 0.0 : 100 * down.get(i) / range.get(i));
                double sum = plus.get(i) + minus.get(i);
                dx.add(sum == 0 ? 0.0 : 100 * Math.abs(plus.get(i) - minus.get(i)) / sum);
            }
            indicator.addSeries("ADX(" + p + ")", wilder(dx, p));
            indicator.addSeries("+DI", plus);
            indicator.addSeries("-DI", minus);
        } else if (indicator instanceof AroonIndicator) {
            // Aroon up/down: how recent the highest high and the lowest low of the last period+1
            // candles are, in %; the oscillator (up - down) averaged over signalPeriod.
            AroonIndicator ar = (AroonIndicator) indicator;
            int p = Math.max(1, ar.getPeriod());
            ArrayList<Double> up = new ArrayList<>(), down = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int hi = i, lo = i;
                for (int j = i; j >= Math.max(0, i - p); j--) {
                    if (candles.get(j).getHigh() > candles.get(hi).getHigh()) hi = j;
                    if (candles.get(j).getLow() < candles.get(lo).getLow()) lo = j;
                }
                up.add(100.0 * (p - (i - hi)) / p);
                down.add(100.0 * (p - (i - lo)) / p);
            }
            indicator.addSeries("UP", up);
            indicator.addSeries("DOWN", down);
            indicator.addSeries("OSC", sma(combine(up, down, -1), ar.getSignalPeriod()));
        } else if (indicator instanceof MoneyFlowIndicator) {
            // Money flow index: RSI-like ratio of the money flow (typical price x volume) of
            // candles whose typical price rose to that of candles whose typical price fell.
            int p = ((MoneyFlowIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double rising = 0, falling = 0;
                for (int j = Math.max(1, from(i, p)); j <= i; j++) {
                    double flow = typical.get(j) * volume.get(j);
                    if (typical.get(j) > typical.get(j - 1)) rising += flow;
                    else if (typical.get(j) < typical.get(j - 1)) falling += flow;
                }
                out.add(ratioIndex(rising, falling));
            }
            indicator.addSeries("MFI(" + p + ")", out);
        } else if (indicator instanceof MomentumIndicator) {
            int p = ((MomentumIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < n; i++) out.add(close.get(i) - close.get(Math.max(0, i - p)));
            indicator.addSeries("MOM(" + p + ")", out);
        } else if (indicator instanceof WilliamsRangeIndicator) {
            int p = ((WilliamsRangeIndicator) indicator).getPeriod();
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                double hi = highest(candles, i, p), lo = lowest(candles, i, p);
                out.add(hi == lo ? -50.0 : (hi - close.get(i)) / (hi - lo) * -100);
            }
            indicator.addSeries("WR(" + p + ")", out);
        } else if (indicator instanceof VolumeIndicator) {
            indicator.addSeries("VOL", volume);
        } else if (indicator instanceof VolumeAverageIndicator) {
            int p = ((VolumeAverageIndicator) indicator).getPeriod();
            indicator.addSeries("MAVOL(" + p + ")", sma(volume, p));
        } else if (indicator instanceof VolumeProfileIndicator) {
            // Volume profile: the volume of the latest candles (as many as stay within
            // volumeLimit, at least one) shared out over period equal price rows by typical
            // price; the series is the point of control, the middle of the row with most volume.
            VolumeProfileIndicator vp = (VolumeProfileIndicator) indicator;
            int rows = Math.max(1, vp.getPeriod());
            ArrayList<Double> out = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int start = i;
                double total = volume.get(i);
                while (start > 0 && total + volume.get(start - 1) <= vp.getVolumeLimit()) total += volume.get(--start);
                double hi = highest(candles, i, i - start + 1), lo = lowest(candles, i, i - start + 1), step = (hi - lo) / rows;
                double[] profile = new double[rows];
                for (int j = start; j <= i; j++) profile[step == 0 ? 0 : Math.min(rows - 1, (int) ((typical.get(j) - lo) / step))] += volume.get(j);
                int top = 0;
                for (int r = 1; r < rows; r++) if (profile[r] > profile[top]) top = r;
                out.add(lo + step * (top + 0.5));
            }
            indicator.addSeries("POC", out);
        }
    }
}
