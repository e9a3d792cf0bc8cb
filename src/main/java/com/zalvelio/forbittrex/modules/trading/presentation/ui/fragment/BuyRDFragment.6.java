package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MotionEventCompat;
import app.analytics.FormatUtils;
import app.analytics.QuickAdjustType;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import java.util.ArrayList;

/**
 * Buy order form. It wires each price and amount field, its add and remove buttons, the total
 * spinner and the percentage seek bar to the presenter.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    private OrderFormPresenter presenter;

    // Negative while a step button has set the progress and the seek bar has not yet settled
    private int seekState;
    /**
     * Holds the step value waiting to be re-applied by b, and -1 once b has run. The default 0
     * before the first b call has no effect because seekState is then 0.
     */
    private float pendingProgress;

    /**
     * When true, setupForm finishes by calling applyTextSizes.
     */
    private boolean adjustHeights;

    @BindView
    TextView mWriteHintLabel;
    @BindView
    TextView mLastValue;
    @BindView
    TextView mLastFiatValue;
    @BindView
    TextView mBidValue;
    @BindView
    TextView mBidFiatValue;
    @BindView
    TextView mAskValue;
    @BindView
    TextView mAskFiatValue;

    @BindView
    EditText mCoinEditText;

    @BindView
    EditText mUnitsValue;
    @BindView
    View mAddUnitsButton;
    @BindView
    View mRemoveUnitsButton;

    @BindView
    EditText mPriceValue;
    @BindView
    View mAddPriceButton;
    @BindView
    View mRemovePriceButton;

    @BindView
    EditText mTriggerPriceValue;
    @BindView
    View mAddTriggerPriceButton;
    @BindView
    View mRemoveTriggerPriceButton;

    @BindView
    EditText mStopPriceValue;
    @BindView
    View mAddStopPriceButton;
    @BindView
    View mRemoveStopPriceButton;

    @BindView
    EditText mStopOCOPriceValue;
    @BindView
    View mAddStopOCOPriceButton;
    @BindView
    View mRemoveStopOCOPriceButton;

    @BindView
    EditText mTrailingOffsetPriceValue;
    @BindView
    EditText mTrailingStopOffsetValue;

    @BindView
    CustomSelectableSpinner mTotalSpinner;

    @BindView
    EditText mTotalValue;
    @BindView
    TextView mTrailingOffsetSymbol;

    @BindView
    TextView mFeeLabel;
    @BindView
    TextView mMarkPriceValue;
    @BindView
    TextView mIndexPriceValue;
    @BindView
    TextView mFundingRateValue;
    @BindView
    TextView mFundingDate;

    @BindView
    TextView mAmountValue;
    @BindView
    IndicatorSeekBar mSeekBar;

    @BindView
    IndicatorSeekBar mSeekBarAux;

    @BindView
    IndicatorSeekBar mSeekBarAux2;

    @BindView
    ViewGroup mSeekBarContainer;

    @BindView
    View mSeekBarStep1Button;
    @BindView
    View mSeekBarStep2Button;
    @BindView
    View mSeekBarStep3Button;
    @BindView
    View mSeekBarStep4Button;
    @BindView
    View mSeekBarStep5Button;
    @BindView
    TextView mTotalPercentageLabel;

    @BindView
    ViewGroup mBuyInfoView;

    /**
     * Sets listeners and initial values for the whole form. spinnerItemList may be null, which
     * skips only the spinner adapter and popup setup.
     */
    @Override
    public void setupForm(ArrayList<String> spinnerItemList){

        mCoinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.setCoinQuery(v.getText().toString());
                    presenter.searchCoin();
                    // The query is stored before searchCoin runs, so the search uses the text just
                    // confirmed. Returning true marks the Done action as handled.
                    mCoinEditText.clearFocus();
                    clearInputFocus();
                    return true;
                }
                return false;
            }
        });

        mCoinEditText.getBackground().clearColorFilter();

        mCoinEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is visible only while the coin field is empty.
                if(mCoinEditText.getText().toString().isEmpty()){
                    mWriteHintLabel.setVisibility(View.VISIBLE);
                }else{
                    mWriteHintLabel.setVisibility(View.GONE);
                }
            }
        });

        mCoinEditText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                presenter.onCoinFieldTouched();
                // Returning false keeps the field's normal focus and cursor handling after the
                // presenter is notified.
                return false;
            }
        });

        mFeeLabel.setVisibility(View.GONE);

        mUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // clearFocus fires the focus listener below, which sends the text and reports
                    // false. The explicit call that follows reports false a second time.
                    mUnitsValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mUnitsValue);
                    if(presenter != null)
                        presenter.onUnitsFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        // On focus loss the typed text reaches the presenter before the focus change does, so the
        // value is already stored when hasFocus false arrives. The trigger, stop, stop OCO, price
        // and total fields follow the same order.
        mUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mUnitsValue.getText().toString();
                    presenter.onUnitsEntered(price);
                }
                if(presenter != null)
                    presenter.onUnitsFocusChanged(hasFocus);
            }
        });

        // A long press reports true for ADD_UNITS, and ACTION_UP in the touch listener reports
        // false. Every add and remove button below uses the same pairing. ACTION_UP also fires
        // after a short tap with no long press, so the presenter can get false without a preceding
        // true.
        mAddUnitsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.ADD_UNITS);
                return false;
            }
        });

        mAddUnitsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.ADD_UNITS);
                }
                return false;
            }
        });

        mRemoveUnitsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.REMOVE_UNITS);
                return false;
            }
        });

        mRemoveUnitsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.REMOVE_UNITS);
                }
                return false;
            }
        });

        mTriggerPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTriggerPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTriggerPriceValue);
                    if(presenter != null)
                        presenter.onTriggerPriceFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mTriggerPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mTriggerPriceValue.getText().toString();
                    presenter.onTriggerPriceEntered(price);
                }
                if(presenter != null)
                    presenter.onTriggerPriceFocusChanged(hasFocus);
            }
        });

        mAddTriggerPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.ADD_TRIGGER_PRICE);
                return false;
            }
        });

        mAddTriggerPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.ADD_TRIGGER_PRICE);
                }
                return false;
            }
        });

        mRemoveTriggerPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.REMOVE_TRIGGER_PRICE);
                return false;
            }
        });

        mRemoveTriggerPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.REMOVE_TRIGGER_PRICE);
                }
                return false;
            }
        });

        mTrailingStopOffsetValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTrailingStopOffsetValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTrailingStopOffsetValue);
                    return true;
                }
                return false;
            }
        });

        // This field only hands its text to the presenter on focus loss. No focus-change call is
        // made for it, unlike the price fields. The trailing offset price field behaves the same
        // way.
        mTrailingStopOffsetValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String rate = mTrailingStopOffsetValue.getText().toString();
                    presenter.onTrailingStopOffsetEntered(rate);
                }
            }
        });

        mTrailingOffsetSymbol.setVisibility(View.VISIBLE);
        mTrailingOffsetSymbol.setText("%");

        mStopPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mStopPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mStopPriceValue);
                    if(presenter != null)
                        presenter.onStopPriceFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mStopPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mStopPriceValue.getText().toString();
                    presenter.onStopPriceEntered(price);
                }
                if(presenter != null)
                    presenter.onStopPriceFocusChanged(hasFocus);
            }
        });

        mAddStopPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.ADD_STOP_PRICE);
                return false;
            }
        });

        mAddStopPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.ADD_STOP_PRICE);
                }
                return false;
            }
        });

        mRemoveStopPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.REMOVE_STOP_PRICE);
                return false;
            }
        });

        mRemoveStopPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.REMOVE_STOP_PRICE);
                }
                return false;
            }
        });

        mStopOCOPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mStopOCOPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mStopOCOPriceValue);
                    if(presenter != null)
                        presenter.onStopOCOPriceFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mStopOCOPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mStopOCOPriceValue.getText().toString();
                    presenter.onStopOCOPriceEntered(price);
                }
                if(presenter != null)
                    presenter.onStopOCOPriceFocusChanged(hasFocus);
            }
        });

        mAddStopOCOPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.ADD_STOP_OCO_PRICE);
                return false;
            }
        });

        mAddStopOCOPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.ADD_STOP_OCO_PRICE);
                }
                return false;
            }
        });

        mRemoveStopOCOPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.REMOVE_STOP_OCO_PRICE);
                return false;
            }
        });

        mRemoveStopOCOPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.REMOVE_STOP_OCO_PRICE);
                }
                return false;
            }
        });

        mTrailingOffsetPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTrailingOffsetPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTrailingOffsetPriceValue);
                    return true;
                }
                return false;
            }
        });

        mTrailingOffsetPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String rate = mTrailingOffsetPriceValue.getText().toString();
                    presenter.onTrailingOffsetPriceEntered(rate);
                }
            }
        });

        mPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mPriceValue);
                    if(presenter != null)
                        presenter.onPriceFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mPriceValue.getText().toString();
                    presenter.onPriceEntered(price);
                }
                if(presenter != null)
                    presenter.onPriceFocusChanged(hasFocus);
            }
        });

        mAddPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.ADD_PRICE);
                return false;
            }
        });

        mAddPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.ADD_PRICE);
                }
                return false;
            }
        });

        mRemovePriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjust(true, QuickAdjustType.REMOVE_PRICE);
                return false;
            }
        });

        mRemovePriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjust(false, QuickAdjustType.REMOVE_PRICE);
                }
                return false;
            }
        });

        mTotalValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTotalValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTotalValue);
                    if(presenter != null)
                        presenter.onTotalFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mTotalValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mTotalValue.getText().toString();
                    presenter.onTotalEntered(price);
                }
                if(presenter != null)
                    presenter.onTotalFocusChanged(hasFocus);
            }
        });

        // Every editable field starts empty. The ticker, mark and index values start as
        // eight-decimal zeros, and the fiat lines start blank, until the view is updated.
        mUnitsValue.setText("");
        mTriggerPriceValue.setText("");

        mStopPriceValue.setText("");
        mStopOCOPriceValue.setText("");

        mPriceValue.setText("");
        mTotalValue.setText("");

        mLastValue.setText("0.00000000");
        mLastFiatValue.setText("");
        mBidValue.setText("0.00000000");
        mBidFiatValue.setText("");
        mAskValue.setText("0.00000000");
        mAskFiatValue.setText("");

        mMarkPriceValue.setText("0.00000000");
        mIndexPriceValue.setText("0.00000000");
        mFundingRateValue.setText("-");
        mFundingDate.setText("");
        mAmountValue.setText("(0.00)");

        // With a null list the spinner gets no adapter or selection listener. It is hidden below
        // either way.
        if(spinnerItemList != null){

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_buy_total_main_item, spinnerItemList);
            adapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);

            mTotalSpinner.setAdapter(adapter);

            // The position passed to the presenter is the index into spinnerItemList. This
            // listener is also used when the same item is picked again.
            mTotalSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    presenter.onTotalOptionSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // Any exception while loading or tinting the popup background is swallowed. The
            // spinner then keeps its default popup background.
            try {
                Drawable popupDrawable = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(
                        popupDrawable,
                        FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor)
                );

                mTotalSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception ignored) {}
        }

        // Runs whether or not the spinner was set up above.
        hideTotalSpinner();

        mSeekBarContainer.setVisibility(View.VISIBLE);

        mTotalPercentageLabel.setVisibility(View.VISIBLE);

        View.OnTouchListener stepOnTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:{
                        Log.d("TOUCH","Action was DOWN");
                        // The tag must be a Float, as set below with 0f to 100f. An Integer tag
                        // would make this cast throw ClassCastException.
                        float currentValue = (float) v.getTag();
                        pendingProgress = currentValue;
                        // Starting at -3 lets the seek bar report up to two onSeeking calls before
                        // b runs while the step value is still re-applied. A third call brings
                        // seekState to 0, and the dragged position is then kept.
                        seekState = -3;
                        // pendingProgress and seekState are set before setProgress, so any seek
                        // callback triggered by this call already sees the new target.
                        mSeekBar.setProgress(currentValue);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        Log.d("TOUCH","Action was MOVE");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("TOUCH","Action was CANCEL");
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d("TOUCH","Movement occurred outside bounds " +
                                "of current screen element");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("TOUCH","Action was UP");
                        break;
                }

                // Returning false leaves the event to the step button's own touch handling.
                return false;
            }
        };

        // Each tag is the Float percentage that the button moves the seek bar to.
        mSeekBarStep1Button.setTag(0f);
        mSeekBarStep1Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep2Button.setTag(25f);
        mSeekBarStep2Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep3Button.setTag(50f);
        mSeekBarStep3Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep4Button.setTag(75f);
        mSeekBarStep4Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep5Button.setTag(100f);
        mSeekBarStep5Button.setOnTouchListener(stepOnTouchListener);

        // The library replaces ${PROGRESS} with the current value, so the indicator shows text
        // like "25%".
        mSeekBar.setIndicatorTextFormat("${PROGRESS}%");

        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // After any re-apply, both fields are reset: seekState to 0 and pendingProgress to -1,
            // the marker for nothing pending.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Re-apply the progress chosen with a step button if the drag overrode it
                if(seekState < 0 && pendingProgress >= 0){
                    float currentValue = pendingProgress;
                    mSeekBar.setProgress(currentValue);
                }

                seekState = 0;
                pendingProgress = -1.0f;
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                boolean fromUserTouch = seekParams.fromUser;
                // Every progress change moves seekState one step toward 0. A step tap only
                // survives while the count is still negative.
                seekState++;

                // The first auxiliary bar mirrors the exact progress on every change.
                mSeekBarAux.setProgress(mSeekBar.getProgress());

                // Snap the auxiliary bar to the nearest lower 25% step
                float newProgress = mSeekBar.getProgress() / 25 * 25;
                // getProgress returns an int here, so the division truncates. For example, 60 / 25
                // * 25 = 50, 99 gives 75 and 100 stays 100.
                mSeekBarAux2.setProgress(newProgress);

                // The label and the presenter always receive the same integer percentage, so 40
                // shows as "40%" and is passed on as 40.
                final String displayProgress = mSeekBar.getProgress() + "%";
                mTotalPercentageLabel.setText(displayProgress);
                // The seek bar can report changes while presenter is null, so the percentage is
                // only forwarded when it is set.
                if(presenter != null){
                    presenter.onTotalPercentageChanged(mSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        // Adjusted only when both the indicator and the view it returns are present.
        if(mSeekBar.getIndicator() != null){
            View v2 = mSeekBar.getIndicator().getContentView();
            if(v2 != null) {
                v2.setPadding(0, 0, 0, -30);
                v2.setBottom(-120);
            }
        }

        // Only a right swipe does anything, and it hides the buy info panel. The other directions
        // are ignored.
        mBuyInfoView.setOnTouchListener(new SwipeGestureListener(hostContext) {

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onSwipeRight() {
                hideBuyInfo();
            }
        });

        // Runs last so the text sizes apply after every field above has been set up.
        if(adjustHeights){
            applyTextSizes();
        }
    }

}
