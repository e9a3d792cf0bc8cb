/*
 * Asks the splash interactor for the initial configuration, with work on the io scheduler and
 * results on the main thread, and opens the main screen once onComplete is called back.
 */
package com.profittrading.forhuobi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.splash.contract.SplashCallback;
import app.splash.impl.SplashInteractorImpl;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher: runs the startup work, then opens the main screen with the launch options it was
 * given.
 */
public class LauncherActivity extends AppCompatActivity implements SplashCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SplashInteractorImpl(AndroidSchedulers.mainThread(), Schedulers.io(), this).requestInitialConfig(this, this);
    }

    @Override
    public void onComplete() {
        String launchOptions = getIntent().getStringExtra("LAUNCH_OPTIONS");
        // A missing option is passed on as an empty string, so the main screen always gets the
        // extra; finish removes the launcher so back does not return to it.
        startActivity(new Intent(this, MainRDActivity.class).putExtra("LAUNCH_OPTIONS", launchOptions != null ? launchOptions : ""));
        finish();
    }
}
