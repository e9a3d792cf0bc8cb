/*
 * Shows the user's open trading positions in a pull-to-refresh list, with loading, empty and error
 * overlays, a close-all popup menu, and a panel for changing leverage through up to nine radio
 * options or a typed value. The fragment is the OpenPositionsView that PositionsPresenter2 drives:
 * the presenter calls the show and hide methods here, and taps, menu items and text input are
 * passed back to it. onCreateView binds the views with ButterKnife and resets the adapter.
 * onActivityCreated then reads the isHidden, isReduced, tradingMarket and market arguments, builds
 * the presenter and calls init, so view calls from the presenter find bound views. onDestroyView
 * unbinds, releases the presenter and clears the adapter, and most view methods check their views
 * for null so that calls arriving after unbinding do nothing.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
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
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import app.ui.fragment.ViewFragment;
import app.exchange.model.OpenPosition;
import app.balance.adapter.OpenPositionsAdapter;
import app.trade.chart.listener.OpenPositionsView;
import app.trading.presenter.PositionsPresenter2;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Is both the Android fragment and the view interface for the presenter, so each OpenPositionsView
 * method here is a callback that the presenter may invoke at any point while it is alive.
 */
public class OpenPositionsRDV5Fragment extends ViewFragment implements OpenPositionsView {

    /**
     * Its spinner is switched off as soon as a pull starts, and the tab host can also drive it
     * through setRefreshing.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onActivityCreated and used for FormatUtils.init and the presenter constructor. It
     * must be non-null before onCreateOptionsMenu inflates the menu.
     */
    private BaseActivity activity;

