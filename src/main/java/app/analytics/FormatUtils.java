package app.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for numbers, prices, symbols, icons, theme colours and the soft keyboard, all
 * formatting with {@link AppLocale#locale}.
 */
public class FormatUtils {

    /** Quote currencies whose amounts are shown with two decimals, like money. */
    private static final String[] FIAT_LIKE = {"USD", "USDT", "USDC", "BUSD", "TUSD", "HUSD", "USDD", "DAI",
            "EUR", "GBP", "JPY", "TRY", "RUB", "BRL", "AUD", "CAD", "CHF", "CNY", "KRW", "UAH"};

    /** Base of the coin icon URLs; the icon name and ".png" are appended. */
    private static final String ICON_BASE_URL = "https://coin-icons.example/";

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Currency that the one-argument formats (formatPrice(double) …) format for; see setCurrency. */
    private static String currency = "";

    // ------------------------------------------------------------------ set-up

    /** Takes the locale of the given context as the app locale used by every format. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale != null) {
            AppLocale.locale = locale;
        }
    }

    /**
     * Sets the currency for the one-argument formats: fiat-like currencies get two decimals,
     * anything else up to eight.
     */
    public static void setCurrency(String currency) {
        FormatUtils.currency = currency != null ? currency : "";
    }

    // ------------------------------------------------------------------ numbers

    /**
     * The general number format. grouping adds thousands separators; compact shortens values of
     * 1000 and more to K, M or B (1234567 gives "1.23M" with 2 decimals). maxDecimals and
     * minDecimals bound the fraction digits; trailing zeros beyond minDecimals are dropped.
     * Rounds half up. For example (0.1234567891, false, false, 8, 2) gives "0.12345679" and
     * (5, false, false, 8, 2) gives "5.00".
     */
    public static String formatNumber(double value, boolean grouping, boolean compact, int maxDecimals, int minDecimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        String suffix = "";
        if (compact) {
            double abs = Math.abs(value);
            if (abs >= 1_000_000_000d) {
                value /= 1_000_000_000d;
                suffix = "B";
            } else if (abs >= 1_000_000d) {
                value /= 1_000_000d;
                suffix = "M";
            } else if (abs >= 1_000d) {
                value /= 1_000d;
                suffix = "K";
            }
        }
        int max = Math.max(0, maxDecimals);
        int min = Math.max(0, Math.min(minDecimals, max));
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        format.setGroupingUsed(grouping);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setMaximumFractionDigits(max);
        format.setMinimumFractionDigits(min);
        return format.format(value) + suffix;
    }

    /** formatNumber with exactly {@code decimals} fraction digits. */
    public static String formatNumber(double value, boolean grouping, boolean compact, int decimals) {
        return formatNumber(value, grouping, compact, decimals, decimals);
    }

    /** formatNumber with two decimals, as volumes are shown. */
    public static String formatNumber(double value, boolean grouping, boolean compact) {
        return formatNumber(value, grouping, compact, 2, 2);
    }

    /**
     * Up to {@code maxDecimals} fraction digits with trailing zeros dropped: (25.0, 2, true) gives
     * "25", (0.50000000, 8, false) gives "0.5".
     */
    public static String formatNumber(double value, int maxDecimals, boolean grouping) {
        return formatNumber(value, grouping, false, maxDecimals, 0);
    }

    /** Same as formatPrice(double). */
    public static String formatNumber(double value) {
        return formatPrice(value);
    }

    /**
     * The value in the currency set by setCurrency: two fixed decimals with grouping for a
     * fiat-like currency ("1,234.50"), otherwise up to eight decimals ("0.00012345").
     */
    public static String formatPrice(double value) {
        if (isFiatLike(currency)) {
            return formatNumber(value, true, false, 2, 2);
        }
        return formatNumber(value, true, false, 8, 0);
    }

    /** Exactly {@code decimals} fraction digits with grouping: (1234.5, 2) gives "1,234.50". */
    public static String formatPrice(double value, int decimals) {
        return formatNumber(value, true, false, decimals, decimals);
    }

    /** Same as formatPrice(double). */
    public static String formatAmount(double value) {
        return formatPrice(value);
    }

    /** Same as formatPrice(double, int). */
    public static String formatAmount(double value, int decimals) {
        return formatPrice(value, decimals);
    }

    /** Same as formatNumber(double, int, boolean). */
    public static String formatAmount(double value, int maxDecimals, boolean grouping) {
        return formatNumber(value, maxDecimals, grouping);
    }

    /** Same as formatNumber(double, boolean, boolean, int). */
    public static String formatAmount(double value, boolean grouping, boolean compact, int decimals) {
        return formatNumber(value, grouping, compact, decimals);
    }

    /** Same as formatNumber(double, boolean, boolean, int, int). */
    public static String formatAmount(double value, boolean grouping, boolean compact, int maxDecimals, int minDecimals) {
        return formatNumber(value, grouping, compact, maxDecimals, minDecimals);
    }

    /** The value formatted for the given currency, by the rule of formatPrice(double). */
    public static String formatAmount(double value, String currency) {
        if (isFiatLike(currency)) {
            return formatNumber(value, true, false, 2, 2);
        }
        return formatNumber(value, true, false, 8, 0);
    }

    /**
     * A quantity traded at {@code reference} (a price): the dearer the unit, the more decimals, so
     * that one step is worth about a hundredth of the quote. A reference of 100 gives 4 decimals,
     * 30000 gives 7, 0.01 gives 0; never more than {@code maxDecimals}. Trailing zeros are dropped.
     */
    public static String formatAmount(double amount, double reference, boolean grouping, int maxDecimals) {
        int decimals = maxDecimals;
        double ref = Math.abs(reference);
        if (ref > 0 && !Double.isInfinite(ref) && !Double.isNaN(ref)) {
            decimals = (int) Math.ceil(Math.log10(ref)) + 2;
            decimals = Math.max(0, Math.min(maxDecimals, decimals));
        }
        return formatNumber(amount, grouping, false, decimals, 0);
    }

    /** Same as formatPrice(double). */
    public static String formatValue(double value) {
        return formatPrice(value);
    }

    /** Same as formatPrice(double, int). */
    public static String formatValue(double value, int decimals) {
        return formatPrice(value, decimals);
    }

    /** Same as formatNumber(double, int, boolean). */
    public static String formatValue(double value, int maxDecimals, boolean grouping) {
        return formatNumber(value, maxDecimals, grouping);
    }

    /** Same as formatNumber(double, boolean, boolean, int). */
    public static String formatValue(double value, boolean grouping, boolean compact, int decimals) {
        return formatNumber(value, grouping, compact, decimals);
    }

    /** Same as formatNumber(double, boolean, boolean, int, int). */
    public static String formatValue(double value, boolean grouping, boolean compact, int maxDecimals, int minDecimals) {
        return formatNumber(value, grouping, compact, maxDecimals, minDecimals);
    }

    /** Same as formatNumber(double, boolean, boolean, int, int). */
    public static String formatPrice(double value, boolean grouping, boolean compact, int maxDecimals, int minDecimals) {
        return formatNumber(value, grouping, compact, maxDecimals, minDecimals);
    }

    /**
     * Money amount with two decimals: (1234.5, true) gives "1,234.50", (1234.5, false)
     * "1234.50".
     */
    public static String formatCurrency(double value, boolean grouping) {
        return formatNumber(value, grouping, false, 2, 2);
    }

    /** A percentage with up to two decimals and no grouping: 0.5 gives "0.5". */
    public static String formatPercent(double value) {
        return formatNumber(value, false, false, 2, 0);
    }

    /** Chart axis label: as formatPrice(double). */
    public static String formatAxisValue(float value) {
        return formatPrice(value);
    }

    /**
     * A size text from a "########.########" pattern gets its leading zero back: ".5BTC" becomes
     * "0.5BTC" and "-.5" becomes "-0.5".
     */
    public static String formatSize(String size) {
        if (size == null || size.isEmpty()) {
            return size;
        }
        char separator = DecimalFormatSymbols.getInstance(AppLocale.locale).getDecimalSeparator();
        if (size.charAt(0) == separator) {
            return "0" + size;
        }
        if (size.length() > 1 && size.charAt(0) == '-' && size.charAt(1) == separator) {
            return "-0" + size.substring(1);
        }
        return size;
    }

    /**
     * An ISO-8601 billing period as text: "P3D" gives "3 days", "P1W" "1 week", "P1M" "1 month",
     * "P1Y" "1 year". Anything else is returned unchanged.
     */
    public static String formatPeriod(String period) {
        if (period == null || period.length() < 3 || Character.toUpperCase(period.charAt(0)) != 'P') {
            return period;
        }
        String body = period.substring(1, period.length() - 1);
        char unit = Character.toUpperCase(period.charAt(period.length() - 1));
        int count;
        try {
            count = Integer.parseInt(body);
        } catch (NumberFormatException e) {
            return period;
        }
        String name;
        switch (unit) {
            case 'D': name = "day"; break;
            case 'W': name = "week"; break;
            case 'M': name = "month"; break;
            case 'Y': name = "year"; break;
            default: return period;
        }
        return count + " " + name + (count == 1 ? "" : "s");
    }

    // ------------------------------------------------------------------ rounding

    /**
     * Cuts the value to {@code decimals} fraction digits (toward zero) as plain text with a "."
     * separator, for Double.valueOf: (1.23456, 2) gives "1.23", (-1.239, 2) "-1.23". A negative
     * precision keeps the value.
     */
    public static String roundToDecimals(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal decimal = new BigDecimal(String.valueOf(value));
        if (decimals >= 0) {
            decimal = decimal.setScale(decimals, RoundingMode.DOWN);
        }
        return decimal.toPlainString();
    }

    /** True for text that parses as a finite number ("1.5", "-2", "3e2"); false for null/blank. */
    public static boolean isValidNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            double value = Double.parseDouble(text.trim());
            return !Double.isNaN(value) && !Double.isInfinite(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ currencies and symbols

    /** True for fiat money and the dollar stablecoins (case-insensitive). */
    public static boolean isFiatLike(String currency) {
        if (currency == null) {
            return false;
        }
        for (String fiat : FIAT_LIKE) {
            if (fiat.equalsIgnoreCase(currency.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A symbol in one spelling: separators "-", "_", "/" and blanks removed, upper case.
     * "btc_usdt" and "BTC-USDT" give "BTCUSDT"; null gives "".
     */
    public static String normalizeSymbol(String symbol) {
        if (symbol == null) {
            return "";
        }
        return symbol.replace("-", "").replace("_", "").replace("/", "").replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * Drops a parenthesised part and the blanks around it: "usdt(trc20)" gives "usdt",
     * "btc (old)" gives "btc".
     */
    public static String stripParentheses(String symbol) {
        if (symbol == null) {
            return null;
        }
        return symbol.replaceAll("\\s*\\([^)]*\\)\\s*", "").trim();
    }

    /** Replaces every occurrence of {@code target} in {@code text}; a null text gives "". */
    public static String replace(String text, String target, String replacement) {
        if (text == null) {
            return "";
        }
        if (target == null || target.isEmpty()) {
            return text;
        }
        return text.replace(target, replacement != null ? replacement : "");
    }

    /**
     * The currency of a market for labels and logos: separators removed and upper case, with
     * XBT as BTC. "xbt_usd" gives "BTCUSD"; null gives "".
     */
    public static String currencyName(String market) {
        return normalizeSymbol(market).replace("XBT", "BTC");
    }

    /** A market as shown in tab titles: upper case, "_" and "-" as "/" ("btc_usdt" gives "BTC/USDT"). */
    public static String displayMarketName(String market) {
        if (market == null) {
            return "";
        }
        return market.trim().replace("_", "/").replace("-", "/").toUpperCase(Locale.ROOT);
    }

    /** True for the futures account/market types "FUTURES" and "FUT_COIN_M" (any "FUT…"). */
    public static boolean isFuturesMarket(String market) {
        return market != null && market.trim().toUpperCase(Locale.ROOT).startsWith("FUT");
    }

    /** True for coin-margined futures, "FUT_COIN_M". */
    public static boolean isCoinMarginedMarket(String market) {
        return market != null && market.trim().equalsIgnoreCase("FUT_COIN_M");
    }

    /** Futures and margin accounts hold positions; spot accounts do not. */
    public static boolean hasPositions(String accountType) {
        if (accountType == null) {
            return false;
        }
        String type = accountType.trim().toUpperCase(Locale.ROOT);
        return isFuturesMarket(type) || type.startsWith("MARGIN") || type.equals("CROSS") || type.equals("ISOLATED");
    }

    /**
     * The icon URL of a currency: the name lower-cased, XBT as BTC, a leading digit prefixed with
     * "_" ("1inch" gives ".../_1inch.png"). A null or blank name gives "" (no icon).
     */
    public static String getCurrencyIconUrl(String currency, Context context) {
        if (currency == null || currency.trim().isEmpty()) {
            return "";
        }
        String name = currency.trim().toLowerCase(Locale.ROOT).replace("xbt", "btc");
        if (Character.isDigit(name.charAt(0))) {
            name = "_" + name;
        }
        return ICON_BASE_URL + name + ".png";
    }

    /** Same as getCurrencyIconUrl. */
    public static String getIconUrl(String currency, Context context) {
        return getCurrencyIconUrl(currency, context);
    }

    /** Reads a text file from the app's assets; "" when it cannot be read. */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (Exception e) {
            return "";
        }
        return text.toString();
    }

    // ------------------------------------------------------------------ order ids

    /** Random lower-case letters and digits, used in client order ids and bot keys. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True for an id the app chose (client order id). The exchange's own order ids are all
     * digits; the app's ids ("brk…" or random letters and digits) are not.
     */
    public static boolean isClientOrderId(String orderId) {
        return orderId != null && !orderId.isEmpty() && !orderId.matches("\\d+");
    }

    /** True for an id placed through the broker, which all start with "brk". */
    public static boolean isBrokerOrderId(String orderId) {
        return orderId != null && orderId.startsWith("brk");
    }

    /**
     * True when an open order's parentId, the trade type its ticker is looked up under, is not
     * spot ("EXCHANGE"): such rows show the last price rather than the bid or ask.
     */
    public static boolean isParentLinked(String parentId) {
        return parentId != null && !parentId.trim().isEmpty() && !parentId.trim().equalsIgnoreCase("EXCHANGE");
    }

    /**
     * The client id without its last character, the sequence digit: the master's "brkAB12x0"
     * gives "brkAB12x", to which sub accounts append their index.
     */
    public static String getOrderIdPrefix(String orderId) {
        if (orderId == null || orderId.isEmpty()) {
            return "";
        }
        return orderId.substring(0, orderId.length() - 1);
    }

    /**
     * Seconds to add to exchange times. No server clock skew is measured, so the local clock is
     * taken as the server's: 0.
     */
    public static long getTimeOffsetSeconds() {
        return 0L;
    }

    /** Records the account (or contract type) being worked on in crash reports. */
    public static void logAccountEvent(String accountId) {
        FirebaseCrashlytics.getInstance().setCustomKey("account", accountId != null ? accountId : "");
    }

    // ------------------------------------------------------------------ hashing and key encryption

    /** SHA-256 of the UTF-8 text as 64 lower-case hex digits. */
    public static String hashHex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((text != null ? text : "").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts an API key with AES/ECB under the first 32 characters of {@code salt}, as Base64.
     * The same key and salt always give the same text, so stored keys can be matched.
     */
    public static String cryptKey(String value, String salt) {
        return crypt(value, salt, false);
    }

    /**
     * Encrypts an API secret or passphrase with AES/CBC under the first 32 characters of
     * {@code salt}, characters 32 to 48 being the IV, as Base64.
     */
    public static String cryptSecret(String value, String salt) {
        return crypt(value, salt, true);
    }

    private static String crypt(String value, String salt, boolean chained) {
        if (value == null || salt == null || salt.length() < (chained ? 48 : 32)) {
            return null;
        }
        try {
            SecretKeySpec key = new SecretKeySpec(salt.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher;
            if (chained) {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(salt.substring(32, 48).getBytes(StandardCharsets.UTF_8)));
            } else {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            byte[] out = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ views

    /** The colour that the context's theme gives the attribute ({@code R.attr.positiveGreen} …). */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    /** Sets the text and its colour. */
    public static void setColoredText(TextView view, String text, int color) {
        view.setText(text);
        view.setTextColor(color);
    }

    /** Hides the soft keyboard that the view is typing into. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Density pixels to whole pixels with the system display metrics. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Density pixels to pixels for the context's display. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Scaled (font) pixels to pixels for the context's display. */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Width in pixels of the text drawn in the typeface at the text size. */
    public static float measureTextWidth(String text, Typeface typeface, float textSize) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        return paint.measureText(text != null ? text : "");
    }
}
