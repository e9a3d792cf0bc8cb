/*
 * Runs the screen for repaying borrowed margin balances. The user picks a coin, sees its
 * available, interest, borrowed and total borrowed amounts, and sends a typed amount to
 * RepayBalancePresenter. The presenter is created in onActivityCreated and answers through the
 * ChartEventListener callbacks below, which show dialogs, the loading, error and empty views, fill
 * the list and update the selected-coin panel. Search text, sort headers, Max, Repay and
 * swipe-to-refresh are passed straight to the presenter. The presenter is paused in onPause,
 * resumed in onResume only while the fragment is not hidden, refreshed when it is shown again, and
 * destroyed in onDestroyView after the views are unbound.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.BorrowRepayBalanceActivity;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.exchange.model.AssetBalance;
import app.trade.chart.listener.ChartEventListener;
import app.balance.adapter.TransferBalanceAdapter2;
import app.balance.adapter.TransferBalanceV2Adapter;
import app.purchase.orders.AccountManager;
import app.trading.presenter.RepayBalancePresenter;
import app.analytics.FormatUtils;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.ui.fragment.ViewFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class RepayBalanceFragment extends ViewFragment implements ChartEventListener
{
   /**
    * Built in onActivityCreated and destroyed in onDestroyView; the fragment forwards user actions
    * to it, and it calls back through the listener methods.
    */
   private RepayBalancePresenter presenter;
   /**
    * Host activity, cast in onActivityCreated; it is the context for both adapters and is also
    * handed to the presenter.
    */
   private BorrowRepayBalanceActivity activity;
   /**
    * Coin-picker adapter, built in onFocus and filled by onItemsAdded.
    */
   private TransferBalanceAdapter2 coinsAdapter;
   /**
    * Balance adapter, rebuilt on every onItemsSelected call; it takes over the same RecyclerView
    * as coinsAdapter.
    */
   private TransferBalanceV2Adapter balancesAdapter;

   /**
    * Chooses the path in onRegionChanged: false means the placeholder is still shown. It turns
    * true only when the 150 ms fade ends, so a second call inside that window takes the
    * first-reveal path again.
    */
   private boolean unselectedCoinHidden = false;
   /**
    * Starts true, is cleared at the end of onActivityCreated and after that follows
    * onHiddenChanged.
    */
   private boolean isHidden = true;

   @BindView(R.id.mCurrencyIcon)
   ImageView mCurrencyIcon;

   @BindView(R.id.mCurrency)
   TextView mCurrency;

   @BindView(R.id.mCurrencySymbol)
   TextView mCurrencySymbol;

   @BindView(R.id.mAvailableValue)
   TextView mAvailableValue;

   @BindView(R.id.mInterestValue)
   TextView mInterestValue;

   @BindView(R.id.mBorrowedValue)
   TextView mBorrowedValue;

   @BindView(R.id.mAllBorrowedValue)
   TextView mAllBorrowedValue;

   @BindView(R.id.mSwipeRefreshLayout)
   SwipeRefreshLayout mSwipeRefreshLayout;

   @BindView(R.id.mLoadingView)
   View mLoadingView;

   @BindView(R.id.mUnselectedCoinView)
   View mUnselectedCoinView;

   @BindView(R.id.mSelectedCoinView)
   View mSelectedCoinView;

   @BindView(R.id.mSelectedCoinContainer)
   View mSelectedCoinContainer;

   @BindView(R.id.mLoadingImage)
   ImageView mLoadingImage;

   @BindView(R.id.mBalancesRecyclerView)
   RecyclerView mBalancesRecyclerView;

   @BindView(R.id.mEmptyView)
   ViewGroup mEmptyView;

   @BindView(R.id.mEmptyText)
   TextView mEmptyText;

   @BindView(R.id.mCoinTitle)
   TextView mCoinTitle;

   @BindView(R.id.mCoinSortIcon)
   ImageView mCoinSortIcon;

   @BindView(R.id.mBalanceSortIcon)
   ImageView mBalanceSortIcon;

   @BindView(R.id.mErrorView)
   ViewGroup mErrorView;

   @BindView(R.id.mErrorText)
   TextView mErrorText;

   @BindView(R.id.mSearchFilter)
   EditText mSearchFilter;

   @BindView(R.id.mUnitsValue)
   EditText mUnitsValue;

   @BindView(R.id.mSymbol)
   TextView mSymbol;

   /**
    * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. After that, the
    * bound fields are null, which is what the null checks in the callbacks test for.
    */
   private Unbinder unbinder;

   @Override
   public void onPause()
   {
      super.onPause();
      presenter.pause();
   }

   @Override
   public void onEdit()
   {

   }

   /**
    * Shows the presenter's text in an attention dialog; onPress, onKeyDown and onTextChanged2 use
    * the same dialog, the last two with fixed English text.
    */
   @Override
   public void onQueryChanged(String message)
   {
      DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
   }

   @Override
   public void onKeyDown()
   {
      DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), "Please, introduce the coin units", false);
   }

   @Override
   public void onPress()
   {
      DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), "Invalid amount", false);
   }

   @Override
   public void onTextChanged2(String message)
   {
      DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
   }

   /**
    * Writes a presenter-supplied amount into the units field with the same formatting as
    * updateSelectedCoin.
    */
   @Override
   public void onScaleChanged(double value)
   {
      try
      {
         // new BigDecimal(double) keeps the exact binary value, and setScale rounds it to 8 places
         // before formatting. For example 2.999999999 becomes 3.00000000 and shows as "3". NaN or
         // infinity makes this line throw, and the empty catch below then leaves the field
         // unchanged.
         BigDecimal convertedValue = new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN);
         DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
         formatter.setRoundingMode(RoundingMode.DOWN);
         // The pattern has no grouping and keeps the locale's decimal separator, so 1234.5 shows
         // as "1234.5", or "1234,5" in a comma locale.
         formatter.applyPattern("#.########");
         mUnitsValue.setText(formatter.format(convertedValue));
      } catch (Exception e)
      {

      }
   }

   @Override
   public void onDismiss()
   {
      mEmptyView.setVisibility(View.GONE);
   }

   @Override
   public void onCopy(String message)
   {
      // The view may already be unbound when the presenter reports an error.
      if (mErrorText != null)
      {
         mErrorText.setText(message);
         mErrorView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Needed so the toolbar's home item reaches onOptionsItemSelected.
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // createRootView comes from ViewFragment; the bind on the next line must run before any
      // annotated view is used.
      View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_repay_balance);
      unbinder = ButterKnife.bind(this, view);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      // Throws ClassCastException if the fragment is hosted by any other activity.
      activity = (BorrowRepayBalanceActivity) getActivity();

      mSwipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(hostContext, R.color.colorPrimary),
            ContextCompat.getColor(hostContext, R.color.colorPrimary),
            ContextCompat.getColor(hostContext, R.color.colorPrimary));

      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
      {
         @Override
         public void onRefresh()
         {
            // The pull spinner is cleared at once; the refreshed data comes back later through the
            // presenter callbacks.
            mSwipeRefreshLayout.setRefreshing(false);
            presenter.refresh();
         }
      });

      // The refresh listener above reads the presenter field only when it fires, so it may be
      // registered before the presenter exists.
      presenter = new RepayBalancePresenter(this, hostContext, activity);
      presenter.initialize();

      mSearchFilter.addTextChangedListener(new TextWatcher()
      {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after)
         {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {

         }

         @Override
         public void afterTextChanged(Editable s)
         {
            // Runs on every edit, including the setText("") in onClearIconButtonPressed, so
            // clearing filters by "" twice.
            presenter.filterCoins(mSearchFilter.getText().toString());
         }
      });

      mSearchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed; for any other action false lets the default editor
            // handling go on.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
               hideKeyboard();
               return true;
            }
            return false;
         }
      });
      // resume() in onResume() runs only while isHidden is false. That is the state left here unless
      // onHiddenChanged(true) arrives in between.
      isHidden = false;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case android.R.id.home:
            // shouldRetainState comes from the base fragment; returning true marks home as
            // handled, and other menu items fall through to false.
            shouldRetainState();
            return true;
      }
      return false;
   }

   @OnClick(R.id.mClearIconButton)
   public void onClearIconButtonPressed()
   {
      // This also fires the TextWatcher, which calls filterCoins("") before the call below.
      mSearchFilter.setText("");
      presenter.filterCoins("");
      hideKeyboard();
   }

   @OnClick(R.id.mMaxButton)
   public void onMaxButtonPressed()
   {
      if (presenter != null)
         presenter.selectMaxAmount();
   }

   @OnClick(R.id.mRepayButton)
   public void onRepayButtonPressed()
   {
      if (mUnitsValue != null && presenter != null)
      {
         String input = mUnitsValue.getText().toString();
         // The raw text is passed unparsed; the presenter decides whether it is a valid amount.
         presenter.repay(input);
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // The resume call is skipped while hidden; onHiddenChanged(false) refreshes instead.
      if( !isHidden )
         presenter.resume();
   }

   /**
    * Sets up the coin picker: picking a coin calls selectBalance with false, and the list starts
    * with the name sort icon pointing down.
    */
   @Override
   public void onFocus()
   {
      coinsAdapter = new TransferBalanceAdapter2(activity);

      coinsAdapter.setListener(new TransferBalanceAdapter2.BalanceSelectListener()
      {
         @Override
         public void onBalanceSelected(AssetBalance balance)
         {
            presenter.selectBalance(balance, false);
         }
      });

      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false);
      mBalancesRecyclerView.setLayoutManager(mLayoutManager);
      ((LinearLayoutManager) mLayoutManager).setAutoMeasureEnabled(true);
      // Tells RecyclerView that adapter changes do not change its own size, so it skips
      // re-measuring on updates.
      mBalancesRecyclerView.setHasFixedSize(true);
      mBalancesRecyclerView.setAdapter(coinsAdapter);

      mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));

      // After 1000 ms on the main thread, both fields become focusable by touch. The checks cover
      // a view unbound before the delay ends, since the posted task is never removed.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
         @Override
         public void run() {
            if (mSearchFilter != null)
               mSearchFilter.setFocusableInTouchMode(true);
            if (mUnitsValue != null)
               mUnitsValue.setFocusableInTouchMode(true);

         }
      }, 1000);
   }

   public void hideKeyboard()
   {
      // Focus is dropped before the keyboard is hidden so the field does not keep the cursor.
      mSearchFilter.clearFocus();
      FormatUtils.hideKeyboard(hostContext, mSearchFilter);
   }

   @Override
   public void onItemsSelected(ArrayList<AssetBalance> items, String sortOrder)
   {
      if (mCoinTitle == null)
         return;
      // Hidden here, so the drawables set below for the balance icon stay invisible on this list.
      mBalanceSortIcon.setVisibility(View.GONE);
      // The new adapter replaces coinsAdapter in the RecyclerView; coinsAdapter stays referenced
      // but is not shown again until onFocus runs.
      balancesAdapter = new TransferBalanceV2Adapter(activity);
      balancesAdapter.setListener(new TransferBalanceV2Adapter.BalanceV2SelectListener()
      {
         @Override
         public void onMarketSelected(AssetBalance market, boolean select)
         {
            presenter.selectBalance(market, select);
         }
      });

      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
      mBalancesRecyclerView.setLayoutManager(mLayoutManager);
      ((LinearLayoutManager) mLayoutManager).setAutoMeasureEnabled(true);
      mBalancesRecyclerView.setHasFixedSize(true);
      mBalancesRecyclerView.setAdapter(balancesAdapter);


      if (mCoinTitle != null)
      {
         // Known orders are name_top_down, name_down_top, balance_down and balance_top. Any other
         // string leaves both icons as they were, and a null sortOrder throws here.
         if (sortOrder.equalsIgnoreCase("name_top_down"))
         {
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         } else if (sortOrder.equalsIgnoreCase("name_down_top"))
         {
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         } else if (sortOrder.equalsIgnoreCase("balance_down"))
         {
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         } else if (sortOrder.equalsIgnoreCase("balance_top"))
         {
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         }
         // Passes the "MARGIN_ISO" tag along with the items to the adapter.
         balancesAdapter.setItems(items, "MARGIN_ISO");
      }
   }

   @Override
   public void onUndo()
   {
      if (mUnitsValue != null)
         mUnitsValue.setText("");
   }

   @Override
   public void onAttach()
   {
      if( mLoadingView != null )
      {
         mLoadingView.setVisibility(View.VISIBLE);
         // Plays the loading GIF each time the loading view is shown; onBack hides the view again.
         Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
      }
   }

   @Override
   public void onAccept(String message)
   {
      DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), message, new MaterialDialog.SingleButtonCallback()
      {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction which)
         {
            // The presenter is told only through the callback given to showConfirmDialog.
            presenter.acknowledgeMessage();
         }
      });
   }


   /**
    * Shows the chosen coin's figures, with a first-reveal fade the first time and a cross-fade
    * after that.
    */
   @Override
   public void onRegionChanged(String currency, String symbol, double amountAvailable, double amountInterest, double amountBorrowed, double allCoinsBorrowed)
   {
      if (!this.unselectedCoinHidden)
      {
         // Values are filled before the fade-in so the panel appears already showing the new coin.
         updateSelectedCoin(currency, symbol, amountAvailable, amountInterest, amountBorrowed, allCoinsBorrowed);

         if (mUnselectedCoinView != null)
         {
            // Fades the "no coin selected" view out over 150 ms, then removes it from layout and
            // sets the flag.
            mUnselectedCoinView.animate()
                  .alpha(0.0f)
                  .setDuration(150L)
                  .withEndAction(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        if (mUnselectedCoinView != null)
                        {
                           mUnselectedCoinView.setVisibility(View.GONE);
                           unselectedCoinHidden = true;
                        }

                     }
                  }).start();
         }

         if (mSelectedCoinView != null)
         {
            // The container is not checked separately; it is bound and unbound together with
            // mSelectedCoinView.
            mSelectedCoinContainer.setVisibility(View.VISIBLE);
            // Alpha is set to 0 before making the view visible so it does not flash at full
            // opacity before the animation.
            mSelectedCoinView.setAlpha(0.0f);
            mSelectedCoinView.setVisibility(View.VISIBLE);
            mSelectedCoinView.animate()
                  .alpha(1.0f)
                  .setDuration(150L)
                  .withEndAction(new Runnable()
                  {
                     @Override
                     public void run()
                     {

                     }
                  }).start();
         }
      } else
      {
         // The cross-fade takes 150 ms out and 150 ms back in. The text changes inside the end
         // action, while the panel is invisible.
         if (mSelectedCoinView != null)
         {
            mSelectedCoinView.animate()
                  .alpha(0.0f)
                  .setDuration(150L)
                  .withEndAction(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        // The view may have been unbound while the fade-out ran.
                        if (mSelectedCoinView == null)
                           return;
                        updateSelectedCoin(currency, symbol, amountAvailable, amountInterest, amountBorrowed, allCoinsBorrowed);

                        mSelectedCoinView.animate()
                              .alpha(1.0f)
                              .setDuration(150L)
                              .withEndAction(new Runnable()
                              {
                                 @Override
                                 public void run()
                                 {

                                 }
                              }).start();
                     }
                  })
                  .start();
         }
      }
   }

   @Override
   public void onItemsAdded(ArrayList<AssetBalance> itemsForThisFilter, String coinSortType)
   {
      if (mCoinTitle != null)
      {
         if (coinSortType.equalsIgnoreCase("name_top_down"))
         {
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         } else if (coinSortType.equalsIgnoreCase("name_down_top"))
         {
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         } else if (coinSortType.equalsIgnoreCase("balance_down"))
         {
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         } else if (coinSortType.equalsIgnoreCase("balance_top"))
         {
            mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
            mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
         }
         coinsAdapter.setItems(itemsForThisFilter);
      }
   }

   @Override
   public void onDestroyView()
   {
      super.onDestroyView();
      // Unbinding first nulls the bound fields, so a presenter callback during or after destroy
      // hits the null guards instead of stale views.
      if (unbinder != null)
         unbinder.unbind();
      if (presenter != null)
         presenter.destroy();
   }

   @Override
   public void onHiddenChanged(boolean hidden)
   {
      super.onHiddenChanged(hidden);
      // Kept so that onResume can skip presenter.resume() while the fragment is hidden.
      this.isHidden = hidden;
      if (!hidden && presenter != null)
      {
         presenter.refresh();
      }
   }

   @OnClick(R.id.mCoinTitle)
   public void onCoinTitleView()
   {
      // The presenter toggles the order and reports it back through onItemsAdded or
      // onItemsSelected with the order string.
      presenter.sortByCoin();
   }

   @OnClick(R.id.mBalanceTitle)
   public void onBalanceTitleView()
   {
      presenter.sortByBalance();
   }

   @Override
   public void onBack()
   {
      if( mLoadingView != null )
         mLoadingView.setVisibility(View.GONE);
   }

   /**
    * Fills the selected-coin panel: icon, symbol, name and the four formatted amounts.
    */
   public void updateSelectedCoin(String name, String symbol, double available, double interest, double borrowed, double allBorrowed)
   {
      // The symbol is lowercased for the icon lookup; a null symbol becomes "" and still reaches
      // the URL lookup.
      String dSymbol = symbol != null ? symbol.toLowerCase() : "";
      // icon names may not start with a digit
      if( dSymbol != null && !dSymbol.isEmpty() && Character.isDigit( dSymbol.charAt(0) ) )
         dSymbol = "_" + dSymbol;

      // Compared against the lowercased symbol, so "EUR" from the presenter matches too. For
      // white-label accounts "eur" maps to "eur_w" and "usd" to "usd_w". A symbol such as "1ABC"
      // was already turned into "_1abc" above.
      if (dSymbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(hostContext).isWhiteLabel())
         dSymbol = "eur_w";
      else if (dSymbol.equalsIgnoreCase("USD") && AccountManager.getInstance(hostContext).isWhiteLabel())
         dSymbol = "usd_w";

      String path = FormatUtils.getCurrencyIconUrl(dSymbol, hostContext);

      // An icon is shown only when a non-empty URL comes back; otherwise the ImageView is removed
      // from layout.
      if( path != null && !path.isEmpty() )
      {
         Glide.with(hostContext).load(path).into(mCurrencyIcon);
         mCurrencyIcon.setVisibility(View.VISIBLE);
      } else
         mCurrencyIcon.setVisibility(View.GONE);

      // Shows the symbol as passed in, not the lowercased icon key.
      mCurrencySymbol.setText(symbol);
      mCurrency.setText(name);

      // One formatter is reused for all four amounts below. Unlike onScaleChanged, this code is
      // not inside a try block, so NaN or infinity in any amount throws.
      DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
      formatter.setRoundingMode(RoundingMode.DOWN);
      formatter.applyPattern("#.########");

      // Same formatting for all four amounts: at most 8 fraction digits, no trailing zeros,
      // separator taken from AppLocale.locale. For example 2.0 shows "2" and 1.234567891
      // shows "1.23456789".
      BigDecimal convertedAmount = new BigDecimal(available).setScale(8, RoundingMode.HALF_DOWN);
      mAvailableValue.setText(formatter.format(convertedAmount));

      convertedAmount = new BigDecimal(interest).setScale(8, RoundingMode.HALF_DOWN);
      mInterestValue.setText(formatter.format(convertedAmount));

      convertedAmount = new BigDecimal(borrowed).setScale(8, RoundingMode.HALF_DOWN);
      mBorrowedValue.setText(formatter.format(convertedAmount));

      convertedAmount = new BigDecimal(allBorrowed).setScale(8, RoundingMode.HALF_DOWN);
      mAllBorrowedValue.setText(formatter.format(convertedAmount));
   }
}
