/*
 * Holds one account balance as plain mutable state: available and pending amounts, an update time,
 * and locked and active flags. Every accessor reads or writes its field directly, with no checks
 * and no derived values.
 */
package app.exchange.model;

public class Balance {

    double available;
    double pending;
    long updatedAt;

    public double getAvailable() {
        return available;
    }

    public double getPending() {
        return pending;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public void setPending(double pending) {
        this.pending = pending;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * locked has a getter only, while active has both; both default to false.
     */
    boolean locked;
    boolean active;

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
