package app.ui.attr.bots;

/**
 * A bot template kept in the settings: its name and its operations definition, stored as
 * {@code name|definition} (main templates carry only the definition and get their name on load).
 */
public class BotTemplate {

    private String name;
    private String definition;

    public BotTemplate() {
    }

    public BotTemplate(String raw) {
        int sep = raw.indexOf('|');
        if (sep >= 0) {
            name = raw.substring(0, sep);
            definition = raw.substring(sep + 1);
        } else {
            name = "";
            definition = raw;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The stored form read back by {@link #BotTemplate(String)}. */
    @Override
    public String toString() {
        if (name == null || name.isEmpty()) {
            return definition != null ? definition : "";
        }
        return name + "|" + (definition != null ? definition : "");
    }
}
