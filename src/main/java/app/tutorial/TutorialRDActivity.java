package app.tutorial;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

import app.tutorial.listener.TutorialFinishListener;
import app.tutorial.listener.TutorialPageListener;
import app.tutorial.pager.OrdersNotifPagerAdapter;
import app.tutorial.pager.OrdersReferralPagerAdapter;
import app.tutorial.pager.PumpConfigPagerAdapter;
import app.tutorial.pager.RenteNixPagerAdapter;
import app.tutorial.pager.TbPack1PagerAdapter;

/**
 * The tutorial screen: the pager of the tutorial asked for, over its pages (the children of the
 * pager, from the tutorial's page layout). A tap on a page shows the next one; the close button,
 * or a tap on the last page, closes the tutorial.
 */
public class TutorialRDActivity extends BaseActivity {

    public static final String TUTORIAL_EXTRA = "TUTORIAL_EXTRA";
    /** The trading bot tour goes on with the pack 1 pages. */
    public static final String EXTENDED_EXTRA = "EXTENDED_EXTRA";

    public static final int ORDERS_NOTIF = 0;
    public static final int REFERRAL = 1;
    public static final int PACK1 = 2;
    public static final int TRADING_BOT = 3;
    public static final int PUMP_CONFIG = 4;

    private ViewPager pager;

    /** A tapped page is hidden for the next one; after the last page the tutorial is hidden. */
    private final TutorialPageListener pageListener = new TutorialPageListener() {
        @Override
        public void onShown() {
        }

        @Override
        public void onHidden() {
            int next = pager.getCurrentItem() + 1;
            if (next < pager.getAdapter().getCount()) {
                pager.setCurrentItem(next);
            } else {
                finishListener.onHidden();
            }
        }
    };

    private final TutorialFinishListener finishListener = new TutorialFinishListener() {
        @Override
        public void onShown() {
        }

        @Override
        public void onHidden() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_rd);
        pager = findViewById(R.id.tutorialPager);

        boolean extended = getIntent().getBooleanExtra(EXTENDED_EXTRA, false);
        PagerAdapter adapter;
        switch (getIntent().getIntExtra(TUTORIAL_EXTRA, TRADING_BOT)) {
            case ORDERS_NOTIF:
                getLayoutInflater().inflate(R.layout.tutorial_orders_notif_pages, pager);
                adapter = new OrdersNotifPagerAdapter(pager);
                break;
            case REFERRAL:
                getLayoutInflater().inflate(R.layout.tutorial_orders_referral_pages, pager);
                adapter = new OrdersReferralPagerAdapter(pager);
                break;
            case PACK1:
                getLayoutInflater().inflate(R.layout.tutorial_tb_pack1_pages, pager);
                adapter = new TbPack1PagerAdapter(pager);
                break;
            case PUMP_CONFIG:
                getLayoutInflater().inflate(R.layout.tutorial_pump_config_pages, pager);
                adapter = new PumpConfigPagerAdapter(pager);
                break;
            default:
                getLayoutInflater().inflate(R.layout.tutorial_trading_bot_pages, pager);
                if (extended) {
                    getLayoutInflater().inflate(R.layout.tutorial_tb_pack1_pages, pager);
                }
                adapter = new RenteNixPagerAdapter(pager, extended);
                break;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).setOnClickListener(v -> pageListener.onHidden());
        }
        // The pagers hand back pages that already stand in the pager and never add them again, so
        // none may be destroyed.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);
        findViewById(R.id.tutorialCloseButton).setOnClickListener(v -> finishListener.onHidden());
    }
}
