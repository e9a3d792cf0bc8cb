package app.favorites.model;

/** A market marked as favourite: its quote currency and its label (base currency). */
public class Favorite {

    private final String quote;
    private final String label;

    public Favorite(String quote, String label) {
        this.quote = quote;
        this.label = label;
    }

    public String getQuote() {
        return quote;
    }

    public String getLabel() {
        return label;
    }
}
