package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;

import app.ui.fragment.ViewFragment;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.analytics.FormatUtils;
import app.analytics.IndicatorNames;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import java.util.ArrayList;

/**
 * Order form screen: binds leverage choices, stop price cursor, price sign, chart loading state
 * and the indicator picker popup, and forwards user choices to the presenter.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    private OrderFormPresenter presenter;
    private MainRDActivity activity;
    private boolean adjustHeights;
    private int chartState;
    @BindView
    ImageView mChartFullScreenButton;
    @BindView
    AppCompatSpinner mLeverageSpinner;
    @BindView
    TextView mPriceSignLabel;
    @BindView
    ProgressBar mFullScreenChartLoadingView;
    @BindView
    ViewGroup mShowChooseIndicatorsViewButtonContainer;
    @BindView
    EditText mStopPriceValue;


    @Override
    public void setLeverageOptions(ArrayList<String> leverageOptions, final int selectPosition) {
        // Returns early when the views are not bound, so calls arriving before or after the view
        // exists are ignored.
        if (mLeverageSpinner == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostContext, com.profittrading.forhuobi.R.layout.spinner_order_type_main_item, leverageOptions);
        adapter.setDropDownViewResource(com.profittrading.forhuobi.R.layout.spinner_order_type_layout);

        mLeverageSpinner.setAdapter(adapter);
        mLeverageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onLeverageSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The selection is set after the listener is attached, so the listener can also report
        // this initial position to the presenter.
        mLeverageSpinner.setSelection(selectPosition);
        // Any failure while tinting the popup background is swallowed and the spinner keeps its
        // default dropdown background.
        try {
            Drawable drawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.backgroundPrimaryColor));
            mLeverageSpinner.setPopupBackgroundDrawable(drawable);
        } catch (Exception ex) {
        }
    }

    @Override
    public void moveCursorToEnd() {
        if (mStopPriceValue != null) {
            // Placing the selection at the text length puts the cursor after the last character.
            int len = mStopPriceValue.getText().length();
            if (len > 0) {
                // 确保字符数量大于0
                mStopPriceValue.setSelection(len);
            }
        }
    }

    @Override
    public void showIndicatorsPopup(String markIndicator, String kIndicator, String closeIndicator) {
        final PopupWindow popupWindow = new PopupWindow(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(com.profittrading.forhuobi.R.layout.popup_content_choose_indicators, null);

        ImageView closeButton = (ImageView) popupView.findViewById(com.profittrading.forhuobi.R.id.closeChooseIndicatorsButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        TextView updateIndicatorsButton = (TextView) popupView.findViewById(com.profittrading.forhuobi.R.id.showUpdateIndicatorsViewButton);
        updateIndicatorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onUpdateIndicatorsClicked();
                }
                // The popup closes even when there is no presenter to notify.
                popupWindow.dismiss();
            }
        });

        // Indicator views are looked up by their id names ("indicator1_1", "indicator1_2", ...)
        View.OnClickListener indicatorTypeOneOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    // The toggled state is read before the loop below clears every view in the
                    // group, including this one. Tapping the selected entry therefore deselects it
                    // and sends an empty string.
                    boolean isSelected = !view.isSelected();
                    // Ids are numbered from 1, so the loop runs up to and including the array
                    // length. For an array of 3 it clears indicator1_1 to indicator1_3.
                    for (int i = 1; i <= IndicatorNames.indicators1.length; i++) {
                        String indicatorId = "indicator1_" + i;
                        TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
                        if (indicatorTextView != null) {
                            indicatorTextView.setSelected(false);
                        }
                    }
                    view.setSelected(isSelected);
                    String indicator = isSelected ? (String) view.getTag() : "";
                    presenter.setMainNoteText(indicator);
                }
            }
        };

        int index;
        index = 1;
        // The index follows the array order: entry 0 goes to indicator1_1. Entries with no
        // matching view in the layout are skipped, and views with no entry keep their layout
        // visibility.
        for (String indicator : IndicatorNames.indicators1) {
            String indicatorId = "indicator1_" + index;
            TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
            if (indicatorTextView != null) {
                // The tag carries the indicator name that the click listener sends to the
                // presenter.
                indicatorTextView.setTag(indicator);
                indicatorTextView.setText(indicator);
                if (indicator.equalsIgnoreCase(markIndicator)) {
                    indicatorTextView.setSelected(true);
                }
                indicatorTextView.setOnClickListener(indicatorTypeOneOnClickListener);
                indicatorTextView.setVisibility(View.VISIBLE);
            }
            index++;
        }

        // Same toggle rule as the first group, but it reports to setNoteText.
        View.OnClickListener indicatorTypeTwoOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    boolean isSelected = !view.isSelected();
                    for (int i = 1; i <= IndicatorNames.indicators2.length; i++) {
                        String indicatorId = "indicator2_" + i;
                        TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
                        if (indicatorTextView != null) {
                            indicatorTextView.setSelected(false);
                        }
                    }
                    view.setSelected(isSelected);
                    String indicator = isSelected ? (String) view.getTag() : "";
                    presenter.setNoteText(indicator);
                }
            }
        };

        index = 1;
        for (String indicator : IndicatorNames.indicators2) {
            String indicatorId = "indicator2_" + index;
            TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
            if (indicatorTextView != null) {
                indicatorTextView.setTag(indicator);
                indicatorTextView.setText(indicator);
                if (indicator.equalsIgnoreCase(kIndicator)) {
                    indicatorTextView.setSelected(true);
                }
                indicatorTextView.setOnClickListener(indicatorTypeTwoOnClickListener);
                indicatorTextView.setVisibility(View.VISIBLE);
            }
            index++;
        }

        // Same toggle rule as the first group, but it reports to setOtherNoteText.
        View.OnClickListener indicatorTypeThreeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    boolean isSelected = !view.isSelected();
                    for (int i = 1; i <= IndicatorNames.indicators3.length; i++) {
                        String indicatorId = "indicator3_" + i;
                        TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
                        if (indicatorTextView != null) {
                            indicatorTextView.setSelected(false);
                        }
                    }
                    view.setSelected(isSelected);
                    String indicator = isSelected ? (String) view.getTag() : "";
                    presenter.setOtherNoteText(indicator);
                }
            }
        };

        index = 1;
        for (String indicator : IndicatorNames.indicators3) {
            String indicatorId = "indicator3_" + index;
            TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
            if (indicatorTextView != null) {
                indicatorTextView.setTag(indicator);
                indicatorTextView.setText(indicator);
                if (indicator.equalsIgnoreCase(closeIndicator)) {
                    indicatorTextView.setSelected(true);
                }
                indicatorTextView.setOnClickListener(indicatorTypeThreeOnClickListener);
                indicatorTextView.setVisibility(View.VISIBLE);
            }
            index++;
        }

        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        // Being focusable and touchable outside lets a tap outside the popup or the back key close
        // it.
        popupWindow.setFocusable(true);

        // a background is needed so that touches outside dismiss the popup
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (Build.VERSION.SDK_INT >= 19) {
            // shift the popup up when adjustHeights is set
            int yoffset = adjustHeights ? -100 : 0;

            // Both offsets are raw pixel values, not scaled by screen density. On older releases
            // the popup opens without any offset.
            popupWindow.showAsDropDown(mShowChooseIndicatorsViewButtonContainer, -100, yoffset);
        } else {
            popupWindow.showAsDropDown(mShowChooseIndicatorsViewButtonContainer);
        }
    }

    @Override
    public void showChartLoading() {
        if (mFullScreenChartLoadingView == null) {
            return;
        }
        mFullScreenChartLoadingView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the full screen button but keeps its space, so the layout does not shift
        // while loading.
        mChartFullScreenButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPriceSign(String priceSign) {
        if (mPriceSignLabel == null) {
            return;
        }
        mPriceSignLabel.setText(priceSign);
    }

    @Override
    public void onStatusMessage(String message) {

    }

    @Override
    public void onDetached() {

    }
}
