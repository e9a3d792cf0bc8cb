/*
 * Checks how FormatUtils formats numbers, amounts and parse-ready decimals under the process-wide
 * AppLocale. Each test sets the locale it needs, and the @After hook puts it back to US so a
 * German locale never leaks into a later test.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class FormatUtilsTest {

    @After
    public void resetLocale() {
        AppLocale.locale = Locale.US;
    }

    @Test
    public void numbersFollowTheAppLocaleAndPrecision() {
        AppLocale.locale = Locale.US;
        assertEquals("1,234.57", FormatUtils.formatNumber(1234.5678, true, false, 2, 2));
        assertEquals("5.00", FormatUtils.formatNumber(5, false, false, 8, 2));
        assertEquals("1.23M", FormatUtils.formatNumber(1234567, false, true, 2, 2));
        AppLocale.locale = Locale.GERMANY;
        assertEquals("1.234,57", FormatUtils.formatNumber(1234.5678, true, false, 2, 2));
    }

    @Test
    public void amountsTakeTheirDecimalsFromThePrice() {
        AppLocale.locale = Locale.US;
        // The decimals come from the price, not the precision argument: with a price of 30000 the
        // amount keeps seven places, and with a price of 0.01 it keeps none.
        assertEquals("0.1234568", FormatUtils.formatAmount(0.123456789, 30000, false, 8));
        assertEquals("12", FormatUtils.formatAmount(12.3456, 0.01, false, 8));
    }

    @Test
    public void roundingForParsingCutsTowardZeroWithADot() {
        AppLocale.locale = Locale.GERMANY;
        // Even under a German locale the result uses a dot and drops digits rather than rounding,
        // for negatives too.
        assertEquals("1.23", FormatUtils.roundToDecimals(1.239, 2));
        assertEquals("-1.23", FormatUtils.roundToDecimals(-1.239, 2));
    }
}
