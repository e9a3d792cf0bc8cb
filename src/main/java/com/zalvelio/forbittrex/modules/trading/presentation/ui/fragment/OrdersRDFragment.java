/*
 * Hosts a trading screen whose body in ordersRootLayout is swapped between an open-orders tab, a
 * closed-orders tab, a positions tab and an order form, each a separate fragment. A
 * TradingTabsPresenter built in onActivityCreated receives this fragment, and button clicks are
 * forwarded to it. The overridden callbacks onClose, onLayout and onCancel do the swaps: each
 * marks the matching tab button selected, passes the current isHidden flag to the new child and
 * tells the presenter which fragment is current. Lifecycle events also reach the presenter: resume
 * reloads market data, pause idles it, and destroying the view unbinds the views and releases it.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.exchange.model.OrderDetail;
import app.trade.chart.listener.OrderActionListener;
import app.trading.presenter.TradingTabsPresenter;
import app.analytics.FormatUtils;

import java.util.ArrayList;

public class OrdersRDFragment extends ViewFragment implements OrderActionListener {
   /**
    * These view fields are filled by ButterKnife in onCreateView; they are null before that and
    * again after onDestroyView unbinds them.
    */
   @BindView(R.id.coinSpinner)
   AppCompatSpinner mCoinSpinner;
   @BindView(R.id.marketSpinner)
   AppCompatSpinner mMarketSpinner;
   @BindView(R.id.openOrdersButton)
   ViewGroup mOpenOrdersButton;
   @BindView(R.id.positionsButton)
   ViewGroup mPositionsButton;
   @BindView(R.id.closedOrdersButton)
   ViewGroup mClosedOrdersButton;
   @BindView(R.id.ordersRootLayout)
   FrameLayout mOrdersRootLayout;
   @BindView(R.id.positionsView)
   ViewGroup mPositionsView;
   @BindView(R.id.selectMarketView)
   ViewGroup mSelectMarketView;
   @BindView(R.id.select_coin_view)
   ViewGroup mSelectCoinView;
   @BindView(R.id.marketTitle)
   TextView mMarketTitle;
   @BindView(R.id.tradingMarketTitle)
   TextView mTradingMarketTitle;
   /**
    * Whether this fragment is hidden. It defaults to false, is set from the "isHidden" argument,
    * is updated in onHiddenChanged, and is copied into each list child's arguments.
    */
   private boolean isHidden;
   /**
    * Null until onActivityCreated, so methods that can run earlier check it before use.
    */
   private TradingTabsPresenter ordersPresenter;
   private MainRDActivity mainActivity;
   private Unbinder unbinder;

   /**
    * Hands a new market and coin pair to the presenter; the call is ignored while no presenter
    * exists.
    */
   public void onSelectionChanged(String market, String coin) {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.setMarket(market, coin);
      }
   }

   public void refreshOrders() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.resetFragmentView();
      }
   }

   @Override
   public void onCancel() {
      // A null root layout means the view is not bound, either before onCreateView or after
      // unbind, so the swap is skipped.
      if (this.mOrdersRootLayout != null) {
         this.mOpenOrdersButton.setSelected(false);
         this.mClosedOrdersButton.setSelected(false);
         this.mPositionsButton.setSelected(true);
         // The positions child receives this fragment's current hidden state under the "isHidden"
         // argument key.
         Fragment fragment = new MarginPositionsRDFragment();
         Bundle bundle = new Bundle();
         bundle.putBoolean("isHidden", this.isHidden);
         fragment.setArguments(bundle);

         try {
            // The transaction uses the activity's fragment manager, and commit is queued rather
            // than run at once. setFragment comes after commit, so an exception from the
            // transaction leaves the presenter pointing at its previous fragment.
            FragmentTransaction transaction = this.mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ordersRootLayout, fragment, fragment.getClass().getName());
            transaction.commit();
            this.ordersPresenter.setFragment(fragment);
         } catch (Exception ex) {
            this.mOpenOrdersButton.setSelected(true);
            this.mClosedOrdersButton.setSelected(false);
         }
      }
   }

   @Override
   public void onReplace(String srcCoin, String dstCoin) {
      // Example: onReplace("USDT", "BTC") shows "BTC" and " / USDT"; a null or empty srcCoin
      // leaves the second title blank.
      this.mMarketTitle.setText(dstCoin);
      if (srcCoin != null && !srcCoin.isEmpty()) {
         srcCoin = " / " + srcCoin;
      } else {
         srcCoin = "";
      }

      this.mTradingMarketTitle.setText(srcCoin);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The cast throws ClassCastException if the host is any other activity. FormatUtils is
      // initialised here, before the presenter is built.
      this.mainActivity = (MainRDActivity)this.getActivity();
      FormatUtils.init(this.mainActivity.getBaseContext());
      this.isHidden = false;
      // When there are no arguments, isHidden stays false.
      Bundle bundle = this.getArguments();
      if (bundle != null) {
         this.isHidden = bundle.getBoolean("isHidden");
      }

      // The presenter is given this fragment twice, plus the host context and the activity, and
      // loads the default market straight away.
      this.ordersPresenter = new TradingTabsPresenter(this, this.hostContext, this.mainActivity, this);
      this.ordersPresenter.loadDefaultMarket();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
   }

   @Override
   public void onDelete() {
      if (this.mPositionsView != null) {
         // 8 is View.GONE; onQuit makes the positions view visible again with 0, which is
         // View.VISIBLE.
         this.mPositionsView.setVisibility(8);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_orders_rd, container, false);
      // The Unbinder is kept so onDestroyView can clear the bound fields.
      this.unbinder = ButterKnife.bind(this, view);
      return view;
   }

   @Override
   public void onFlush() {
      // Unlike the other callbacks this one has no bound-view check, so it must only run while the
      // view exists.
      this.mSelectCoinView.setVisibility(8);
      this.mSelectMarketView.setVisibility(8);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // unbinder is null if onCreateView never ran. Views are unbound before the presenter is
      // released.
      if (this.unbinder != null) {
         this.unbinder.unbind();
      }

      if (this.ordersPresenter != null) {
         this.ordersPresenter.release();
      }

   }

   @Override
   public void onItemsChanged(ArrayList<String> items, int selected) {
      if (this.mMarketSpinner != null) {
         // A new adapter and a new listener replace the old ones on each call, so the spinner
         // always reflects the latest items list.
         ArrayAdapter<String> marketAdapter = new ArrayAdapter(this.hostContext, R.layout.spinner_fiat_main_item, items);
         marketAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
         this.mMarketSpinner.setAdapter(marketAdapter);
         this.mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The spinner position is an index into the items list passed to this call.
               OrdersRDFragment.this.ordersPresenter.selectMarket(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
         });
         // The selection is set after the listener is attached, so the selection event the spinner
         // fires for it also goes to selectMarket.
         this.mMarketSpinner.setSelection(selected);

         try {
            // Any failure while tinting the popup is swallowed, and the spinner keeps its default
            // popup background.
            Drawable drawable = this.getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(this.hostContext, R.attr.backgroundPrimaryColor));
            this.mMarketSpinner.setPopupBackgroundDrawable(drawable);
         } catch (Exception e) {
         }

         // Only a list of two or more items enables the spinner; for example ["BTC", "ETH"] gets
         // the primary-colour tint, while ["BTC"], an empty list or null disable it and clear its
         // background with PorterDuff CLEAR.
         if (items != null && !items.isEmpty() && items.size() != 1) {
            this.mMarketSpinner.getBackground().setColorFilter(FormatUtils.getThemeColor(this.hostContext, androidx.appcompat.R.attr.colorPrimary), PorterDuff.Mode.SRC_IN);
            this.mMarketSpinner.setEnabled(true);
         } else {
            this.mMarketSpinner.getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
            this.mMarketSpinner.setEnabled(false);
         }
      }

   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // The flag is stored before the presenter calls, so child fragments swapped in later receive
      // the current value.
      this.isHidden = hidden;
      if (this.ordersPresenter != null) {
         if (!hidden) {
            this.ordersPresenter.reloadMarketData();
            // Shown again: the tab's list loads anew (keys may have been saved meanwhile).
            this.ordersPresenter.refreshViewData();
         }

         // The hidden value is passed straight through: true when the fragment is hidden, false
         // when it is shown.
         this.ordersPresenter.setRefreshing(hidden);
      }

   }

   @Override
   public void onLayout() {
      if (this.mOrdersRootLayout != null) {
         this.mOpenOrdersButton.setSelected(false);
         this.mClosedOrdersButton.setSelected(true);
         this.mPositionsButton.setSelected(false);
         // The closed-orders child receives the current hidden state in the same way as the
         // positions child.
         Fragment fragment = new ClosedOrdersRDFragment();
         Bundle bundle = new Bundle();
         bundle.putBoolean("isHidden", this.isHidden);
         fragment.setArguments(bundle);

         try {
            FragmentTransaction transaction = this.mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ordersRootLayout, fragment, fragment.getClass().getName());
            transaction.commit();
            this.ordersPresenter.setFragment(fragment);
         } catch (Exception ex) {
            // If the swap fails, the highlight falls back to open orders.
            this.mOpenOrdersButton.setSelected(true);
            this.mClosedOrdersButton.setSelected(false);
         }
      }

   }

   /**
    * None of these click handlers swaps a fragment directly: closed orders calls
    * onChartTabSelected, open orders calls resetOrderBookView, and positions calls
    * onChartTabDeselected.
    */
   @OnClick(R.id.closedOrdersButton)
   public void onClosedOrdersButtonPressed() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.onChartTabSelected();
      }

   }

   @OnClick(R.id.openOrdersButton)
   public void onOpenOrdersButtonPressed() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.resetOrderBookView();
      }

   }

   @OnClick(R.id.positionsButton)
   public void onPositionsButtonPressed() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.onChartTabDeselected();
      }

   }

   @OnClick(R.id.orderFormButton)
   public void onOrderFormButtonClicked() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.openOrderForm();
      }

   }

   /**
    * Tapping the market selector only notifies the presenter.
    */
   @OnClick(R.id.selectMarketView)
   public void onSelectMarketViewButtonClicked() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.notifyActivityMarket();
      }

   }

   @Override
   public void onQuit() {
      if (this.mPositionsView != null) {
         this.mPositionsView.setVisibility(0);
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      if (this.ordersPresenter != null) {
         // Pausing idles the presenter through the same call that stopUpdates makes.
         this.ordersPresenter.onIdleHook();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.ordersPresenter != null) {
         // Resuming reloads market data; onHiddenChanged does the same when the fragment is shown
         // again.
         this.ordersPresenter.reloadMarketData();
      }

   }

   public boolean onOrderClicked(OrderDetail order) {
      // Clicks are ignored while the fragment is hidden or has no presenter. The no-argument
      // Handler posts to the calling thread's looper, and the order is handled 500 ms later after
      // a second presenter check.
      if (this.ordersPresenter != null && !this.isHidden) {
         Handler handler = new Handler();
         final OrderDetail orderDetail = order;
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (OrdersRDFragment.this.ordersPresenter != null) {
                  OrdersRDFragment.this.ordersPresenter.handleOrderEvent(orderDetail);
               }

            }
         }, 500L);
      }

      // The result is always false, including when the order event was scheduled.
      return false;
   }

   public boolean onOrderTouched(OrderDetail orderDetail) {
      // Touches are not handled and always return false.
      return false;
   }

   @Override
   public void onClose() {
      if (this.mOrdersRootLayout != null) {
         this.mOpenOrdersButton.setSelected(true);
         this.mClosedOrdersButton.setSelected(false);
         this.mPositionsButton.setSelected(false);
         // The open-orders child receives the current hidden state in the same way as the other
         // list tabs.
         Fragment fragment = new OpenOrdersRDFragment();
         Bundle bundle = new Bundle();
         bundle.putBoolean("isHidden", this.isHidden);
         fragment.setArguments(bundle);

         try {
            FragmentTransaction transaction = this.mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ordersRootLayout, fragment, fragment.getClass().getName());
            transaction.commit();
            this.ordersPresenter.setFragment(fragment);
         } catch (Exception ex) {
            // If the swap fails, the highlight falls back to closed orders instead.
            this.mOpenOrdersButton.setSelected(false);
            this.mClosedOrdersButton.setSelected(true);
         }
      }

   }

   /**
    * The order form for the market in place of the tab's list; the tab buttons bring the lists
    * back.
    */
   public void showOrderForm(String tradingMarket, String market) {
      // The form is skipped when the view is unbound. Unlike the list tabs, it gets no "isHidden"
      // argument and has no exception handling, and all three tab buttons are cleared.
      if (this.mOrdersRootLayout != null) {
         this.mOpenOrdersButton.setSelected(false);
         this.mClosedOrdersButton.setSelected(false);
         this.mPositionsButton.setSelected(false);
         BuyRDFragment fragment = new BuyRDFragment();
         FragmentTransaction transaction = this.mainActivity.getSupportFragmentManager().beginTransaction();
         transaction.replace(R.id.ordersRootLayout, fragment, fragment.getClass().getName());
         // commitNow runs the transaction before returning, so the form fragment is already added
         // when setFragment and setCoin reach it.
         transaction.commitNow();
         this.ordersPresenter.setFragment(fragment);
         fragment.setCoin(tradingMarket, market);
      }
   }

   /**
    * Idles the presenter without going through onPause, so callers can stop updates while the
    * fragment stays resumed.
    */
   public void stopUpdates() {
      if (this.ordersPresenter != null) {
         this.ordersPresenter.onIdleHook();
      }

   }
}
