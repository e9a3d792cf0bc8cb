package app.purchase.orders;

import android.app.Activity;

import n.d_2;
import n.j_2;

import d.i.a.b.f.b.b.ApiError;

class SignInSubscriber implements d_2.a_2<ApiError> {
    final AppSettings settings;
    final String email;
    final String password;
    final Activity activity;

    SignInSubscriber(AppSettings settings, String email, String password, Activity activity) {
        this.settings = settings;
        this.email = email;
        this.password = password;
        this.activity = activity;
    }

    @Override
    public void f(j_2<? super ApiError> subscriber) {
        settings.auth.l(email, password)
                .b(activity, new SignInCompleteListener(this, subscriber));
    }
}
