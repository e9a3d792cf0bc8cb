package app.analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date text conversions with caller-supplied formats. */
public class DateUtils {

    /** The date in the format; "" for a null date. */
    public static String format(Date date, SimpleDateFormat format) {
        if (date == null) {
            return "";
        }
        return format.format(date);
    }

    /** The text parsed with the format, or null when it is null or does not match. */
    public static Date parse(String text, SimpleDateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The text read with {@code from} and written with {@code to}; "" when it cannot be read. */
    public static String convert(String text, SimpleDateFormat from, SimpleDateFormat to) {
        Date date = parse(text, from);
        return date != null ? to.format(date) : "";
    }
}
