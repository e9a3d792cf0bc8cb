/*
 * Holds one chart candle: its start date, its open, high, low and close prices, and its volume and
 * base volume, each with its own setter. Several getters are aliases: getDate and getTime return
 * the same Date, and getClose, getClosePrice and getValue all return the close.
 */
package app.exchange.model;

import java.util.Calendar;
import java.util.Date;

/** One candle (kline) of a price chart. */
public class Candle {
    Date date;
    double open;
    double high;
    double low;
    double close;
    double volume;
    double baseVolume;

    public Date getDate() {
        return date;
    }

    public Date getTime() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }

    public double getClosePrice() {
        return close;
    }

    public double getValue() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setBaseVolume(double baseVolume) {
        this.baseVolume = baseVolume;
    }

    /**
     * True only when the date is off midnight in the JVM's default time zone, judged by hour and
     * minute alone. So 09:30 gives true, 00:00 gives false, and 00:00:45 also gives false because
     * seconds are ignored. A null date gives false.
     */
    public boolean isIntraday() {
        if (date == null) return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 0;
    }
}
