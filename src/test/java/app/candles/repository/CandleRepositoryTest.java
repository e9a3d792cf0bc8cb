/*
 * Checks the indicator maths of CandleRepository against values worked by hand. The repository
 * runs on immediate schedulers, so calculateIndicators hands its results to the callback before it
 * returns. Three indicator parameter sets are saved first. Six candles are then fed once for the
 * main-chart pair and once for the oscillator. The value helper reads one line of one indicator at
 * one candle.
 */
package app.candles.repository;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chart.model.BollingerBandsIndicator;
import app.chart.model.ChartIndicatorData;
import app.chart.model.MovingAverageIndicator;
import app.chart.model.RsiIndicator;
import app.exchange.model.Candle;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CandleRepositoryTest {

    /** Closes 10, 12, 11, 13, 15, 14 with the editor's parameters MA(3), BOLL(3, 2) and RSI(3), worked out by hand. */
    @Test
    public void averagesBandsAndOscillatorsFollowTheirDefinitionsWithTheSavedParameters() {
        // Both schedulers are immediate, so the lists below are already filled when the asserts
        // run; the test relies on that.
        CandleRepository repository = new CandleRepository(Schedulers.immediate(), Schedulers.immediate(), RuntimeEnvironment.getApplication());
        repository.saveIndicator(new MovingAverageIndicator(3));
        repository.saveIndicator(new BollingerBandsIndicator(3, 2));
        repository.saveIndicator(new RsiIndicator(3));
        ArrayList<Candle> candles = new ArrayList<>();
        for (double close : new double[]{10, 12, 11, 13, 15, 14}) {
            Candle candle = new Candle();
            candle.setOpen(close);
            // High and low sit one point either side of the close, but every expected value below
            // is worked from the closes alone.
            candle.setHigh(close + 1);
            candle.setLow(close - 1);
            candle.setClose(close);
            candles.add(candle);
        }
        List<ChartIndicatorData> main = new ArrayList<>();
        // The asserts take main.get(0) as the MA and main.get(1) as BOLL, so results must come
        // back in the order the names are listed.
        repository.calculateIndicators("MA,BOLL", candles, true, main::addAll);
        List<ChartIndicatorData> oscillators = new ArrayList<>();
        repository.calculateIndicators("RSI", candles, false, oscillators::addAll);

        // averages: (13 + 15 + 14) / 3; the chart draws from the first candle, so the series starts with the candles so far
        assertEquals(14, value(main.get(0), 5, 0), 1e-9);
        // At candle 1 only 10 and 12 exist, so the average is (10 + 12) / 2 = 11.
        assertEquals(11, value(main.get(0), 1, 0), 1e-9);
        // bands: 14 +- 2 x sqrt(((13-14)^2 + (15-14)^2 + 0) / 3)
        assertEquals(14 + 2 * Math.sqrt(2.0 / 3), value(main.get(1), 5, 0), 1e-9);
        // Series 0 of BOLL is the upper band and series 2 is the lower one.
        assertEquals(14 - 2 * Math.sqrt(2.0 / 3), value(main.get(1), 5, 2), 1e-9);
        // oscillators: Wilder's RSI, gains 2, 0, 2, 2, 0 and losses 0, 1, 0, 0, 1: 80 after three changes, then 100 - 100 / (1 + 28/13)
        assertEquals(80, value(oscillators.get(0), 3, 0), 1e-9);
        // At candle 3 the changes +2, -1, +2 give average gain 4/3 and average loss 1/3, so RS = 4
        // and RSI = 80. Smoothing as (prev x 2 + change) / 3 gives gain 14/9 and loss 2/9 at
        // candle 4, then 28/27 and 13/27 at candle 5, so RS = 28/13.
        assertEquals(100 - 100 / (1 + 28.0 / 13), value(oscillators.get(0), 5, 0), 1e-9);
    }

    /**
     * getValues(candle) yields pairs whose second element is the value as text, which is parsed
     * back to a double.
     */
    private static double value(ChartIndicatorData indicator, int candle, int series) {
        return Double.parseDouble(indicator.getValues(candle).get(series).second);
    }
}
