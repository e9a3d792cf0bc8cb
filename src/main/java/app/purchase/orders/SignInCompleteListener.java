package app.purchase.orders;

import d.g.a.d.m.c_2;
import d.g.a.d.m.h_2;
import d.i.a.b.f.b.b.ApiError;
import app.analytics.FormatUtils;

import n.j_2;

class SignInCompleteListener implements c_2 {
    final SignInSubscriber subscriber;
    final j_2 subscriber1;

    SignInCompleteListener(SignInSubscriber subscriber, j_2 subscriber1) {
        this.subscriber = subscriber;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void a(h_2 task) {
        if(subscriber.activity != null) {
            FormatUtils.resetState(subscriber.activity.getBaseContext());
        }

        if (!task.r()) {
            // Authentication error
            subscriber1.g(new ApiError("", task.m().getLocalizedMessage()));
        } else {
            // Store the user's ID.
            subscriber.settings.storeUserId(subscriber.settings.userId);

            subscriber.settings.listenForSession(new AuthListener(this));
        }
    }

}
