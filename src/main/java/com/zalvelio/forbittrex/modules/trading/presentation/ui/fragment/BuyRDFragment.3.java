package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.graphics.drawable.DrawableCompat;

import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.ExecutionTypes;
import app.analytics.FormatUtils;
import app.analytics.OrderOptions;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import butterknife.BindView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Buy order form screen: applies saved order options to the form controls and updates
// the leverage, margin, stop price, amount and total views.
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    @BindView(R.id.amount_value)
    TextView mAmountValue;
    @BindView(R.id.total_field)
    EditText mTotalValue;
    @BindView(R.id.update_leverage_loading_view)
    View mUpdateLeverageLoadingView;
    @BindView(R.id.update_leverage_loading_image)
    ImageView mUpdateLeverageLoadingImage;

    @BindView(R.id.order_type_view)
    View mOrderTypeView;
    @BindView(R.id.order_type_spinner)
    AppCompatSpinner mOrderExecutionType;
    @BindView(R.id.last_rate_view)
    View mLastView;
    @BindView(R.id.bid_rate_view)
    View mBidView;
    @BindView(R.id.ask_rate_view)
    View mAskView;
    @BindView(R.id.post_only_options)
    AppCompatCheckBox mPostOnlyValue;
    @BindView(R.id.reduce_only_options)
    AppCompatCheckBox mReduceOnlyValue;
    @BindView(R.id.hidden_options)
    AppCompatCheckBox mHiddenValue;
    @BindView(R.id.close_on_trigger_options)
    AppCompatCheckBox mCloseOnTriggerValue;
    @BindView(R.id.close_options)
    AppCompatCheckBox mCloseValue;
    @BindView(R.id.best_bid_offer_options)
    AppCompatCheckBox mBestBidOfferValue;
    @BindView(R.id.trigger_type_spinner)
    AppCompatSpinner mAltTriggerTypeSpinner;
    @BindView(R.id.side_effect_type_spinner)
    AppCompatSpinner mAltSideEffectTypeSpinner;
    @BindView(R.id.alt_order_type_spinner)
    AppCompatSpinner mAltOrderExecutionType;
    @BindView(R.id.alt_post_only_options)
    AppCompatCheckBox mAltPostOnlyValue;
    @BindView(R.id.alt_reduce_only_options)
    AppCompatCheckBox mAltReduceOnlyValue;
    @BindView(R.id.alt_hidden_options)
    AppCompatCheckBox mAltHiddenValue;
    @BindView(R.id.alt_close_on_trigger_options)
    AppCompatCheckBox mAltCloseOnTriggerValue;
    @BindView(R.id.alt_close_options)
    AppCompatCheckBox mAltCloseValue;
    @BindView(R.id.alt_best_bid_offer_options)
    AppCompatCheckBox mAltBestBidOfferValue;
    @BindView(R.id.enable_margin_iso_market_button)
    TextView mEnableMarginIsoMarketButton;
    @BindView(R.id.stop_price_view)
    View mStopPriceView;
    @BindView(R.id.leverage_spinner)
    AppCompatSpinner mLeverageSpinner;
    @BindView(R.id.leverage_value_view)
    ViewGroup mLeverageValueView;
    @BindView(R.id.leverage_view)
    View mLeverageView;

    /**
     * This receives every change from the form controls. It must be set before any listener
     * attached in applyOrderOptions fires.
     */
    private OrderFormPresenter presenter;
    private float lastScaleY2;

    private DecimalFormat priceFormat;
    private MainRDActivity activity;

    String chartSymbol;


    @Override
    public void applyOrderOptions(HashMap<String, String> orderOptions) {
        // An option counts as checked only when its key is present and its value reads "true" in
        // any case. A missing key leaves the box unchecked.
        boolean isChecked = false;
        if (orderOptions.containsKey("POST_ONLY") && orderOptions.get("POST_ONLY").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mPostOnlyValue.setChecked(isChecked);
        // Each box gets its state before this call attaches its listener, so restoring a saved
        // value reaches the presenter only through a listener left over from an earlier call.
        mPostOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onPostOnlyChanged(isChecked);
            }
        });

        // The alternate box shows the same saved value and reports to the same presenter callback.
        // The two boxes are not kept in step with each other here.
        mAltPostOnlyValue.setChecked(isChecked);
        mAltPostOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onPostOnlyChanged(isChecked);
            }
        });

        // The flag is reset before every option, so one option's value cannot carry over into the
        // next.
        isChecked = false;
        if (orderOptions.containsKey("REDUCE_ONLY") && orderOptions.get("REDUCE_ONLY").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mReduceOnlyValue.setChecked(isChecked);
        mReduceOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onReduceOnlyChanged(isChecked);
            }
        });
        mAltReduceOnlyValue.setChecked(isChecked);
        mAltReduceOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onReduceOnlyChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("HIDDEN") && orderOptions.get("HIDDEN").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mHiddenValue.setChecked(isChecked);
        mHiddenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onHiddenChanged(isChecked);
            }
        });
        mAltHiddenValue.setChecked(isChecked);
        mAltHiddenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onHiddenChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("CLOSE_ON_TRIGGER") && orderOptions.get("CLOSE_ON_TRIGGER").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mCloseOnTriggerValue.setChecked(isChecked);
        mCloseOnTriggerValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseOnTriggerChanged(isChecked);
            }
        });
        mAltCloseOnTriggerValue.setChecked(isChecked);
        mAltCloseOnTriggerValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseOnTriggerChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("CLOSE") && orderOptions.get("CLOSE").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mCloseValue.setChecked(isChecked);
        mCloseValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseChanged(isChecked);
            }
        });
        mAltCloseValue.setChecked(isChecked);
        mAltCloseValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("BEST_BID_OFFER") && orderOptions.get("BEST_BID_OFFER").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mBestBidOfferValue.setChecked(isChecked);
        mBestBidOfferValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onBestBidOfferChanged(isChecked);
            }
        });
        mAltBestBidOfferValue.setChecked(isChecked);
        mAltBestBidOfferValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onBestBidOfferChanged(isChecked);
            }
        });

        String[] executionTypes = ExecutionTypes.executionTypes;
        if (executionTypes != null) {
            // GTC is the default when no execution type was saved.
            String orderType = "GTC";
            if (orderOptions.containsKey("ORDER_EXECUTION")) {
                orderType = orderOptions.get("ORDER_EXECUTION");
            }

            // This counts entries until a case-insensitive match. With no match the counter ends
            // equal to the array length, for example 3 with three types, and the check below falls
            // back to position 0.
            int spinnerSelectedValuePosition = 0;
            for (String type : executionTypes) {
                if (type.equalsIgnoreCase(orderType)) {
                    break;
                }
                spinnerSelectedValuePosition++;
            }
            // This catches a saved value that is absent from the list, so setSelection never gets
            // an out-of-range index.
            if (spinnerSelectedValuePosition >= ExecutionTypes.executionTypes.length) {
                spinnerSelectedValuePosition = 0;
            }


            ArrayAdapter<String> dataAdapter = new ArrayAdapter(hostContext, R.layout.spinner_order_type_main_item, ExecutionTypes.executionTypes);
            dataAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mOrderExecutionType.setAdapter(dataAdapter);
            mOrderExecutionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.closedTabs(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            // The selection is made after the listener is attached, so the Spinner reports the
            // restored position to closedTabs once it lays out.
            mOrderExecutionType.setSelection(spinnerSelectedValuePosition);

            // If loading or tinting the popup background fails, the spinner keeps its default
            // popup background and the form still works.
            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mOrderExecutionType.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }

            // Both spinners share one adapter, so their positions mean the same execution type,
            // and either one reports through closedTabs.
            mAltOrderExecutionType.setAdapter(dataAdapter);
            mAltOrderExecutionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.closedTabs(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mAltOrderExecutionType.setSelection(spinnerSelectedValuePosition);

            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mAltOrderExecutionType.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }
        }

        String[] triggerTypes = OrderOptions.triggerTypes;
        if (triggerTypes != null) {
            // The labels are built in the same order as OrderOptions.triggerTypes, so the spinner
            // position passed to onTriggerTypeSelected is also an index into that array, as long
            // as every entry is mapped.
            List<String> spinnerItems = new ArrayList<>();
            for (String item : triggerTypes) {
                if (item.equalsIgnoreCase("LAST_PRICE")) {
                    spinnerItems.add(hostContext.getString(R.string.last).toUpperCase());
                } else if (item.equalsIgnoreCase("MARK_PRICE")) {
                    spinnerItems.add(hostContext.getString(R.string.mark).toUpperCase());
                } else if (item.equalsIgnoreCase("INDEX_PRICE")) {
                    spinnerItems.add(hostContext.getString(R.string.index).toUpperCase());
                }
            }

            // The default is LAST_PRICE when no trigger type was saved.
            String orderType = "LAST_PRICE";
            if (orderOptions.containsKey("TRIGGER_TYPE")) {
                orderType = orderOptions.get("TRIGGER_TYPE");
            }

            int spinnerSelectedValuePosition = 0;
            // The search runs over the raw trigger types, not the labels. A position therefore
            // matches a label only while every entry is one of the three names mapped above,
            // because an unmapped entry adds no label but still counts here.
            for (String type : OrderOptions.triggerTypes) {
                if (type.equalsIgnoreCase(orderType)) {
                    break;
                }
                spinnerSelectedValuePosition++;
            }
            if (spinnerSelectedValuePosition >= OrderOptions.triggerTypes.length) {
                spinnerSelectedValuePosition = 0;
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter(hostContext, R.layout.spinner_order_type_main_item, spinnerItems);
            dataAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mAltTriggerTypeSpinner.setAdapter(dataAdapter);
            mAltTriggerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onTriggerTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mAltTriggerTypeSpinner.setSelection(spinnerSelectedValuePosition);

            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mAltTriggerTypeSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }
        }

        String[] sideEffectTypes = OrderOptions.sideEffectTypes;
        if (sideEffectTypes != null) {
            // The labels follow the order of OrderOptions.sideEffectTypes. An entry other than the
            // three mapped names adds no label and shifts later positions away from the array
            // indexes used in the search below.
            List<String> spinnerItems = new ArrayList<>();
            for (String item : sideEffectTypes) {
                if (item.equalsIgnoreCase("NORMAL")) {
                    spinnerItems.add(hostContext.getString(R.string.normal).toUpperCase());
                } else if (item.equalsIgnoreCase("AUTO_BORROW")) {
                    spinnerItems.add(hostContext.getString(R.string.auto_borrow).toUpperCase());
                } else if (item.equalsIgnoreCase("AUTO_REPAY")) {
                    spinnerItems.add(hostContext.getString(R.string.auto_repay).toUpperCase());
                }
            }

            // The default is NORMAL when no side effect type was saved.
            String orderType = "NORMAL";
            if (orderOptions.containsKey("SIDE_EFFECT_TYPE")) {
                orderType = orderOptions.get("SIDE_EFFECT_TYPE");
            }

            int spinnerSelectedValuePosition = 0;
            for (String type : OrderOptions.sideEffectTypes) {
                if (type.equalsIgnoreCase(orderType)) {
                    break;
                }
                spinnerSelectedValuePosition++;
            }
            if (spinnerSelectedValuePosition >= OrderOptions.sideEffectTypes.length) {
                spinnerSelectedValuePosition = 0;
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_order_type_main_item, spinnerItems);
            dataAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mAltSideEffectTypeSpinner.setAdapter(dataAdapter);
            mAltSideEffectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onSideEffectTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mAltSideEffectTypeSpinner.setSelection(spinnerSelectedValuePosition);

            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mAltSideEffectTypeSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void hideLeverageSpinner() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOrderTypeView.getLayoutParams();
        // setMargins takes pixels, so the top margin is 32 px whatever the screen density. The
        // other margins are kept.
        params.setMargins(params.leftMargin, 32, params.rightMargin, params.bottomMargin);
        mOrderTypeView.setLayoutParams(params);
        // The leverage row stays visible but shows the fixed value view instead of the selectable
        // spinner.
        mLeverageView.setVisibility(View.VISIBLE);
        mLeverageSpinner.setVisibility(View.GONE);
        mLeverageValueView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeverageLoading() {
        // This is guarded so a call made while the view is not bound does nothing.
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);
            // The loading resource is loaded as an animated GIF into the loading image.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mUpdateLeverageLoadingImage);
        }
    }

    @Override
    public void showAttentionDialog(String message) {
        // Accept has an empty callback. Only See more reaches the presenter.
        DialogUtils.showTwoButtonDialog(hostContext, hostContext.getString(R.string.attention), message, hostContext.getString(R.string.accept), hostContext.getString(R.string.see_more), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onSeeMoreClicked();
            }
        });
    }

    @Override
    public void enableRateViews() {
        // These views are made clickable here. Nothing in this class turns clickability back off.
        mLastView.setClickable(true);
        mBidView.setClickable(true);
        mAskView.setClickable(true);
    }

    @Override
    public void setAmountText(double total) {
        // Any formatting failure is ignored and leaves the amount text and its visibility as they
        // were.
        try {
            // new BigDecimal(double) keeps the exact binary value, so it is first cut to 8 places
            // with HALF_DOWN.
            BigDecimal iniAmount = new BigDecimal(total).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat formatter = ((DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale));
            // The pattern shows at least 2 and at most 5 decimals and truncates past that. For
            // example, 1.23456789 shows as "(1.23456)" and 2 shows as "(2.00)". The decimal
            // separator comes from AppLocale.locale.
            formatter.setRoundingMode(RoundingMode.DOWN);
            formatter.applyPattern("0.00###");
            mAmountValue.setText("(" + formatter.format(iniAmount) + ")");
            mAmountValue.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void setTotalValue(double value) {
        // The update is posted to the UI thread, so callers may call this from any thread.
        // activity must already be set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTotalValue != null) {
                    // Exactly zero clears the field instead of showing a number.
                    if (value == 0) {
                        mTotalValue.setText("");
                    } else {
                        // The value is cut to 8 places and then trailing zeros are stripped. For
                        // example, 0.5 becomes 0.50000000 and then 0.5 before priceFormat renders
                        // it.
                        final BigDecimal iniPrice = new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN);
                        mTotalValue.setText(priceFormat.format(iniPrice.stripTrailingZeros()));
                    }
                }
            }
        });
    }

    @Override
    public void showMarginIsoButton() {
        // This does nothing if the button is not bound.
        if (mEnableMarginIsoMarketButton != null) {
            mEnableMarginIsoMarketButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideStopPriceView() {
        // GONE removes the stop price row from the layout rather than leaving empty space.
        if (mStopPriceView != null) {
            mStopPriceView.setVisibility(View.GONE);
        }
    }

}
