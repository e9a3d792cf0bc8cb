package app.trading.client.modules.backup.domain.model;

/**
 * One saved copy of the hodl list: when it was made and the list itself as JSON.
 */
public class BackupItem {
    private long date;
    private String data;

    public BackupItem(long date, String data) {
        this.date = date;
        this.data = data;
    }

    public long getDate() {
        return date;
    }

    public String getData() {
        return data;
    }
}
