/*
 * Tracks a task's retry count and its queued, running, paused and cancelled flags, plus a fresh
 * marker, a note and a dirty flag. toString and the String constructor form a round trip for those
 * five values only, and parsing resets fresh, note and dirty instead of carrying them through.
 * isActionable combines the flags into one go/no-go check.
 */
package app.exchange.model;

public class StatusFlags {
    int retryCount = 0;

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFresh() {
        return fresh;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isQueued() {
        return queued;
    }

    public boolean isPaused() {
        return paused;
    }

    boolean queued = false;
    boolean running = false;
    boolean paused = false;
    /**
     * Starts true and has no setter here, so a default-constructed instance is not actionable
     * until fresh is cleared, which the String constructor does.
     */
    boolean fresh = true;
    boolean cancelled = false;
    String note = "";
    boolean dirty = false;

    public String getNote() {
        return note;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Example: an instance parsed from "2/true/false/false/false" is actionable (not paused, not
     * fresh, queued), but the same string with paused true is not. cancelled plays no part in the
     * check.
     */
    public boolean isActionable() {
        return !this.paused && !this.fresh && (this.queued || this.running || this.dirty);
    }

    // Serialized as "retryCount/queued/running/paused/cancelled"
    @Override
    public String toString() {
        return "" + this.retryCount + "/" + (this.queued ? "true" : "false") + "/"
                + (this.running ? "true" : "false") + "/"
                + (this.paused ? "true" : "false") + "/"
                + (this.cancelled ? "true" : "false");
    }

    public StatusFlags() {
    }

    // Parses the format written by toString(); leaves the defaults when the input is missing or too short
    public StatusFlags(String str) {
        this();
        if (str != null) {
            // String.split drops trailing empty parts, so "1/true/false/false/" yields four parts
            // and keeps all defaults, while parts beyond the fifth are ignored. A non-numeric
            // first part makes Integer.valueOf throw NumberFormatException out of the constructor.
            String[] split = str.split("/");
            if (split.length > 4) {
                this.retryCount = Integer.valueOf(split[0]);
                this.queued = split[1].equalsIgnoreCase("true");
                this.running = split[2].equalsIgnoreCase("true");
                this.paused = split[3].equalsIgnoreCase("true");
                this.cancelled = split[4].equalsIgnoreCase("true");
                this.fresh = false;
                this.note = "";
                this.dirty = false;
            }
        }
    }
}