    @BindView(R.id.recycler_view)
    RecyclerView mOpenPositionsRecyclerView;
    @BindView(R.id.empty_view)
    ViewGroup mEmptyView;
    @BindView(R.id.error_view)
    ViewGroup mErrorView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.error_text)
    TextView mErrorText;

    @BindView(R.id.options_button)
    FloatingActionButton mOptionsButton;

    /**
     * Nine fixed buttons, indexed 0 to 8. showLeverageOptions, selectLeverageOption and the
     * group's checked listener all map a list position to the button with the same index.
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
    @BindView(R.id.leverage_radio_group)
    RadioGroup mLeverageRadioGroup;
    /**
     * The typed leverage is read from here on save, on the keyboard Done action and when the field
     * loses focus.
     */
    @BindView(R.id.leverage_update_value)
    EditText mLeverageUpdateValue;

    @BindView(R.id.broker_order_info_layout)
    ViewGroup mBrokerOrderInfoContainerView;

    /**
     * mLoadingView covers the whole list while positions load, and mUpdateLeverageLoadingView
     * covers only the leverage panel. Each shows the loading GIF through Glide.
     */
    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.update_leverage_loading_view)
    View mUpdateLeverageLoadingView;
    @BindView(R.id.update_leverage_view)
    ViewGroup mUpdateLeverageView;

    @BindView(R.id.loading_image)
    ImageView mLoadingImage;
    @BindView(R.id.update_leverage_loading_image)
    ImageView mUpdateLeverageLoadingImage;

    /**
     * Created in onActivityCreated and never set back to null. onPause, onResume, the menu handler
     * and the click handlers call it without checking.
     */
    private PositionsPresenter2 presenter;
    private Unbinder unbinder;
    /**
     * Reset to null in onCreateView so that showPositions builds a new adapter for every new
     * RecyclerView.
     */
    private OpenPositionsAdapter adapter;

    /**
     * Both take AppLocale separators and get their rounding and pattern in onActivityCreated. For
     * example, priceFormat with "0.00" and DOWN turns 1.239 into "1.23", and amountFormat turns
     * 1.50000000 into "1.5".
     */
    DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Starts from the isHidden argument and then follows onHiddenChanged. It stops menu inflation
     * and is reported to the presenter through isFragmentHidden.
     */
    private boolean isHidden;
    /**
     * Read from the arguments and passed to both the presenter and the adapter. When true, the
     * options menu is switched off.
     */
    private boolean isReduced = false;

    @Override
    public void selectLeverageOption( int selectedLeverage) {
        // An index outside 0 to 8 checks no button. Checking a button also fires the group
        // listener, if showLeverageOptions has installed it, which reports the same index back
        // through presenter.onLeverageSelected.
        switch (selectedLeverage) {
            case 0: mLeverageRadio0.setChecked(true); break;
            case 1: mLeverageRadio1.setChecked(true); break;
            case 2: mLeverageRadio2.setChecked(true); break;
            case 3: mLeverageRadio3.setChecked(true); break;
            case 4: mLeverageRadio4.setChecked(true); break;
            case 5: mLeverageRadio5.setChecked(true); break;
            case 6: mLeverageRadio6.setChecked(true); break;
            case 7: mLeverageRadio7.setChecked(true); break;
            case 8: mLeverageRadio8.setChecked(true); break;
            default:
        }
    }

    @Override
    public void setLeverageInput(String leverageValue) {
        // The view field is null after ButterKnife unbinds in onDestroyView, so the presenter can
        // call this late without a crash.
        if (mLeverageUpdateValue != null)
            mLeverageUpdateValue.setText(leverageValue);
    }

    @Override
    public void hideLeverageProgress() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Together with showLeverageButton, this toggles bottom padding on the list. Zero padding lets
     * rows reach the bottom edge again.
     */
    @Override
    public void hideLeverageButton() {
        if (mOpenPositionsRecyclerView != null) {
            mOpenPositionsRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void showLeverageProgress() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);

            // The GIF is loaded into the image every time the leverage progress is shown, using
            // hostContext.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mUpdateLeverageLoadingImage);
        }
    }

    @Override
    public void showPositions(ArrayList<OpenPosition> openPositions) {
        // The adapter is built only on the first call for each view. Later calls just swap the list. isReduced
        // is read only here, so a later change to it does not reach an existing adapter.
        if (adapter == null) {
            // Gets the activity, the first list and the reduced flag. Later lists are passed in
            // through setPositions.
            adapter = new OpenPositionsAdapter(getActivity(), openPositions, isReduced);

            // A row tap opens the chart, the leverage control selects the position for the
            // leverage panel, and the close control hands the position to the presenter. Each
            // callback is skipped if there is no presenter.
            adapter.setListener(new OpenPositionsAdapter.PositionActionListener() {
                @Override
                public void onPositionClick(OpenPosition position) {
                    if (presenter != null)
                        presenter.onPositionChartRequested(position);
                }

                @Override
                public void onLeverageClick(OpenPosition position) {
                    if (presenter != null)
                        presenter.selectPosition(position);
                }

                @Override
                public void onCloseClick(OpenPosition position) {
                    if (presenter != null)
                        presenter.onPositionSelected(position);
                }
            });

            // A vertical, non-reversed list. setHasFixedSize tells the RecyclerView that its own
            // size does not change with the adapter's contents.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mOpenPositionsRecyclerView.setLayoutManager(layoutManager);
            mOpenPositionsRecyclerView.setHasFixedSize(true);
            mOpenPositionsRecyclerView.setAdapter(adapter);

        } else {
            adapter.setPositions(openPositions);
        }
    }

    @Override
    public void openLeverageDialog() {
        // The themed wrapper makes the popup use PopupMenuStyle. The popup is anchored to the
        // options button.
        Context wrapper = new androidx.appcompat.view.ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, mOptionsButton);

        // Registering PopupMenu.OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the close-all item is handled. Any other item returns false, so the popup
                // marks it as not consumed.
                if (item.getItemId() == R.id.close_all) {
                    presenter.confirmCloseAll();
                    return true;
                }
                return false;
            }
        });

        popup.inflate(R.menu.open_positions_options_menu);

        popup.show();
    }

    @Override
    public void showCloseAllButton() {
        if (mOptionsButton != null)
            mOptionsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the host activity is a BaseActivity. Any other host makes this cast throw
        // ClassCastException.
        activity = (BaseActivity)this.getActivity();

        // FormatUtils is initialised before the presenter starts, because showLeverageButton uses
        // FormatUtils.dpToPx once the presenter calls it.
        FormatUtils.init(activity.getBaseContext());

        // Init pull-to-refresh.
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this.hostContext, R.color.colorPrimary),
                ContextCompat.getColor(this.hostContext, R.color.colorPrimary),
                ContextCompat.getColor(this.hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once, so this layout shows no progress for a
                // pull-to-refresh unless the host calls setRefreshing.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.onRefresh();
            }
        });

        // HALF_DOWN rounds an exact tie toward zero at eight decimals. For example, 1.000000005
        // gives "1", and optional digits drop trailing zeros.
        amountFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        amountFormat.applyPattern("########.########");

        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

        // Defaults are reset before the arguments are read. A missing boolean key reads as false,
        // and a missing string key gives null rather than "".
        isHidden = false;
        isReduced = false;
        String tradingMarket = "";
        String market = "";

        Bundle arguments = getArguments();
        if (arguments != null) {
            isHidden = arguments.getBoolean("isHidden");
            isReduced = arguments.getBoolean("isReduced");
            tradingMarket = arguments.getString("tradingMarket");
            market = arguments.getString("market");
        }

        // Create the presenter.
        presenter = new PositionsPresenter2(this, hostContext, activity, this, isReduced, tradingMarket, market);
        // init runs after binding, so the presenter may call the show and hide methods here
        // straight away.
        presenter.init();
    }

    @Override
    public void hideCloseAllButton() {
        if (mOptionsButton != null)
            mOptionsButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    /**
     * Without setHasOptionsMenu, onCreateOptionsMenu and onOptionsItemSelected would not be called
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Call this if fragment has menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void hideProgress() {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errMsg) {
        if (mErrorView != null) {
            mErrorText.setText(errMsg);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the empty-state panel. The adapter's list is left as it is.
     */
    @Override
    public void clearPositions() {
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLeverageButton() {
        if (mOpenPositionsRecyclerView != null) {
            // Reserves 100dp, converted to pixels by FormatUtils, below the last row.
            int dp = FormatUtils.dpToPx(100);
            mOpenPositionsRecyclerView.setPadding(0, 0, 0, dp);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // In reduced mode this screen adds no menu items, and onOptionsItemSelected ignores every item.
        if (isReduced)
            return;

        // menu.clear removes items already in the menu so only this screen's refresh menu appears.
        // A hidden fragment adds nothing.
        if (activity != null && menuInflater != null && !isHidden) {
            menu.clear();

            // Inflate the menu.
            menuInflater.inflate(R.menu.open_positions_fragment_menu, menu);
        }
    }

    /**
     * Only the error panel is hidden here. The swipe spinner is not touched.
     */
    @Override
    public void stopRefreshing() {
        if (mErrorView != null)
            mErrorView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_open_positions_v5_rd, container, false);

        // Bind view to ButterKnife before call presenter.init().
        unbinder = ButterKnife.bind(this, view);
        // A new view means a new RecyclerView, so the next showPositions must build and attach a
        // fresh adapter instead of calling setPositions on one bound to the old view.
        adapter = null;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding first nulls the views, so presenter callbacks that arrive during release fall
        // into the null checks. The adapter is cleared but kept until the next onCreateView resets
        // it.
        super.onDestroyView();

        if (unbinder != null)
            unbinder.unbind();

        if (presenter != null)
            presenter.release();

        if (adapter != null)
            adapter.clear();
    }

    @Override
    public void showMessage(String errMsg) {
        if (mEmptyView != null) {
            mEmptyText.setText(errMsg);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isFragmentHidden() {
        return isHidden;
    }

    @Override
    public void showConfirmation(String alertMessage) {
        // The confirm callback uses presenter without a null check, so the dialog relies on the
        // presenter having been created in onActivityCreated.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), alertMessage,
                new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onCloseAllClicked();
                    }
                }
        );
    }

    /**
     * The parameter hides the field, so the field is written through this. On becoming visible,
     * the presenter resumes just as it does in onResume.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        this.isHidden = isHidden;

        if (!isHidden && presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // In reduced mode every item returns false, so the selection goes on to other handlers.
        if (isReduced)
            return false;

        if (item.getItemId() == R.id.refresh_positions) {
            presenter.onRefresh();
            return true;
        }
        return false;
    }

    /**
     * The close button's tap is handed to the presenter rather than hiding the panel here.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.close_update_leverage_button)
    public void onCloseUpdateLeverageViewButtonClicked() {
        presenter.hideLoading();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.options_button)
    public void onOptionsButtonClicked() {
        presenter.showLeverageSelector();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.save_update_leverage_button)
    public void onSaveUpdateLeverageViewButtonClicked() {
        // The raw text is passed on unparsed, with no null check on the field. The presenter is
        // left to interpret or reject the value.
        String leverageValue = mLeverageUpdateValue.getText().toString();
        presenter.updateLeverage(leverageValue);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike the view methods, this assumes the presenter exists. It is set in onActivityCreated and never
        // reset to null.
        presenter.onBack();
    }

    /**
     * clearCheck fires the group listener with -1, which matches no case, so clearing reports no
     * selection to the presenter.
     */
    @Override
    public void closeLeverageDialog() {
        if (mLeverageRadioGroup != null)
            mLeverageRadioGroup.clearCheck();
    }

    @Override
    public void showCloseError(String alertMessage) {
        DialogUtils.showMessage(this.hostContext,
                this.hostContext.getString(R.string.attention),
                alertMessage,
                false
        );
    }

    @Override
    public void showLeverageError(String noticeMessage) {
        DialogUtils.showMessage(this.hostContext,
                this.hostContext.getString(R.string.attention),
                noticeMessage,
                false
        );
    }

    /**
     * The presenter's onResume is called both here and from onHiddenChanged when the fragment is
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
    }

    @Override
    public void showLeverageOptions(ArrayList<String> leverages, String currentLeverage) {
        // Nothing happens while the panel is unbound. Each showing replaces the field's listeners
        // and refills the radio buttons.
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.VISIBLE);

            mLeverageUpdateValue.setText(currentLeverage);

            // Done sends the typed value to the presenter and hides the keyboard. Returning true
            // consumes the action.
            mLeverageUpdateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView exchange, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String inputValue = mLeverageUpdateValue.getText().toString();
                        if (presenter != null)
                           presenter.onLeverageInput(inputValue);

                        // Hide the keyboard
                        FormatUtils.hideKeyboard(hostContext, mLeverageUpdateValue);
                        return true;
                    }
                    return false;
                }
            });

            // Losing focus also submits the text, so a value typed without pressing Done still
            // reaches onLeverageInput.
            mLeverageUpdateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        String inputValue = mLeverageUpdateValue.getText().toString();
                        if (presenter != null)
                            presenter.onLeverageInput(inputValue);
                    }
                }
            });

            // All nine buttons are hidden first so that options left over from an earlier showing
            // do not stay visible.
            mLeverageRadio0.setVisibility(View.GONE);
            mLeverageRadio1.setVisibility(View.GONE);
            mLeverageRadio2.setVisibility(View.GONE);
            mLeverageRadio3.setVisibility(View.GONE);
            mLeverageRadio4.setVisibility(View.GONE);
            mLeverageRadio5.setVisibility(View.GONE);
            mLeverageRadio6.setVisibility(View.GONE);
            mLeverageRadio7.setVisibility(View.GONE);
            mLeverageRadio8.setVisibility(View.GONE);

            // Shows one button per list entry, in order. For example, a list of three values shows
            // buttons 0, 1 and 2 with those labels. From the tenth entry onward the switch yields
            // null, so those values get no button while count keeps rising.
            if (leverages != null) {
                int count = 0;
                for (String levValue : leverages) {
                    RadioButton radio = null;
                    switch (count) {
                        case 0: radio = mLeverageRadio0; break;
                        case 1: radio = mLeverageRadio1; break;
                        case 2: radio = mLeverageRadio2; break;
                        case 3: radio = mLeverageRadio3; break;
                        case 4: radio = mLeverageRadio4; break;
                        case 5: radio = mLeverageRadio5; break;
                        case 6: radio = mLeverageRadio6; break;
                        case 7: radio = mLeverageRadio7; break;
                        case 8: radio = mLeverageRadio8; break;
                        default:
                            radio = null;
                    }

                    if (radio != null) {
                        radio.setText(levValue);
                        radio.setVisibility(View.VISIBLE);
                    }
                    count++;
                }
            }

            mLeverageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The isChecked guard makes sure only a button that is actually checked
                    // reports its index. An id matching no case, such as -1 from clearCheck, is
                    // ignored.
                    switch(checkedId) {
                        case R.id.leverageRadio0:
                            if (mLeverageRadio0.isChecked())
                                presenter.onLeverageSelected(0);
                            break;
                        case R.id.leverageRadio1:
                            if (mLeverageRadio1.isChecked())
                                presenter.onLeverageSelected(1);
                            break;
                        case R.id.leverageRadio2:
                            if (mLeverageRadio2.isChecked())
                                presenter.onLeverageSelected(2);
                            break;
                        case R.id.leverageRadio3:
                            if (mLeverageRadio3.isChecked())
                                presenter.onLeverageSelected(3);
                            break;
                        case R.id.leverageRadio4:
                            if (mLeverageRadio4.isChecked())
                                presenter.onLeverageSelected(4);
                            break;
                        case R.id.leverageRadio5:
                            if (mLeverageRadio5.isChecked())
                                presenter.onLeverageSelected(5);
                            break;
                        case R.id.leverageRadio6:
                            if (mLeverageRadio6.isChecked())
                                presenter.onLeverageSelected(6);
                            break;
                        case R.id.leverageRadio7:
                            if (mLeverageRadio7.isChecked())
                                presenter.onLeverageSelected(7);
                            break;
                        case R.id.leverageRadio8:
                            if (mLeverageRadio8.isChecked())
                                presenter.onLeverageSelected(8);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Hides the whole leverage panel. Its separate loading overlay is controlled by
     * hideLeverageProgress.
     */
    @Override
    public void hideLoading() {
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.GONE);
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and that
     * holder is passed to bindOrders as it is.
     */
    @Override
    public void updateOrders(OpenPosition position, int index) {
        if (adapter != null && mOpenPositionsRecyclerView != null) {
            RecyclerView.ViewHolder holder1 = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(index);
            adapter.bindOrders(position, holder1);
        }
    }

    /**
     * Public hook for the host to start a refresh. It does nothing before the presenter exists.
     */
    public void refreshPositions() {
        if (presenter != null)
            presenter.onRefresh();
    }

    /**
     * Shows or stops the swipe spinner for the tab host; ignored while the view is not bound.
     */
    public void setRefreshing(boolean refreshing) {
        // Lets the host show or stop the spinner. This is ignored while the view is not bound.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Same lookup as updateOrders, but the row's chart is rebound instead of its orders.
     */
    @Override
    public void updatePosition(OpenPosition position, int index) {
        if (adapter != null && mOpenPositionsRecyclerView != null) {
            RecyclerView.ViewHolder holder1 = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(index);
            adapter.bindChart(position, holder1);
        }
    }

    /**
     * Satisfies the view interface and does nothing in this fragment.
     */
    @Override
    public void reloadData() {

    }
}
