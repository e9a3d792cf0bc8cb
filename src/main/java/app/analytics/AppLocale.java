package app.analytics;

import java.util.Locale;

/** The locale the app formats numbers with; FormatUtils.init sets it from the context. */
public class AppLocale {

    public static Locale locale = Locale.getDefault();
}
