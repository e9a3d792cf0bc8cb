package app.core.domain;

import rx.Scheduler;

/**
 * Base of the presenters and services: results are observed on the main scheduler, work
 * subscribes on the io scheduler. Every caller passes them in that order.
 */
public class BaseController {
    protected final Scheduler mainScheduler;
    protected final Scheduler ioScheduler;

    public BaseController(Scheduler mainScheduler, Scheduler ioScheduler) {
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
    }
}
