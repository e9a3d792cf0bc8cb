/*
 * Stores two schedulers for subclasses and an active flag that starts false.
 */
package app.ui.base;

import rx.Scheduler;

public abstract class CallbackPairBase {

    protected Scheduler primary;
    protected Scheduler secondary;

    protected boolean active;


    public CallbackPairBase(Scheduler primary, Scheduler secondary) {
        this.primary = primary;
        this.secondary = secondary;
        active = false;
    }


}
