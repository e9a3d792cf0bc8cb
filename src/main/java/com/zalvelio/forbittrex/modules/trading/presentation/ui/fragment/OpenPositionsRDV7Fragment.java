/*
 * Shows a list of open trading positions and acts as the view for PositionsPresenter3.
 * onCreateView binds the layout's views; onActivityCreated then reads the fragment arguments and
 * builds the presenter. The fragment forwards list callbacks, button clicks, menu picks and
 * swipe-to-refresh to the presenter, and the presenter drives the screen back through the
 * OpenPositionsView2 methods overridden here. The adapter is created on the first showPositions
 * call, reused after that and dropped in onDestroyView. brokerOrderView holds the broker order
 * panel that slides in over the list, from the moment it is shown until it times out. The click
 * handlers that call the presenter without a null check need onActivityCreated to have run first.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import androidx.appcompat.view.ContextThemeWrapper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import app.ui.fragment.ViewFragment;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.balance.adapter.OpenPositionsAdapter2;
import app.trade.chart.listener.OpenPositionsView2;
import app.trading.presenter.PositionsPresenter3;
import app.analytics.AppLocale;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OpenPositionsRDV7Fragment extends ViewFragment implements OpenPositionsView2 {

    /**
     * Built in onActivityCreated and released in onDestroyView without being set to null, so a
     * callback that arrives after the view is destroyed still reaches the released instance.
     */
    private PositionsPresenter3 presenter;

    /**
     * Null until the first showPositions call, and set back to null in onDestroyView, so the
     * adapter is rebuilt for each new view.
     */
    private OpenPositionsAdapter2 adapter;

    /**
     * The host activity cast to BaseActivity in onActivityCreated; onCreateOptionsMenu inflates
     * its menu only once this is set.
     */
    private BaseActivity activity;
    /**
     * Read from the "isReduced" argument and passed to both the adapter and the presenter; when
     * true, no options menu is inflated and options item picks are ignored.
     */
    private boolean reduced;
    private Unbinder unbinder;
    /**
     * Set from the "isHidden" argument and then by onHiddenChanged; while true,
     * onCreateOptionsMenu adds no items.
     */
    private boolean isHidden;

    @BindView(R.id.addMarginViewButton)
    TextView mAddMarginViewButton;
    @BindView(R.id.assignedMarginValue)
    TextView mAssignedMarginValue;
    @BindView(R.id.availableMarginValue)
    TextView mAvailableMarginValue;
    @BindView(R.id.availableMarginView)
    ViewGroup mAvailableMarginView;
    @BindView(R.id.emptyViewText)
    TextView mEmptyText;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.errorViewText)
    TextView mErrorText;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    /**
     * The nine leverage radios map to indexes 0 to 8 in the same way in three places:
     * checkLeverageRadio, the label loop in showLeverageOptions and the checked-change listener.
     * Adding a radio means extending all three switches.
     */
    @BindView(R.id.leverageRadio0)
    AppCompatRadioButton mLeverageRadio0;
    @BindView(R.id.leverageRadio1)
    AppCompatRadioButton mLeverageRadio1;
    @BindView(R.id.leverageRadio2)
    AppCompatRadioButton mLeverageRadio2;
    @BindView(R.id.leverageRadio3)
    AppCompatRadioButton mLeverageRadio3;
    @BindView(R.id.leverageRadio4)
    AppCompatRadioButton mLeverageRadio4;
    @BindView(R.id.leverageRadio5)
    AppCompatRadioButton mLeverageRadio5;
    @BindView(R.id.leverageRadio6)
    AppCompatRadioButton mLeverageRadio6;
    @BindView(R.id.leverageRadio7)
    AppCompatRadioButton mLeverageRadio7;
    @BindView(R.id.leverageRadio8)
    AppCompatRadioButton mLeverageRadio8;
    @BindView(R.id.leverageRadioGroup)
    RadioGroup mLeverageRadioGroup;
    /**
     * Filled by setLeverageText and showLeverageOptions; its raw text goes to formatLeverageInput
     * on Done or on focus loss, and to saveLeverage from the save button.
     */
    @BindView(R.id.leverage_update_value)
    EditText mLeverageUpdateValue;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.loadingView)
    View mLoadingView;
    /**
     * Its raw text is passed unchanged to the presenter by the add, remove and save margin
     * buttons.
     */
    @BindView(R.id.marginAmount)
    EditText mMarginAmount;
    @BindView(R.id.marginTypesRadioGroup)
    RadioGroup mMarginTypesRadioGroup;
    @BindView(R.id.marginValueCoin)
    TextView mMarginValueCoin;
    @BindView(R.id.maxRemovableValue)
    TextView mMaxRemovableValue;
    @BindView(R.id.maxRemovableView)
    ViewGroup mMaxRemovableView;
    @BindView(R.id.open_positions_recycler_view)
    RecyclerView mOpenPositionsRecyclerView;
    @BindView(R.id.optionsButton)
    FloatingActionButton mOptionsButton;
    @BindView(R.id.removeMarginViewButton)
    TextView mRemoveMarginViewButton;
    @BindView(R.id.saveMarginViewButton)
    TextView mSaveMarginViewButton;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.transferMarginLoadingImage)
    ImageView mTransferMarginLoadingImage;
    @BindView(R.id.transferMarginLoadingView)
    View mTransferMarginLoadingView;
    @BindView(R.id.transferMarginTypeView)
    ViewGroup mTransferMarginTypeView;
    @BindView(R.id.transferMarginView)
    ViewGroup mTransferMarginView;
    @BindView(R.id.updateLeverageLoadingImage)
    ImageView mUpdateLeverageLoadingImage;
    @BindView(R.id.updateLeverageLoadingView)
    View mUpdateLeverageLoadingView;
    @BindView(R.id.updateLeverageView)
    ViewGroup mUpdateLeverageView;

    /**
     * Set up in onActivityCreated with pattern "########.########" and HALF_DOWN rounding: no
     * digits are forced, so 2.0 formats as "2" and 0.123456789 rounds at the eighth fraction digit
     * to .12345679, using AppLocale's separators.
     */
    DecimalFormat quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Set up in onActivityCreated with pattern "0.00" and DOWN rounding, which truncates: 1.239
     * becomes 1.23 and 5 becomes 5.00.
     */
    DecimalFormat twoDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * The panel returned by BrokerViews.createBrokerOrderView. It is null while no panel is up and
     * is set back to null when the showTimeout slide-out ends.
     */
    ViewGroup brokerOrderView;

    /**
     * Parent that createBrokerOrderView places the panel into; emptied at the end of the timeout
     * animation.
     */
    @BindView(R.id.brokerOrderContainer)
    ViewGroup mBrokerOrderInfoContainerView;

    /**
     * Android recreates fragments through a public no-argument constructor, so state comes in
     * through the arguments Bundle instead of constructor parameters.
     */
    public OpenPositionsRDV7Fragment() {

    }

    /**
     * Checks the radio at index i2; values outside 0 to 8 change nothing. When the listener from
     * showLeverageOptions is installed, checking a radio here also fires it, and it calls
     * selectLeverageIndex with the same index. The radios are used without a null check, so the
     * view must be bound.
     */
    @Override
    public void checkLeverageRadio(int i2) {

        switch (i2) {
            case 0:
                mLeverageRadio0.setChecked(true);
                break;
            case 1:
                mLeverageRadio1.setChecked(true);
                break;
            case 2:
                mLeverageRadio2.setChecked(true);
                break;
            case 3:
                mLeverageRadio3.setChecked(true);
                break;
            case 4:
                mLeverageRadio4.setChecked(true);
                break;

            case 5:
                mLeverageRadio5.setChecked(true);
                break;
            case 6:
                mLeverageRadio6.setChecked(true);
                break;
            case 7:
                mLeverageRadio7.setChecked(true);
                break;
            case 8:
                mLeverageRadio8.setChecked(true);
                break;
        }

    }

    @Override
    public void setLeverageText(String str) {
        // Skipped after onDestroyView, because unbinding sets the bound fields to null.
        if (mLeverageUpdateValue != null) {
            mLeverageUpdateValue.setText(str);
        }
    }

    @Override
    public void hideUpdateLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetListPadding() {
        if (mOpenPositionsRecyclerView != null) {
            mOpenPositionsRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The GIF is loaded again through Glide each time the overlay is shown;
     * hideUpdateLeverageLoading only hides the view.
     */
    @Override
    public void showUpdateLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);

            Glide.with(this.hostContext).asGif().load(R.raw.loading).into(mUpdateLeverageLoadingImage);

        }

    }

    /**
     * The first call builds the adapter with the current reduced flag, wires its listener and
     * attaches it to the list with a vertical layout manager. Later calls only pass the new list
     * to setPositions. The recycler view is used without a null check, so the view must be bound.
     */
    @Override
    public void showPositions(ArrayList<OpenPosition> arrayList) {

        if (this.adapter == null) {

            this.adapter = new OpenPositionsAdapter2(getActivity(), arrayList, this.reduced);

            // Each of the nine callbacks checks the presenter for null and forwards its arguments
            // unchanged; the listener holds no state of its own.
            this.adapter.setListener(new OpenPositionsAdapter2.OpenPositionListener() {

                @Override
                public void onPositionClick(OpenPosition orderResponse) {

                    if (presenter != null) {
                        presenter.openDetailSymbol(orderResponse);
                    }

                }

                @Override
                public void onLeverageClick(OpenPosition orderResponse) {

                    if (presenter != null) {
                        presenter.selectPosition(orderResponse);
                    }

                }

                @Override
                public void onUnitsPercentSelected(int i2, OpenPosition orderResponse, int i3) {

                    if (presenter != null) {
                        presenter.setQuantityPercentage(i2, orderResponse, i3);
                    }

                }

                @Override
                public void onPriceEdited(String str, OpenPosition orderResponse, int i2) {

                    if (presenter != null) {
                        presenter.quantityChanged(str, orderResponse, i2);
                    }

                }

                @Override
                public void onMarketOrderSelected(OpenPosition orderResponse, int i2) {

                    if (presenter != null) {
                        presenter.setMarketType(orderResponse, i2);
                    }

                }

                @Override
                public void onLimitOrderSelected(OpenPosition orderResponse, int i2) {

                    if (presenter != null) {
                        presenter.setLimitType(orderResponse, i2);
                    }

                }

                @Override
                public void onCloseOptionsDetail(OpenPosition orderResponse) {

                    if (presenter != null) {
                        presenter.cancelCloseOrderView(orderResponse);
                    }

                }

                @Override
                public void onClosePositionRequested(OpenPosition orderResponse, int i2, boolean z) {

                    if (presenter != null) {
                        presenter.closePosition(orderResponse, i2, z);
                    }

                }

                @Override
                public void onUnitsEdited(String str, OpenPosition orderResponse, int i2) {

                    if (presenter != null) {
                        presenter.amountChanged(str, orderResponse, i2);
                    }

                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            this.mOpenPositionsRecyclerView.setLayoutManager(linearLayoutManager);

            // Tells RecyclerView that changes to the adapter's contents do not change the list's
            // own size, so it can skip a full relayout when items change.
            this.mOpenPositionsRecyclerView.setHasFixedSize(true);
            this.mOpenPositionsRecyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.setPositions(arrayList);
        }

    }

    @Override
    public void hideTransferMarginLoading() {
        if (mTransferMarginLoadingView != null) {
            mTransferMarginLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInfoDialog(String str) {
        // Both the positive button and cancelling the dialog call onViewDetached, so the presenter
        // gets the same call however the dialog is dismissed.
        DialogUtils.showDialog(this.hostContext, this.hostContext.getString(R.string.info), str, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                presenter.onViewDetached();
            }
        }, new DialogInterface.OnCancelListener() {

            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                presenter.onViewDetached();
            }
        });

    }

    @Override
    public void showAlert(String str) {
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.attention), str, false);
    }

    @Override
    public void showCloseConfirmation(String str, String str2, final OpenPosition orderResponse, final boolean z) {
        // Only the confirm callback is wired. It calls the two-argument closePosition with the
        // position and flag captured from this call, which differs from the three-argument call
        // the list listener makes.
        DialogUtils.showConfirmDialog(this.hostContext, str, str2, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                presenter.closePosition(orderResponse, z);
            }
        });

    }

    @Override
    public void refreshPositionAmount(OpenPosition orderResponse, int i2) {
        if (adapter != null) {
            // findViewHolderForAdapterPosition returns null when row i2 is not laid out, for
            // example when it is scrolled off screen, and that null holder is passed to the
            // adapter as is.
            RecyclerView.ViewHolder viewHolder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i2);
            adapter.updateUnitsText(orderResponse, viewHolder);
        }
    }

    @Override
    public void showOptionsMenu() {

        // The theme wrapper styles the popup with PopupMenuStyle; the menu is anchored to the
        // floating options button.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        PopupMenu menu = new PopupMenu(themedContext, mOptionsButton);

        // The click listener is set before the menu is inflated and shown. Only close_all is
        // handled, by calling closeAllRequest; any other item returns false.
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.close_all:
                        presenter.closeAllRequest();
                        return true;
                    default:
                        return false;
                }
            }
        });

        menu.inflate(R.menu.open_positions_options_menu);
        menu.show();

    }

    @Override
    public void showOptionsButton() {
        if (mOptionsButton != null) {
            mOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The steps run in a fixed order: cast the activity, initialise FormatUtils, style the
        // refresh spinner, configure the two formats, read the arguments, then build the presenter
        // last so that it gets the final reduced flag and market strings.
        super.onActivityCreated(bundle);

        this.activity = (BaseActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        // The same primary color is passed three times, so the spinner shows a single color.
        this.mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this.hostContext, R.color.colorPrimary), ContextCompat.getColor(this.hostContext, R.color.colorPrimary), ContextCompat.getColor(this.hostContext, R.color.colorPrimary));
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once and onResumeView does the reload; the
                // refresh_positions menu item and refreshPositions() make the same call.
                OpenPositionsRDV7Fragment.this.mSwipeRefreshLayout.setRefreshing(false);
                OpenPositionsRDV7Fragment.this.presenter.onResumeView();
            }
        });

        this.quantityFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        this.quantityFormat.applyPattern("########.########");

        this.twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        this.twoDecimalFormat.applyPattern("0.00");

        // Without an arguments Bundle, both flags stay false and both market strings stay empty.
        // With a Bundle that lacks a key, getString returns null for it.
        isHidden = false;
        reduced = false;
        String brokerIdentification = "";
        String brokerSymbol = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isHidden = arguments.getBoolean("isHidden");
            this.reduced = arguments.getBoolean("isReduced");
            brokerIdentification = arguments.getString("tradingMarket");
            brokerSymbol = arguments.getString("market");
        }

        // configureFormat runs right after construction, before any lifecycle callback can reach
        // the presenter.
        this.presenter = new PositionsPresenter3(this, hostContext, activity, this, this.reduced, brokerIdentification, brokerSymbol);
        this.presenter.configureFormat();
    }

    @Override
    public void hideOptionsButton() {
        if (mOptionsButton != null) {
            mOptionsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearPendingView() {
        if (mTransferMarginView != null) {
            mTransferMarginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(this.hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, Android would not call onCreateOptionsMenu or onOptionsItemSelected
        // on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void hideProgress() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String str) {

        // Only the container is null-checked; mErrorText is bound and unbound together with it.
        if (mErrorView != null) {
            mErrorText.setText(str);
            mErrorView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyBottomPadding() {
        if (mOpenPositionsRecyclerView != null) {

            // 100 dp is converted to pixels for the current screen density; resetListPadding sets
            // every side back to 0.
            int paddingBottomPx = FormatUtils.dpToPx(100);

            // Left, top and right are also set to 0, so any padding the layout gave those sides is
            // replaced.
            mOpenPositionsRecyclerView.setPadding(0, 0, 0, paddingBottomPx);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // In reduced mode the fragment adds no items; onOptionsItemSelected also returns false in
        // that mode.
        if (this.reduced) {
            return;
        }

        if (this.activity != null && menuInflater != null && !this.isHidden) {
            // Clearing first removes items already in the shared menu, so inflating here replaces
            // them with this fragment's items instead of adding to them; onPanelHidden is called
            // only on this path.
            menu.clear();
            menuInflater.inflate(R.menu.open_positions_fragment_menu, menu);

            this.presenter.onPanelHidden();
        }

    }

    @Override
    public void hideError() {
        if (this.mErrorView != null) {
            this.mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWarning(String str) {
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.attention), str, false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_open_positions_v7_rd, viewGroup, false);
        // The Unbinder is kept so that onDestroyView can release the bindings.
        this.unbinder = ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void showTransferMarginLoading() {
        if (mTransferMarginLoadingView != null) {
            mTransferMarginLoadingView.setVisibility(View.VISIBLE);
            Glide.with(this.hostContext).asGif().load(R.raw.loading).into(mTransferMarginLoadingImage);
        }
    }

    @Override
    public void onDestroyView() {
        // Android calls onActivityCreated again for each new view, so a new presenter is built
        // there after the old one is released here.
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            // Unbinding sets each bound field to null, which is why the view methods check their
            // views for null.
            unbinder.unbind();
        }

        if (this.presenter != null) {
            this.presenter.release();
        }

        // The adapter is dropped after clear(), so a later showPositions builds a new one and
        // attaches it to the new view.
        if (this.adapter != null) {
            this.adapter.clear();
            this.adapter = null;
        }

    }

    @Override
    public void showEmpty(String str) {

        if (this.mEmptyView != null) {
            mEmptyText.setText(str);
            this.mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isUserVisible() {
        return this.isHidden;
    }

    @Override
    public void showConfirmDialog(String str) {
        // Only the confirm callback is wired, and it calls closeAllConfirmed; cancelling makes no
        // presenter call. This is the second step after closeAllRequest from the popup menu.
        DialogUtils.showConfirmDialog(this.hostContext, this.hostContext.getString(R.string.attention), str, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                OpenPositionsRDV7Fragment.this.presenter.closeAllConfirmed();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment does not call onResume, so a fragment that becomes visible
        // reattaches here; becoming hidden makes no presenter call.
        super.onHiddenChanged(hidden);

        this.isHidden = hidden;
        if (!hidden) {
            if (presenter != null) {
                presenter.onViewAttached();
            }
        }
    }

    @Override
    public void hideBrokerOrderInfo() {
        if (brokerOrderView != null) {
            BrokerViews.hideBrokerTimeProgressInView(brokerOrderView);
        }
    }

    @Override
    public void showTimeout() {
        if (brokerOrderView != null) {

            // The panel slides down by its own height while fading to transparent. When the
            // animation ends, the panel is hidden, the container is emptied and the reference is
            // cleared, so the next showBrokerOrderInfo treats the panel as new and slides it in
            // again.
            brokerOrderView.animate().translationY(brokerOrderView.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    if (brokerOrderView != null) {
                        brokerOrderView.setVisibility(View.GONE);
                    }
                    if (mBrokerOrderInfoContainerView != null) {
                        mBrokerOrderInfoContainerView.removeAllViews();
                    }

                    brokerOrderView = null;

                }
            });

        }
    }

    @Override
    public void setBrokerProgress(int i2) {
        if (brokerOrderView != null) {
            BrokerViews.setBrokerProgress(brokerOrderView, i2);
        }
    }

    @Override
    public void refreshPositionItem(OpenPosition orderResponse, int i2) {
        if (adapter != null) {
            RecyclerView.ViewHolder viewHolder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i2);
            adapter.updateOrderTypeState(orderResponse, viewHolder);
        }
    }

    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo) {
        // The call is ignored while the container is unbound or before the presenter exists.
        if (mBrokerOrderInfoContainerView == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // This must be read before createBrokerOrderView runs, because that call takes the old
        // panel and may return it, so afterwards old and new could no longer be told apart.
        final boolean alreadyShown = brokerOrderView != null && brokerOrderView.getVisibility() == View.VISIBLE;
        brokerOrderView = BrokerViews.createBrokerOrderView(brokerOrderInfo, mBrokerOrderInfoContainerView, brokerOrderView, hostContext, new BrokerViews.BrokerOrderListener() {

            @Override
            public void onCloseClicked() {

                // The close control calls onTimeOut, and tapping the panel calls stopCountDown.
                if (presenter != null) {
                    presenter.onTimeOut();
                }

            }

            @Override
            public void onOrderInfoClicked() {

                if (presenter != null) {
                    presenter.stopCountDown();
                }

            }
        });

        // If the panel was already visible, only its content is updated: the swipe handler is not
        // installed again and the slide-in does not replay. Nothing more happens when
        // createBrokerOrderView returns null.
        if (brokerOrderView == null || alreadyShown) {
            return;
        }
        // Only a right swipe does anything, by calling onCountdownFinished; the other three
        // directions do nothing.
        brokerOrderView.setOnTouchListener(new SwipeGestureListener(hostContext) {

            @Override
            public void onSwipeRight() {
                if (presenter != null) {
                    presenter.onCountdownFinished();
                }
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeDown() {

            }
        });
        // Slide the broker view in from below
        brokerOrderView.setTranslationY(200);
        // The panel starts 200 px lower and transparent, then animates to a 3 px offset and full
        // opacity.
        brokerOrderView.setAlpha(0);
        brokerOrderView.setVisibility(View.VISIBLE);
        // The panel's animator keeps its listener across animations, so clearing it stops the
        // showTimeout end callback from hiding the panel again after this slide-in.
        brokerOrderView.animate().translationY(3).alpha(1).setListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (this.reduced) {
            return false;
        }

        // Only refresh_positions is handled, by calling onResumeView, which is the same reload as
        // pull-to-refresh; any other item returns false so other handlers can take it.
        switch (menuItem.getItemId()) {
            case R.id.refresh_positions:
                this.presenter.onResumeView();
                return true;

            default:
                return false;
        }

    }

    @Override
    public void onFinished() {

    }

    /**
     * The margin buttons map to the presenter this way: add calls orderTriggerLow, remove calls
     * orderTriggerHigh and save calls orderTriggerChanged, each with the field's raw text. The
     * presenter is not null-checked, so it must already exist.
     */
    @OnClick({R.id.addMarginViewButton})
    public void onAddMarginButtonClicked() {
        if (mMarginAmount != null) {
            presenter.orderTriggerLow(mMarginAmount.getText().toString());
        }
    }

    @OnClick({R.id.closeTransferMarginViewButton})
    public void onCloseTransferMarginViewButtonClicked() {
        // Calls clearPending, as the transfer button does; clearPendingView is the method that
        // hides the transfer panel.
        presenter.clearPending();
    }

    @OnClick({R.id.closeUpdateLeverageViewButton})
    public void onCloseUpdateLeverageViewButtonClicked() {
        // The close button of the leverage sheet calls hideDialogProgress.
        presenter.hideDialogProgress();
    }

    @OnClick({R.id.optionsButton})
    public void onOptionsButtonClicked() {
        // The floating button calls showLeverageDialog; the close-all popup only appears when
        // showOptionsMenu is called.
        presenter.showLeverageDialog();
    }

    @OnClick({R.id.removeMarginViewButton})
    public void onRemoveMarginButtonClicked() {
        if (mMarginAmount != null) {
            presenter.orderTriggerHigh(mMarginAmount.getText().toString());
        }
    }

    @OnClick({R.id.saveMarginViewButton})
    public void onSaveMarginButtonClicked() {
        if (mMarginAmount != null) {
            presenter.orderTriggerChanged(mMarginAmount.getText().toString());
        }
    }

    @OnClick({R.id.saveUpdateLeverageViewButton})
    public void onSaveUpdateLeverageViewButtonClicked() {
        // Passes the leverage text unformatted if the user saves without pressing Done or leaving
        // the field; the field is not null-checked here.
        presenter.saveLeverage(mLeverageUpdateValue.getText().toString());
    }

    @OnClick({R.id.transferMarginViewButton})
    public void onTransferMarginViewButtonClicked() {
        // Calls the same clearPending as the close button, and only while the margin field is
        // bound.
        if (mMarginAmount != null) {
            presenter.clearPending();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing calls onPanelShown and resuming calls onViewAttached; the presenter must exist
        // by then.
        presenter.onPanelShown();
    }

    @Override
    public void clearLeverageSelection() {
        if (mLeverageRadioGroup != null) {
            // clearCheck reports a checked id of -1 to the group listener, which matches no case,
            // so clearing does not call selectLeverageIndex.
            mLeverageRadioGroup.clearCheck();
        }
    }

    @Override
    public void showLeverageError(String str) {
        // Uses the same non-cancelable "attention" message dialog as showAlert, showWarning and
        // showClosePriceError.
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.attention), str, false);
    }

    @Override
    public void showClosePriceError(String str) {
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.attention), str, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewAttached();
    }

    /**
     * Makes the leverage sheet visible, fills the field with str and installs its listeners again
     * on each call; each setter replaces the previous listener, so handlers do not stack up.
     */
    @Override
    public void showLeverageOptions(ArrayList<String> arrayList, String str) {

        if (mUpdateLeverageView != null) {

            mUpdateLeverageView.setVisibility(View.VISIBLE);

            mLeverageUpdateValue.setText(str);

            mLeverageUpdateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i2, KeyEvent keyEvent) {

                    // On Done the text is formatted through the presenter, the keyboard is hidden
                    // and true consumes the action; any other action returns false so the editor
                    // handles it as usual.
                    switch (i2) {
                        case EditorInfo.IME_ACTION_DONE:

                            String amount = mLeverageUpdateValue.getText().toString();

                            if (presenter != null) {
                                presenter.formatLeverageInput(amount);
                            }

                            FormatUtils.hideKeyboard(hostContext, mLeverageUpdateValue);

                            return true;
                    }


                    return false;
                }
            });

            mLeverageUpdateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Losing focus also formats the text, so leaving the field has the same effect
                    // as pressing Done, apart from hiding the keyboard.
                    if (!b) {
                        String amount = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.formatLeverageInput(amount);
                        }
                    }
                }
            });

            // All nine radios are hidden first, so radios from a longer earlier list do not stay
            // on screen; with a null list, every radio stays hidden.
            mLeverageRadio0.setVisibility(View.GONE);
            mLeverageRadio1.setVisibility(View.GONE);
            mLeverageRadio2.setVisibility(View.GONE);
            mLeverageRadio3.setVisibility(View.GONE);
            mLeverageRadio4.setVisibility(View.GONE);
            mLeverageRadio5.setVisibility(View.GONE);
            mLeverageRadio6.setVisibility(View.GONE);
            mLeverageRadio7.setVisibility(View.GONE);
            mLeverageRadio8.setVisibility(View.GONE);

            if (arrayList != null) {

                int i2 = 0;

                // Labels fill the radios in list order. For ["1x", "2x", "5x"], radios 0 to 2 show
                // those labels and 3 to 8 stay hidden. Items after the ninth get no radio but
                // still advance the counter.
                for (String item : arrayList) {

                    RadioButton radio;

                    switch (i2) {
                        case 0:
                            radio = mLeverageRadio0;
                            break;
                        case 1:
                            radio = mLeverageRadio1;
                            break;
                        case 2:
                            radio = mLeverageRadio2;
                            break;
                        case 3:
                            radio = mLeverageRadio3;
                            break;
                        case 4:
                            radio = mLeverageRadio4;
                            break;
                        case 5:
                            radio = mLeverageRadio5;
                            break;
                        case 6:
                            radio = mLeverageRadio6;
                            break;
                        case 7:
                            radio = mLeverageRadio7;
                            break;
                        case 8:
                            radio = mLeverageRadio8;
                            break;
                        default:
                            radio = null;
                    }

                    if (radio != null) {
                        radio.setText(item);
                        radio.setVisibility(View.VISIBLE);
                    }

                    i2++;

                }


            }


            // The group reports the id of the newly checked radio, and the isChecked guard makes
            // sure only a checked radio sends its index. The presenter is not null-checked here.
            mLeverageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i2) {

                    switch (i2) {
                        case R.id.leverageRadio0:
                            if (mLeverageRadio0.isChecked()) {
                                presenter.selectLeverageIndex(0);
                            }
                            break;
                        case R.id.leverageRadio1:
                            if (mLeverageRadio1.isChecked()) {
                                presenter.selectLeverageIndex(1);
                            }
                            break;
                        case R.id.leverageRadio2:
                            if (mLeverageRadio2.isChecked()) {
                                presenter.selectLeverageIndex(2);
                            }
                            break;
                        case R.id.leverageRadio3:
                            if (mLeverageRadio3.isChecked()) {
                                presenter.selectLeverageIndex(3);
                            }
                            break;
                        case R.id.leverageRadio4:
                            if (mLeverageRadio4.isChecked()) {
                                presenter.selectLeverageIndex(4);
                            }
                            break;
                        case R.id.leverageRadio5:
                            if (mLeverageRadio5.isChecked()) {
                                presenter.selectLeverageIndex(5);
                            }
                            break;
                        case R.id.leverageRadio6:
                            if (mLeverageRadio6.isChecked()) {
                                presenter.selectLeverageIndex(6);
                            }
                            break;
                        case R.id.leverageRadio7:
                            if (mLeverageRadio7.isChecked()) {
                                presenter.selectLeverageIndex(7);
                            }
                            break;
                        case R.id.leverageRadio8:
                            if (mLeverageRadio8.isChecked()) {
                                presenter.selectLeverageIndex(8);
                            }
                            break;
                    }
                }
            });


        }


    }

    @Override
    public void hideLeverageSheet() {
        // Hides only the sheet; the checked radio and the field text stay as they were until the
        // next showLeverageOptions or clearLeverageSelection.
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindOrders(OpenPosition orderResponse, int i2) {
        // Uses the same row lookup as refreshPositionAmount, so an off-screen row passes a null
        // holder to bindOrders.
        if (adapter != null) {
            RecyclerView.ViewHolder viewHolder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i2);
            adapter.bindOrders(orderResponse, viewHolder);
        }
    }

    @Override
    public void updatePriceText(OpenPosition orderResponse, int i2) {
        // Same row lookup, handing the holder to updatePriceText.
        if (adapter != null) {
            RecyclerView.ViewHolder viewHolder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i2);
            adapter.updatePriceText(orderResponse, viewHolder);
        }
    }

    @Override
    public void showMarketOrderState(OpenPosition orderResponse, int i2) {
        // Same row lookup, handing the holder to showMarketOrderState.
        if (adapter != null) {
            RecyclerView.ViewHolder viewHolder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i2);
            adapter.showMarketOrderState(orderResponse, viewHolder);
        }
    }

    public void refreshPositions() {

        // Public reload for the host; it does nothing before onActivityCreated has built the
        // presenter.
        if (this.presenter != null) {
            this.presenter.onResumeView();
        }
    }

    /**
     * Shows or stops the swipe spinner for the tab host; ignored while the view is not bound.
     */
    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void refreshPositionCandles(OpenPosition orderResponse, int i2) {
        // Same row lookup, handing the holder to bindPriceChart so that only that row's chart is
        // redrawn.
        if (adapter != null) {
            RecyclerView.ViewHolder viewHolder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i2);
            adapter.bindPriceChart(orderResponse, viewHolder);
        }
    }
}
