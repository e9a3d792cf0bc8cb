package com.zalvelio.forbittrex.modules.bots.presentation.ui.activity;

import android.os.Bundle;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.CustomTemplatesRDFragment;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

/**
 * Hosts the user's bot templates (CustomTemplatesRDFragment); a chosen template is returned to
 * the bot editor as this activity's result.
 */
public class BotTemplatesRDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_templates_rd);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.templatesRootLayout, new CustomTemplatesRDFragment())
                    .commit();
        }
    }
}
