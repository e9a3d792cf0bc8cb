/*
 * Builds and refreshes the Android info panels for trading accounts and orders: an account panel
 * with a broker master/sub-account picker, per-task panels for broker orders and bot task groups,
 * and a detail panel for one order. Each create method clears or reuses a host container, inflates
 * a layout, fills its views from a model object and forwards clicks to one of the listener
 * interfaces. It returns the inner panel, which the progress and hide helpers later search by view
 * id. The picker keeps its state in static fields: createAccountInfoView seeds the two sub-account
 * indices and the adapter, and bindAccountSelection and updateAdapterSelection read them, so
 * createAccountInfoView has to run first.
 */
package app.analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.profittrading.forhuobi.R;

import app.common.error.ApiError;
import app.balance.adapter.AccountShortAdapter;
import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.ExecutionTask;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderGroup;
import app.exchange.model.StatusFlags;
import app.exchange.model.SymbolInfo;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AccountManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BrokerViews {

    /**
     * Sub-account the user is viewing in the broker picker: 0 is the master account and k is the
     * row labelled with the sub prefix plus k. The same number indexes
     * orderGroup.getStatusFlags(). It is seeded from getFilledCount() in createAccountInfoView,
     * reset to 0 there when out of range, and changed by the master and sub-account clicks. Being
     * static, one value is shared by every panel built from this class.
     */
    private static int selectedSubAccountIndex = 0;
    /**
     * Sub-account the user has committed to. It is copied from selectedSubAccountIndex only when
     * the select button is pressed and a listener exists. createAccountInfoView seeds it from
     * getFilledCount() without the range reset applied to the selected index. bindAccountSelection
     * uses it to set the selected state and the tick image, while the viewed row gets the
     * activated state.
     */
    private static int confirmedSubAccountIndex = 0;
    /**
     * Rebuilt on each createAccountInfoView call with that call's context, fills list and click
     * listener. updateAdapterSelection moves its selected position.
     */
    private static AccountShortAdapter accountSelectorAdapter;

    /**
     * Callbacks from the account panel. Each click handler checks for a null listener before
     * calling, so passing null gives a panel whose clicks only change local view state.
     */
    public interface AccountSelectionListener {
        /**
         * The return value is a veto. When it is false, the broker switch is forced back to
         * unchecked and the selector views keep their current visibility.
         */
        boolean onModeChanged(boolean isBroker);
        void onManageClicked();
        /**
         * Receives the position clicked in the horizontal account list. The adapter's highlight
         * does not move until updateAdapterSelection is called.
         */
        void onAccountChanged(int index);
        /**
         * The flag passed here has already had setCancelled applied with the checkbox's new state.
         */
        void onBrokerAccountToggled(StatusFlags status);
        /**
         * Called with the index that was just copied into confirmedSubAccountIndex.
         */
        void onSubAccountSelected(int selectedIndex);
    }

    /**
     * Callbacks from createBrokerOrderView. The close button and clicks on the panel or its task
     * list are forwarded here.
     */
    public interface BrokerOrderListener {
        void onCloseClicked();
        void onOrderInfoClicked();
    }

    /**
     * Callbacks from createBotOrderView, wired the same way as BrokerOrderListener.
     */
    public interface BotOrderListener {
        void onCloseClicked();
        void onOrderInfoClicked();
    }

    /**
     * Callbacks from createOrderInfoView. The close button reports onOrderDetails, not a separate
     * close event.
     */
    public interface OrderInfoListener {
        void onOrderPanelClicked();
        void onOrderDetails(OrderDetail orderDetail);
        void onSeeOrders();
        void onCancelOrders();
        void onCancelOrder(OrderDetail orderDetail);
    }

    /**
     * Returns null when the container or the group is null. Otherwise it replaces the container's
     * content with a fresh account panel and returns its accountInfoView group. The click handlers
     * pass that group to bindAccountSelection, which searches it for the broker picker views, so
     * those views must lie inside accountInfoView in the layout. The final bindAccountSelection
     * call sets the selected, activated and colour states, so the initial states set earlier in
     * this method are only provisional.
     */
    public static ViewGroup createAccountInfoView(OrderGroup orderGroup, boolean isBrokerAccount, int subAccountsNumber, ViewGroup accountInfoContainer, final Context context, final AccountSelectionListener listener) {

        if (accountInfoContainer == null || orderGroup == null) {
            return null;
        }

        // finished drives two opposite states: it hides the account list and checks the broker
        // switch, which shows the broker picker. getOrderCount() becomes the highlighted position
        // in the account list.
        boolean finished = orderGroup.isFinished();
        int selectedIndex = orderGroup.getOrderCount();

        // Clearing first means repeated calls replace the panel instead of stacking copies in the
        // container.
        accountInfoContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container. It also leaves the root unattached until addView near the end.
        View rootView = inflater.inflate(R.layout.layout_account_info_container, null);

        ViewGroup orderInfoPanelContainer = (ViewGroup) rootView.findViewById(R.id.accountInfoView);
        final View orderInfoPanel = orderInfoPanelContainer;

        ViewGroup selectorContainer = (ViewGroup) rootView.findViewById(R.id.accountSelectorContainerView);
        ImageView closeAccountInfoButton = (ImageView) rootView.findViewById(R.id.closeAccountInfoButton);

        RecyclerView accountsRecyclerView = (RecyclerView) rootView.findViewById(R.id.accountsRecyclerView);

        // Visible when the group is not finished. The broker switch below mirrors this: when it is
        // checked, the list is hidden.
        if (finished) {
            selectorContainer.setVisibility(View.GONE);
        } else {
            selectorContainer.setVisibility(View.VISIBLE);
        }

        // A new adapter is built for each panel, so it uses the current context, fills and
        // listener.
        accountSelectorAdapter = new AccountShortAdapter(context, orderGroup.getFills(), selectedIndex);

        // The adapter only reports the clicked index here. The highlighted item is moved
        // separately through updateAdapterSelection.
        accountSelectorAdapter.setOnAccountShortClickListener(new AccountShortAdapter.OnAccountShortClickListener() {
            @Override
            public void onAccountShortClick(int index) {
                if (listener != null) {
                    listener.onAccountChanged(index);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        accountsRecyclerView.setLayoutManager(linearLayoutManager);
        accountsRecyclerView.setHasFixedSize(true);
        accountsRecyclerView.setAdapter(accountSelectorAdapter);
        // Scrolls so the item before the selected one sits at the leading edge. For example,
        // selectedIndex 3 puts position 2 at offset 0, leaving the selected item one step in from
        // the start.
        linearLayoutManager.scrollToPositionWithOffset(selectedIndex - 1, 0);

        // Despite the button's name, the click is reported as onManageClicked.
        closeAccountInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onManageClicked();
                }
            }
        });

        ViewGroup subaccountView = (ViewGroup) orderInfoPanel.findViewById(R.id.subaccountView);
        TextView subaccountLabel = (TextView) orderInfoPanel.findViewById(R.id.subaccountValue);

        CustomSelectableSpinner subaccountSpinner = (CustomSelectableSpinner) orderInfoPanel.findViewById(R.id.selectSubaccountSpinner);

        // The subaccount row inside the info panel stays hidden. The broker picker is shown in its
        // own container instead.
        subaccountView.setVisibility(View.GONE);


        // Only values at or above the number of status flags are reset. For example, 3 flags and a
        // filled count of 5 give index 0, while a filled count of 2 is kept as 2.
        int initialSubAccountIndex = orderGroup.getFilledCount();

        if (initialSubAccountIndex >= orderGroup.getStatusFlags().size()) {
            initialSubAccountIndex = 0;
        }

        BrokerViews.selectedSubAccountIndex = initialSubAccountIndex;

        ViewGroup brokerSelectorContainerView = (ViewGroup) rootView.findViewById(R.id.brokerSelectorContainerView);
        ViewGroup brokerSelectorView = (ViewGroup) rootView.findViewById(R.id.brokerSelectorView);
        SwitchCompat brokerModeSwitch = (SwitchCompat) rootView.findViewById(R.id.brokerModeSwitch);

        ViewGroup masterAccountButton = (ViewGroup) rootView.findViewById(R.id.brokerMasterAccountButton);
        ImageView masterSelectedImage = (ImageView) rootView.findViewById(R.id.brokerMasterSelectedImage);

        TextView brokerAccountNameLabel = (TextView) rootView.findViewById(R.id.brokerAccountNameLabel);

        ViewGroup brokerValidationView = (ViewGroup) rootView.findViewById(R.id.brokerValidationView);

        ViewGroup subAccountsView = (ViewGroup) rootView.findViewById(R.id.brokerSubAccountsView);

        TextView selectAccountButton = (TextView) rootView.findViewById(R.id.brokerSelectAccountButton);

        // Broker accounts get the mode switch, the account name, the master button and one row per
        // sub-account. Other accounts have the whole broker block hidden, though
        // bindAccountSelection still runs over those hidden views.
        if (isBrokerAccount) {

            brokerSelectorContainerView.setVisibility(View.VISIBLE);

            // Visible only when the group is finished, which matches the checked state given to
            // the switch on the next step.
            if (finished) {
                brokerSelectorView.setVisibility(View.VISIBLE);
            } else {
                brokerSelectorView.setVisibility(View.GONE);
            }


            // Checked before the listener is attached, so this programmatic state change reaches
            // no callback.
            brokerModeSwitch.setChecked(finished);

            brokerModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // isPressed is true only during a user touch, so programmatic setChecked calls
                    // are ignored here, including the revert below. onModeChanged therefore sees
                    // only user toggles.
                    if (buttonView.isPressed()) {

                        if (listener != null) {
                            // A false return unchecks the switch and returns early, whichever way
                            // the user moved it. The visibility swap below is skipped.
                            if (!listener.onModeChanged(isChecked)) {
                                buttonView.setChecked(false);
                                return;
                            }
                        }

                        // Checked shows the broker picker and hides the account list, the same
                        // pairing that finished sets at build time.
                        if (isChecked) {
                            brokerSelectorView.setVisibility(View.VISIBLE);
                            selectorContainer.setVisibility(View.GONE);
                        } else {
                            brokerSelectorView.setVisibility(View.GONE);
                            selectorContainer.setVisibility(View.VISIBLE);
                        }

                    }


                }
            });


            // The same clamp as initialSubAccountIndex. Because the index falls back to 0, this
            // branch expects at least one status flag to read the name from.
            int accountNameIndex = orderGroup.getFilledCount();

            if (accountNameIndex >= orderGroup.getStatusFlags().size()) {
                accountNameIndex = 0;
            }

            String accountName = orderGroup.getStatusFlags().get(accountNameIndex).getNote();

            brokerAccountNameLabel.setText(accountName);


            subAccountsView.removeAllViews();


            // Viewing the master account only changes the local selection and redraws the picker.
            // The listener is told nothing until the select button is pressed.
            masterAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSubAccountIndex = 0;
                    bindAccountSelection(orderInfoPanel, orderGroup, context, listener);
                }
            });

            // Rows are numbered from 1 through subAccountsNumber inclusive, because index 0
            // belongs to the master button. With a count of 0 or less, no rows are added.
            for (int subAccountIndex = 1; subAccountIndex <= subAccountsNumber; subAccountIndex++) {

                // A final copy of the loop index, so each click handler keeps its own row number.
                final int subAccountNumber = subAccountIndex;

                View subAccountAccountItem = inflater.inflate(R.layout.broker_account_item_resume_layout, null, false);

                View accountContainer = subAccountAccountItem.findViewById(R.id.acountView);
                TextView subAccountTextLabel = (TextView) subAccountAccountItem.findViewById(R.id.textPicker);
                // The label is the uppercased sub string followed by the row number. The same text
                // becomes the row's tag.
                String subAccountLabel = context.getString(R.string.sub).toUpperCase() + subAccountNumber;
                subAccountTextLabel.setText(subAccountLabel);

                accountContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Row k selects index k, and bindAccountSelection reads statusFlags.get(k)
                        // for it.
                        selectedSubAccountIndex = subAccountNumber;

                        bindAccountSelection(orderInfoPanel, orderGroup, context, listener);
                    }
                });


                // bindAccountSelection turns this tag back into the row number by removing the
                // uppercased sub string and calling Integer.valueOf. Any other tag format would
                // make that parse throw NumberFormatException. For example, a prefix P followed by
                // 2 parses back to 2.
                subAccountAccountItem.setTag(subAccountLabel);

                // Starts unselected. bindAccountSelection later marks the row whose number equals
                // confirmedSubAccountIndex.
                accountContainer.setSelected(false);


                subAccountsView.addView(subAccountAccountItem);
            }


            // Provisional. The bind at the end of this method sets the master button's selected
            // state from confirmedSubAccountIndex == 0.
            masterAccountButton.setSelected(true);

            // Provisional as well. bindAccountSelection decides the button's final visibility from
            // the flag's isActionable() and from whether the viewed index differs from the
            // confirmed one.
            if (initialSubAccountIndex == 0) {
                selectAccountButton.setVisibility(View.GONE);
            } else {
                selectAccountButton.setVisibility(View.VISIBLE);
            }


            // The validation block stays hidden, although bindAccountSelection still writes its
            // label and image.
            brokerValidationView.setVisibility(View.GONE);


        } else {
            brokerSelectorContainerView.setVisibility(View.GONE);
        }


        // Not clamped, so it can differ from the selected index from the start. With 3 flags and a
        // filled count of 5, selected is 0 and confirmed is 5. That leaves no row ticked and makes
        // the two indices unequal in bindAccountSelection.
        confirmedSubAccountIndex = orderGroup.getFilledCount();

        // The index is committed and reported only when a listener exists. No rebind follows, so
        // the tick marks keep their old state until bindAccountSelection runs again.
        selectAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    confirmedSubAccountIndex = selectedSubAccountIndex;
                    listener.onSubAccountSelected(selectedSubAccountIndex);
                }
            }
        });

        // The finished root is attached to the container before the first bind.
        // bindAccountSelection finds its views through the panel, whether or not the panel is
        // attached.
        accountInfoContainer.addView(rootView);


        // Applies the selected, activated, colour and validation states to the rows built above,
        // using the indices seeded earlier in this method.
        bindAccountSelection(orderInfoPanel, orderGroup, context, listener);

        // The returned group is the panel that the click handlers pass back to
        // bindAccountSelection.
        return orderInfoPanelContainer;
    }

    // Vista de informacion de orden cuando la cuenta es broker
    public static ViewGroup createBrokerOrderView(BrokerOrderInfo orderInfo, ViewGroup orderInfoContainer, ViewGroup orderContainer, final Context context, final BrokerOrderListener listener) {
        // When either required argument is null, the panel passed in, possibly null, is returned
        // untouched. Callers can hold the result and pass it back as orderContainer to refresh in
        // place.
        if (orderInfoContainer == null || orderInfo == null) return orderContainer;

        // Uses the app's locale for the decimal separator. The pattern has no grouping and keeps
        // up to eight fraction digits, dropping trailing zeros, so 2.50000000 prints as 2.5 and
        // 1234567.1 prints with no thousands separator. HALF_DOWN settles ties at the eighth
        // digit.
        DecimalFormat decimalFormatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

        decimalFormatter.setRoundingMode(RoundingMode.HALF_DOWN);
        decimalFormatter.applyPattern("########.########");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Contenedor del panel de order
        ViewGroup orderInfoPanel = orderContainer;
        // With a reusable panel, only its content is refilled and the outer container is left
        // alone. Without one, the container is cleared and a new broker order layout is inflated
        // and attached.
        if (orderContainer == null) {
            orderInfoContainer.removeAllViews();
            // Panel de informacion del pedido
            View rootView = inflater.inflate(R.layout.layout_broker_order_info_container, null);
            orderInfoPanel = (ViewGroup) rootView.findViewById(R.id.brokerOrderInfoView);
            orderInfoContainer.addView(rootView);
        }

        // Estado de la orden
        TextView statusItem = (TextView) orderInfoPanel.findViewById(R.id.brokerOrderInfoStatus);
        TextView orderDescription = (TextView) orderInfoPanel.findViewById(R.id.brokerOrderDescription);
        ViewGroup brokerOrderContainer = (ViewGroup) orderInfoPanel.findViewById(R.id.brokerOrderContainerView);
        ProgressBar progressBar = (ProgressBar) orderInfoPanel.findViewById(R.id.hideBrokerTimeProgress);

        // Task rows from an earlier refresh are removed, so each call rebuilds the list from
        // orderInfo's current tasks.
        brokerOrderContainer.removeAllViews();

        // Defaults for states that no case matches: an empty status, text colour 0 (fully
        // transparent as an ARGB int) and a hidden description.
        String status = "";
        String errorMessage = "";
        int textColor = 0;

        switch (orderInfo.getState()) {
            case PREPARING:
                status = context.getString(R.string.preparing);
                errorMessage = context.getString(R.string.broker_trade_preparing_text);
                textColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                break;
            case WAITING:
                status = context.getString(R.string.waiting);
                // In the waiting state, the description repeats the status text.
                errorMessage = context.getString(R.string.waiting);
                textColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                break;
            // These three states share the per-task list. The inner checks pick only the header's
            // status text and colour.
            case EXECUTING:
            case FINISHED_WITH_ERRORS:
            case FINISHED:

                if (orderInfo.getState() == BotStatus.FINISHED) {
                    status = context.getString(R.string.finished);
                    textColor = FormatUtils.getThemeColor(context, R.attr.positiveGreen);
                } else if (orderInfo.getState() == BotStatus.FINISHED_WITH_ERRORS) {
                    status = context.getString(R.string.finished_with_errors);
                    textColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                } else if (orderInfo.getState() == BotStatus.EXECUTING) {
                    status = context.getString(R.string.executing);
                    textColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                }

                // One row is added per task. An empty task list leaves the container empty while
                // the header still shows the status.
                ArrayList<BotTask> botTasks = orderInfo.getTasks();

                for (BotTask botTask : botTasks) {

                    String taskStatus = "";
                    // errorMessage is reused as each row's description. It is cleared after the
                    // loop, so in these states the header description stays hidden.
                    errorMessage = botTask.getDescription();
                    int taskTextColor = 0;

                    switch (botTask.getState()) {
                        case ERROR:

                            taskStatus = context.getString(R.string.error);

                            // Tasks in the ERROR state are expected to carry a non-null error. An
                            // empty message falls back to the generic broker trade error text.
                            String botTaskError = botTask.getError().getMessage();

                            if (botTaskError != null && !botTaskError.isEmpty()) {
                                errorMessage = botTaskError;
                            } else {
                                errorMessage = context.getString(R.string.error_generic_broker_trade);
                            }

                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                            break;
                        case DISCARDED:
                            taskStatus = context.getString(R.string.trading_bot_status_discarded);
                            errorMessage = botTask.getDescription();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                            break;
                        case WAITING:
                            taskStatus = context.getString(R.string.waiting);
                            errorMessage = botTask.getDescription();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                            break;
                        case EXECUTING:
                            taskStatus = context.getString(R.string.executing);
                            errorMessage = botTask.getDescription();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                            break;
                        case FINISHED:
                            taskStatus = context.getString(R.string.finished);
                            errorMessage = botTask.getDescription();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.positiveGreen);
                            break;
                    }

                    // A new row is inflated for each task. Its fields are filled below before it
                    // is added to brokerOrderContainer.
                    View accountView = inflater.inflate(R.layout.layout_broker_order_account_info_container, null);

                    TextView accountName = (TextView) accountView.findViewById(R.id.accountName);
                    TextView accountStatusLabel = (TextView) accountView.findViewById(R.id.accountStatus);
                    TextView orderStatusLabel = (TextView) accountView.findViewById(R.id.orderStatus);
                    TextView orderDescriptionLabel = (TextView) accountView.findViewById(R.id.accountDescription);
                    ViewGroup orderContainerView = (ViewGroup) accountView.findViewById(R.id.orderContainerView);

                    accountName.setText(botTask.getAccountName());
                    accountStatusLabel.setText(taskStatus);
                    accountStatusLabel.setTextColor(taskTextColor);
                    orderDescriptionLabel.setText(errorMessage);

                    // The trade detail block is drawn only for trade tasks whose order type is
                    // broker buy or broker sell. All other tasks keep the plain description line.
                    if (botTask.isTradeOrder() && (botTask.getOrderType() == OrderType.BROKER_BUY || botTask.getOrderType() == OrderType.BROKER_SELL)) {

                        // The detail block replaces the description line, so a trade row shows no
                        // error or description text.
                        orderDescriptionLabel.setVisibility(View.GONE);

                        View brokerOrderView = inflater.inflate(R.layout.layout_broker_account_trade_container, null);

                        TextView typeLabel = (TextView) brokerOrderView.findViewById(R.id.orderInfoTypeLabel);
                        ViewGroup orderInfoStopPriceView = (ViewGroup) brokerOrderView.findViewById(R.id.orderInfoStopPriceView);
                        TextView orderInfoStopPriceSignLabel = (TextView) brokerOrderView.findViewById(R.id.orderInfoStopPriceSignLabel);
                        TextView orderInfoStopPriceValueLabel = (TextView) brokerOrderView.findViewById(R.id.orderInfoStopPriceValueLabel);
                        TextView orderInfoTriggerStatusLabel = (TextView) brokerOrderView.findViewById(R.id.orderInfoTriggerStatusLabel);
                        ViewGroup orderInfoPriceView = (ViewGroup) brokerOrderView.findViewById(R.id.orderInfoPriceView);
                        TextView orderInfoPriceValueLabel = (TextView) brokerOrderView.findViewById(R.id.orderInfoPriceValueLabel);
                        ViewGroup orderInfoQtyView = (ViewGroup) brokerOrderView.findViewById(R.id.orderInfoQtyView);
                        TextView orderInfoQtyValueLabel = (TextView) brokerOrderView.findViewById(R.id.orderInfoQtyValueLabel);


                        // The stop price row appears only for a positive stop price. A non-zero
                        // trailing rate adds a suffix such as (1.5% TR), with the number formatted
                        // by FormatUtils.formatPercent.
                        if (botTask.getStopPrice() > 0) {
                            orderInfoStopPriceSignLabel.setText(botTask.getStopPriceSign());
                            orderInfoStopPriceValueLabel.setText(decimalFormatter.format(botTask.getStopPrice()));

                            double trailingRate = botTask.getTrailingRate();
                            if (trailingRate != 0) {
                                String rateStr = FormatUtils.formatPercent(trailingRate);
                                orderInfoTriggerStatusLabel.setText("(" + rateStr + "% TR)");
                                orderInfoTriggerStatusLabel.setVisibility(View.VISIBLE);
                            } else {
                                orderInfoTriggerStatusLabel.setVisibility(View.GONE);
                            }

                            orderInfoStopPriceView.setVisibility(View.VISIBLE);
                        } else {
                            orderInfoStopPriceView.setVisibility(View.GONE);
                            orderInfoTriggerStatusLabel.setVisibility(View.GONE);
                        }

                        String orderType = botTask.getType();

                        // A positive price is printed with the eight-digit formatter. Otherwise
                        // the type string decides the label: any type containing market in lower
                        // case, such as stop-market, shows the market label, and so do stop-loss
                        // and take-profit. Types that match none of the checks show a dash. A null
                        // type leaves the label as inflated.
                        if (botTask.getPrice() > 0) {
                            orderInfoPriceValueLabel.setText(decimalFormatter.format(botTask.getPrice()));
                            orderInfoPriceValueLabel.setVisibility(View.VISIBLE);
                        } else {
                            if (orderType != null) {
                                if (orderType.equalsIgnoreCase("market") || orderType.contains("market")) {
                                    orderInfoPriceValueLabel.setText(context.getString(R.string.market));
                                } else {
                                    if (orderType.equalsIgnoreCase("stop-loss")) {
                                        orderInfoPriceValueLabel.setText(context.getString(R.string.market));
                                    } else if (orderType.equalsIgnoreCase("take-profit")) {
                                        orderInfoPriceValueLabel.setText(context.getString(R.string.market));
                                    } else if (orderType.equalsIgnoreCase("")) {
                                        orderInfoPriceValueLabel.setText(context.getString(R.string.market));
                                    } else if (orderType.equalsIgnoreCase("")) {
                                        orderInfoPriceView.setVisibility(View.GONE);
                                    } else {
                                        orderInfoPriceValueLabel.setText("-");
                                    }
                                }
                            }

                        }

                        String formattedQty = FormatUtils.formatNumber(botTask.getQuantity(), 8, false);
                        orderInfoQtyValueLabel.setText(formattedQty);

                        // The side badge follows the broker order type: green for buy, red for
                        // sell. Because of the check above, one of the two always applies.
                        if (botTask.getOrderType() == OrderType.BROKER_BUY) {
                            typeLabel.setText(context.getString(R.string.buy).toUpperCase());
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
                        } else if (botTask.getOrderType() == OrderType.BROKER_SELL) {
                            typeLabel.setText(context.getString(R.string.sell).toUpperCase());
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
                        }

                        // The status text is built in three parts: a title chosen from the type
                        // string, a filled or open suffix, and an optional profit percent. The
                        // specific limit types are tested before the contains("limit") catch-all,
                        // which in turn is tested before market. For example, stop-loss-limit gets
                        // the stop-limit title, and any other type containing limit gets the plain
                        // limit title.
                        String type = "";

                        if (orderType != null && !orderType.isEmpty()) {
                            if (orderType.equalsIgnoreCase("")) {
                                type += context.getString(R.string.order_type_trailing_stop_title);
                            } else if (orderType.equalsIgnoreCase("stop-loss")) {
                                type += context.getString(R.string.order_type_stop_market_title);
                            } else if (orderType.equalsIgnoreCase("take-profit")) {
                                type += context.getString(R.string.order_type_take_profit_market_title);
                            } else if (orderType.equalsIgnoreCase("settle-position")) {
                                type += context.getString(R.string.order_type_settle_position_title);
                            } else if (orderType.equalsIgnoreCase("")) {
                                type += context.getString(R.string.order_type_conditional_limit_title);
                            } else if (orderType.equalsIgnoreCase("")) {
                                type += context.getString(R.string.order_type_conditional_market_title);
                            } else if (orderType.equalsIgnoreCase("stop-loss-limit")) {
                                type += context.getString(R.string.order_type_stop_limit_title);
                            } else if (orderType.equalsIgnoreCase("take-profit-limit")) {
                                type += context.getString(R.string.order_type_take_profit_limit_title);
                            } else if (orderType.equalsIgnoreCase("limit") || orderType.contains("limit")) {
                                type += context.getString(R.string.order_type_limit_title);
                            } else if (orderType.equalsIgnoreCase("market") || orderType.contains("market")) {
                                type += context.getString(R.string.order_type_market_title);
                            }

                        }

                        // Every trade row gets a filled or open suffix, even when no title was
                        // matched. In that case the text starts with a space.
                        if (botTask.isFilled()) {
                            type += " (" + context.getString(R.string.filled) + ")";
                        } else {
                            type += " (" + context.getString(R.string.open) + ")";
                        }

                        // Profit is appended only for tasks that report profit and only when the
                        // summary's rate is positive.
                        if (botTask.hasProfit() && orderInfo.getSummary() != null && orderInfo.getSummary().getProfitRate() > 0) {

                            double profitPercent = orderInfo.getSummary().getProfitRate();

                            // Locale.US keeps the dot as the decimal separator, so the rounded
                            // text can be parsed back with Double.valueOf. Smaller rates keep more
                            // decimals before being scaled to a percent. For example, 0.0056 uses
                            // 0.###, rounds to 0.006 and becomes 0.6, which the one-decimal branch
                            // prints. A rate of 0.12345 becomes 0.12, then 12, printed with no
                            // decimals.
                            DecimalFormat decimalFormatterProfit = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                            decimalFormatterProfit.setRoundingMode(RoundingMode.HALF_UP);

                            if (profitPercent > 0.01) {
                                decimalFormatterProfit.applyPattern("0.##");
                            } else if (profitPercent > 0.001) {
                                decimalFormatterProfit.applyPattern("0.###");
                            } else {
                                decimalFormatterProfit.applyPattern("0.####");
                            }

                            double percent = Double.valueOf(decimalFormatterProfit.format(profitPercent)) * 100;

                            // The thresholds compare the scaled percent: below 0.01 three decimals
                            // are shown, below 0.1 two, below 1 one, and none otherwise.
                            if (percent < 0.01) {
                                type += " " + FormatUtils.formatNumber(percent, false, false, 3, 3) + "%";
                            } else if (percent < 0.1) {
                                type += " " + FormatUtils.formatNumber(percent, false, false, 2, 2) + "%";
                            } else if (percent < 1.0) {
                                type += " " + FormatUtils.formatNumber(percent, false, false, 1, 1) + "%";
                            } else {
                                type += " " + FormatUtils.formatNumber(percent, false, false, 0) + "%";
                            }
                        }

                        orderStatusLabel.setText(type);

                        orderContainerView.addView(brokerOrderView);

                    }

                    // The row is added whether or not a trade detail block was attached to it.
                    brokerOrderContainer.addView(accountView);

                }

                // Clears the last task's description, so the header does not repeat it.
                errorMessage = "";

                break;
            case ERROR:

                // An order-level error is shown in the header. When no error is present, the
                // generic text is used. An error with an empty message leaves the description
                // hidden because of the check below.
                ApiError error = orderInfo.getError();

                status = context.getString(R.string.error);
                textColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);

                if (error != null) {
                    errorMessage = orderInfo.getError().getMessage();
                } else {
                    errorMessage = context.getString(R.string.error_generic_broker_trade);
                }
                break;
            case DISCARDED:
                status = context.getString(R.string.trading_bot_status_discarded);
                errorMessage = "";
                textColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                break;
        }

        statusItem.setText(status);
        statusItem.setTextColor(textColor);

        // The header description is shown only for a non-empty message, so an empty string and
        // null both hide it.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            orderDescription.setVisibility(View.VISIBLE);
            orderDescription.setText(errorMessage);
        } else {
            orderDescription.setVisibility(View.GONE);
        }

        // Cierre de panel de informacion de order
        ImageView closeOrderInfoButton = (ImageView) orderInfoPanel.findViewById(R.id.closeBrokerOrderInfoButton);

        // The close button may be absent from the panel, and then no close callback is wired.
        if (closeOrderInfoButton != null) {
            closeOrderInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
        }

        // Listener de click sobre el panel
        orderInfoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOrderInfoClicked();
                }
            }
        });

        // Listener de click sobre el panel
        brokerOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOrderInfoClicked();
                }
            }
        });

        // The bar is reset to 0 on a scale of 10000 on each build or refresh.
        // setBrokerTimeProgress and setBrokerProgress later write values on that scale, so 2500
        // fills a quarter.
        progressBar.setProgress(0);
        progressBar.setMax(10000);

        return orderInfoPanel;
    }

    // Vista de informacion de orden de trading bot
    public static ViewGroup createBotOrderView(TaskGroup orderInfo, ViewGroup orderInfoContainer, ViewGroup orderContainer, final Context context, final BotOrderListener listener) {
        // Follows the same flow as createBrokerOrderView, but for a task group. Rows are titled by
        // task id, the state FINISHED_WITH_SKIP_ERROR is handled, rows carry no trade detail block
        // and the order-level error comes from getOrder(). A null container or group returns the
        // given panel unchanged.
        if (orderInfoContainer == null || orderInfo == null) return orderContainer;

        // The same eight-digit, ungrouped, HALF_DOWN formatter as in the broker view.
        DecimalFormat decimalFormatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

        decimalFormatter.setRoundingMode(RoundingMode.HALF_DOWN);
        decimalFormatter.applyPattern("########.########");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Contenedor del panel de order
        ViewGroup orderInfoPanel = orderContainer;
        // Reuses the given panel when there is one. Otherwise the container is cleared and the
        // shared broker order layout is inflated into it.
        if (orderContainer == null) {
            orderInfoContainer.removeAllViews();
            // Panel de informacion del pedido
            View rootView = inflater.inflate(R.layout.layout_broker_order_info_container, null);
            orderInfoPanel = (ViewGroup) rootView.findViewById(R.id.brokerOrderInfoView);
            orderInfoContainer.addView(rootView);
        }

        // Estado de la orden
        TextView infoLabel = (TextView) orderInfoPanel.findViewById(R.id.brokerOrderInfoLabel);
        TextView statusItem = (TextView) orderInfoPanel.findViewById(R.id.brokerOrderInfoStatus);
        TextView orderDescription = (TextView) orderInfoPanel.findViewById(R.id.brokerOrderDescription);
        ViewGroup brokerOrderContainer = (ViewGroup) orderInfoPanel.findViewById(R.id.brokerOrderContainerView);
        ProgressBar progressBar = (ProgressBar) orderInfoPanel.findViewById(R.id.hideBrokerTimeProgress);

        // Clears the previous task rows before the current tasks are listed.
        brokerOrderContainer.removeAllViews();

        String status = "";
        String errorMessage = "";
        int textColor = 0;

        // The header label is overwritten here, while the broker variant keeps the layout's text.
        infoLabel.setText(context.getString(R.string.broker_trading_bot_info));

        switch (orderInfo.getState()) {
            case PREPARING:
                status = context.getString(R.string.preparing);
                errorMessage = context.getString(R.string.broker_trade_preparing_text);
                textColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                break;
            case WAITING:
                status = context.getString(R.string.waiting);
                errorMessage = context.getString(R.string.waiting);
                textColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                break;
            // All three states list the tasks, and the checks below set only the header status and
            // colour.
            case EXECUTING:
            case FINISHED_WITH_ERRORS:
            case FINISHED:

                if (orderInfo.getState() == BotStatus.FINISHED) {
                    status = context.getString(R.string.finished);
                    textColor = FormatUtils.getThemeColor(context, R.attr.positiveGreen);
                } else if (orderInfo.getState() == BotStatus.FINISHED_WITH_ERRORS) {
                    status = context.getString(R.string.finished_with_errors);
                    textColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                } else if (orderInfo.getState() == BotStatus.EXECUTING) {
                    status = context.getString(R.string.executing);
                    textColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                }

                ArrayList<ExecutionTask> executedTasks = orderInfo.getTasks();

                for (ExecutionTask botTask : executedTasks) {

                    String taskStatus = "";
                    // Each task's own error message is the default row description. The error
                    // states replace it with the order message.
                    errorMessage = botTask.getErrorMessage();
                    int taskTextColor = 0;

                    switch (botTask.getState()) {
                        case ERROR:

                            taskStatus = context.getString(R.string.error);

                            // ERROR tasks are expected to carry an order result. An empty message
                            // falls back to the generic text.
                            String botTaskError = botTask.getOrder().getMessage();

                            if (botTaskError != null && !botTaskError.isEmpty()) {
                                errorMessage = botTaskError;
                            } else {
                                errorMessage = context.getString(R.string.error_generic_broker_trade);
                            }

                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);

                            break;
                        // A finished task that skipped over an error is shown like an error, with
                        // the order message or the generic text and the red colour.
                        case FINISHED_WITH_SKIP_ERROR:

                            taskStatus = context.getString(R.string.error);
                            String skipError = botTask.getOrder().getMessage();

                            if (skipError != null && !skipError.isEmpty()) {
                                errorMessage = skipError;
                            } else {
                                errorMessage = context.getString(R.string.error_generic_broker_trade);
                            }

                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                            break;

                        case DISCARDED:
                            taskStatus = context.getString(R.string.trading_bot_status_discarded);
                            errorMessage = botTask.getErrorMessage();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                            break;
                        case WAITING:
                            taskStatus = context.getString(R.string.waiting);
                            errorMessage = botTask.getErrorMessage();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                            break;
                        case EXECUTING:
                            taskStatus = context.getString(R.string.executing);
                            errorMessage = botTask.getErrorMessage();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.textPrimaryColor);
                            break;
                        case FINISHED:
                            taskStatus = context.getString(R.string.finished);
                            errorMessage = botTask.getErrorMessage();
                            taskTextColor = FormatUtils.getThemeColor(context, R.attr.positiveGreen);
                            break;
                    }

                    View accountView = inflater.inflate(R.layout.layout_broker_order_account_info_container, null);

                    TextView accountName = (TextView) accountView.findViewById(R.id.accountName);
                    TextView accountStatusLabel = (TextView) accountView.findViewById(R.id.accountStatus);
                    TextView orderStatusLabel = (TextView) accountView.findViewById(R.id.orderStatus);
                    TextView orderDescriptionLabel = (TextView) accountView.findViewById(R.id.accountDescription);
                    ViewGroup orderContainerView = (ViewGroup) accountView.findViewById(R.id.orderContainerView);

                    // Task rows are titled by task id, since execution tasks carry no account name
                    // here.
                    accountName.setText(botTask.getId());
                    accountStatusLabel.setText(taskStatus);
                    accountStatusLabel.setTextColor(taskTextColor);
                    orderDescriptionLabel.setText(errorMessage);

                    brokerOrderContainer.addView(accountView);
                }

                // Clears the last row's message, so the header description stays hidden in these
                // states.
                errorMessage = "";

                break;
            case ERROR:

                // getOrder() supplies the group-level error. A null value falls back to the
                // generic broker trade error text.
                ApiError error = orderInfo.getOrder();

                status = context.getString(R.string.error);
                textColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);

                if (error != null) {
                    errorMessage = orderInfo.getOrder().getMessage();
                } else {
                    errorMessage = context.getString(R.string.error_generic_broker_trade);
                }
                break;
            case DISCARDED:
                status = context.getString(R.string.trading_bot_status_discarded);
                errorMessage = "";
                textColor = FormatUtils.getThemeColor(context, R.attr.negativeRed);
                break;
        }

        statusItem.setText(status);
        statusItem.setTextColor(textColor);

        // Shown only when a non-empty message is left after the switch.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            orderDescription.setVisibility(View.VISIBLE);
            orderDescription.setText(errorMessage);
        } else {
            orderDescription.setVisibility(View.GONE);
        }

        // Cierre de panel de informacion de order
        ImageView closeOrderInfoButton = (ImageView) orderInfoPanel.findViewById(R.id.closeBrokerOrderInfoButton);

        // Wired only when the layout contains a close button.
        if (closeOrderInfoButton != null) {
            closeOrderInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
        }

        // Listener de click sobre el panel
        orderInfoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOrderInfoClicked();
                }
            }
        });

        // Listener de click sobre el panel
        brokerOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOrderInfoClicked();
                }
            }
        });

        // The same 0 to 10000 scale as the broker panel, reset on each build.
        progressBar.setProgress(0);
        progressBar.setMax(10000);

        return orderInfoPanel;
    }

    /**
     * Always rebuilds the container's content from one order and returns the inner orderInfoView
     * group. Only the container is checked for null. orderDetail is read on the next line, so it
     * must not be null. The root is attached at the very end, after every field and listener is
     * set.
     */
    public static ViewGroup createOrderInfoView(OrderDetail orderDetail, ViewGroup orderInfoContainer, final Context context, boolean isBroker, final OrderInfoListener listener) {

        if (orderInfoContainer == null) return null;
        SymbolInfo symbolInfo = orderDetail.getSymbolInfo();

        // The same locale-aware, eight-digit, ungrouped formatter, used for the stop and limit
        // prices.
        DecimalFormat decimalFormatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        decimalFormatter.setRoundingMode(RoundingMode.HALF_DOWN);
        decimalFormatter.applyPattern("########.########");

        String dateStr = "";

        orderInfoContainer.removeAllViews();

        // Panel de informacion del pedido
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_order_info_container, null);

        ViewGroup orderInfoPanel = (ViewGroup) rootView.findViewById(R.id.orderInfoView);
        TextView orderInfoStatus = (TextView) rootView.findViewById(R.id.orderInfoStatus);
        TextView orderDateLabel = (TextView) rootView.findViewById(R.id.orderDateLabel);

        ImageView closeOrderInfoButton = (ImageView) rootView.findViewById(R.id.closeOrderInfoButton);

        TextView orderInfoTypeLabel = (TextView) rootView.findViewById(R.id.orderInfoTypeLabel);

        ImageView orderInfoCurrencyIcon = (ImageView) rootView.findViewById(R.id.orderInfoCurrencyIcon);
        TextView orderInfoCurrencyLabel = (TextView) rootView.findViewById(R.id.orderInfoCurrency);

        TextView orderInfoTypeSeparatorLabel = (TextView) rootView.findViewById(R.id.orderInfoMarketSeparator);
        TextView orderInfoTradingMarketLabel = (TextView) rootView.findViewById(R.id.orderInfoTradingMarket);

        TextView orderInfoTradingModeLabel = (TextView) rootView.findViewById(R.id.orderInfoTradingMode);

        TextView orderInfoTypeValueLabel = (TextView) rootView.findViewById(R.id.orderInfoType);

        ViewGroup orderInfoStopPriceView = (ViewGroup) rootView.findViewById(R.id.orderInfoStopPriceView);
        TextView orderInfoStopPriceSignLabel = (TextView) rootView.findViewById(R.id.orderInfoStopPriceSignLabel);
        TextView orderInfoStopPriceValueLabel = (TextView) rootView.findViewById(R.id.orderInfoStopPriceValueLabel);
        TextView orderInfoTriggerStatusLabel = (TextView) rootView.findViewById(R.id.orderInfoTriggerStatusLabel);

        TextView orderInfoPriceValueLabel = (TextView) rootView.findViewById(R.id.orderInfoPriceValueLabel);

        TextView orderInfoQtyValueLabel = (TextView) rootView.findViewById(R.id.orderInfoQtyValueLabel);

        ViewGroup orderInfoTotalView = (ViewGroup) rootView.findViewById(R.id.orderInfoTotalView);
        TextView orderInfoTotalLabel = (TextView) rootView.findViewById(R.id.orderInfoTotalLabel);
        TextView orderInfoTotalValueLabel = (TextView) rootView.findViewById(R.id.orderInfoTotalValueLabel);

        ViewGroup filledView = (ViewGroup) rootView.findViewById(R.id.filledView);
        TextView filledValueLabel = (TextView) rootView.findViewById(R.id.filledValueLabel);

        TextView cancelOrderLabel = (TextView) rootView.findViewById(R.id.cancelOrderLabel);
        TextView seeOrdersLabel = (TextView) rootView.findViewById(R.id.seeOrdersLabel);

        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.hideTimeProgress);

        // Estado de la orden
        String statusStr = "";

        // Canceled takes precedence over open, and any order that is neither is shown as filled.
        if (orderDetail.isCanceled()) {
            statusStr = context.getString(R.string.canceled);
            orderInfoStatus.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            if (orderDetail.isOpen()) {
                statusStr = context.getString(R.string.open);
                orderInfoStatus.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            } else {
                statusStr = context.getString(R.string.filled);
                orderInfoStatus.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            }
        }

        orderInfoStatus.setText(statusStr);

        // Fecha de la orden
        try {
            // Both branches read the same timestamp. Any exception while reading or formatting it
            // is caught and leaves the date label empty. The pattern uses the default locale.
            Date creationDate = null;
            SimpleDateFormat creationSdf = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

            if (orderDetail.isOpen()) {
                creationDate = new Date(Long.valueOf(orderDetail.getTimestamp()));
            } else {
                creationDate = new Date(Long.valueOf(orderDetail.getTimestamp()));
            }
            dateStr = creationSdf.format(creationDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        orderDateLabel.setText(dateStr);

        // Direccion
        boolean isBuy = false;

        // Only a side equal to buy, ignoring case, counts as a buy. A null or any other side gets
        // the sell badge.
        if (orderDetail.getSide() != null) {
            if (orderDetail.getSide().equalsIgnoreCase("buy")) {
                isBuy = true;
            } else {
                isBuy = false;
            }
        }

        if (isBuy) {
            orderInfoTypeLabel.setText(context.getString(R.string.buy).toUpperCase());
            orderInfoTypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
        } else {
            orderInfoTypeLabel.setText(context.getString(R.string.sell).toUpperCase());
            orderInfoTypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
        }

        // Icono de la moneda
        String symbol = orderDetail.getSymbol();
        // Starts the icon name: the delivery date from symbol info takes precedence, and otherwise
        // the name is derived from the symbol.
        String quote = orderDetail.getQuoteCurrency();

        String currencyName = "";

        // Deriving from the symbol means: strip parentheses when symbol rules exist, cut a
        // trailing quote, map XBT to BTC, lowercase, and prefix an underscore if the name starts
        // with a digit. For example, XBTUSD with quote USD gives btc, and 1INCHUSDT with quote
        // USDT gives _1inch.
        if (symbolInfo != null && symbolInfo.getDeliveryDate() != null) {

            currencyName = symbolInfo.getDeliveryDate();

        } else if (symbol != null) {

            if (!symbol.isEmpty()) {

                String formattedSymbol = symbol;

                if (ArrayHolder.symbolRules.length > 0) {
                    formattedSymbol = FormatUtils.stripParentheses(symbol);
                }

                if (formattedSymbol.endsWith(quote)) {
                    formattedSymbol = formattedSymbol.substring(0, formattedSymbol.length() - quote.length());
                }

                currencyName = formattedSymbol.replace("XBT", "BTC").toLowerCase();

                if (currencyName != null && !currencyName.isEmpty()) {
                    if (Character.isDigit(currencyName.charAt(0))) {
                        currencyName = "_" + currencyName;
                    }
                }

            } else {
                // An empty symbol leaves an empty icon name.
                currencyName = symbol;
            }

            // A second parentheses strip covers names whose parentheses survived the first pass,
            // such as when no symbol rules are defined.
            if (currencyName.contains("(") && currencyName.contains(")")) {
                currencyName = FormatUtils.stripParentheses(currencyName);
            }

        }

        // The name is already lowercased, so equalsIgnoreCase still matches. White-label builds
        // swap eur and usd for eur_w and usd_w.
        if (currencyName.equalsIgnoreCase("EUR")) {
            if (AccountManager.getInstance(context).isWhiteLabel()) {
                currencyName = "eur_w";
            }
        } else if (currencyName.equalsIgnoreCase("USD")) {
            if (AccountManager.getInstance(context).isWhiteLabel()) {
                currencyName = "usd_w";
            }
        }

        // The icon URL comes from FormatUtils. The Glide listener hides the image when loading
        // fails and shows it on success. Returning false lets Glide go on with its normal handling
        // of the target.
        String coinUrl = FormatUtils.getCurrencyIconUrl(currencyName, context);
        com.bumptech.glide.request.RequestListener<Drawable> requestListener;

        // The icon is hidden when it cannot be loaded
        requestListener = new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                orderInfoCurrencyIcon.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                orderInfoCurrencyIcon.setVisibility(View.VISIBLE);
                return false;
            }
        };

        com.bumptech.glide.Glide.with(context).load(coinUrl).listener(requestListener).into(orderInfoCurrencyIcon);

        String primaryCurrency = "";
        String quoteCurrency = null;

        // Picks the pair text. Spot shows coin (order types) over market (sub-type), as the rows,
        // the market left empty when missing. Non-spot with a market type joins settlement asset
        // and time in force as the primary text. Non-spot without one shows settlement asset over
        // time in force. Without symbol info, the raw symbol and quote are used.
        if (symbolInfo != null) {

            if (symbolInfo.isSpotTrading()) {
                primaryCurrency = symbolInfo.getOrderTypes();
                quoteCurrency = symbolInfo.getUnderlyingSubType();
                if (quoteCurrency == null || quoteCurrency.isEmpty()) {
                    quoteCurrency = "";
                }
            } else {
                quoteCurrency = symbolInfo.getMarketType();
                if (quoteCurrency != null && !quoteCurrency.isEmpty()) {
                    primaryCurrency = symbolInfo.getSettlementAsset() + symbolInfo.getTimeInForce();
                } else {
                    quoteCurrency = symbolInfo.getTimeInForce();
                    primaryCurrency = symbolInfo.getSettlementAsset();
                }
            }

        } else {

            primaryCurrency = symbol;
            quoteCurrency = quote;

        }

        // The separator between the primary text and the market text is always shown, even when
        // the market text is empty.
        orderInfoCurrencyLabel.setText(primaryCurrency);
        orderInfoTypeSeparatorLabel.setVisibility(View.VISIBLE);
        orderInfoTradingMarketLabel.setText(quoteCurrency);

        String accountType = "";

        // The account type tag appears only when more than one account type is configured. Known
        // types map to a bracketed name, and unknown ones leave the tag blank. The order must then
        // have a non-null account type.
        if (ArrayHolder.accountTypes.length > 1) {

            accountType = orderDetail.getAccountType();

            if (accountType.equalsIgnoreCase("EXCHANGE")) {
                accountType = "(" + context.getString(R.string.spot) + ")";
            } else if (accountType.equalsIgnoreCase("MARGIN")) {
                accountType = "(" + context.getString(R.string.margin) + ")";
            } else if (accountType.equalsIgnoreCase("MARGIN_ISO")) {
                accountType = "(" + context.getString(R.string.margin_iso) + ")";
            } else if (accountType.equalsIgnoreCase("FUTURES")) {
                accountType = "(" + context.getString(R.string.futures) + ")";
            } else if (accountType.equalsIgnoreCase("FUT_COIN_M")) {
                accountType = "(" + context.getString(R.string.futures_coin_m) + ")";
            } else {
                accountType = "";
            }
        }

        orderInfoTradingModeLabel.setText(accountType);


        // Datos de la orden

        String type = orderDetail.getOrderType();

        // Titles are matched by exact equality, ignoring case, with no contains fallback as in the
        // broker view. An unmatched or null type leaves the title empty.
        String typeStr = "";

        if (type != null) {
            if (type.equalsIgnoreCase("limit")) {
                typeStr = context.getString(R.string.order_type_limit_title);
            } else if (type.equalsIgnoreCase("market")) {
                typeStr = context.getString(R.string.order_type_market_title);
            } else if (type.equalsIgnoreCase("stop-loss")) {
                typeStr = context.getString(R.string.order_type_stop_loss_title);
            } else if (type.equalsIgnoreCase("take-profit")) {
                typeStr = context.getString(R.string.order_type_take_profit_title);
            } else if (type.equalsIgnoreCase("settle-position")) {
                typeStr = context.getString(R.string.order_type_settle_position_title);
            } else if (type.equalsIgnoreCase("stop-loss-limit")) {
                typeStr = context.getString(R.string.order_type_stop_limit_title);
            } else if (type.equalsIgnoreCase("take-profit-limit")) {
                typeStr = context.getString(R.string.order_type_take_profit_limit_title);
            } else if (type.equalsIgnoreCase("")) {
                typeStr = context.getString(R.string.order_type_conditional_limit_title);
            } else if (type.equalsIgnoreCase("")) {
                typeStr = context.getString(R.string.order_type_conditional_market_title);
            } else if (type.equalsIgnoreCase("")) {
                typeStr = context.getString(R.string.order_type_trailing_stop_title);
            }
        }

        orderInfoTypeValueLabel.setText(typeStr);

        double stopPrice = orderDetail.getStopPrice();

        // Same stop price rule as the broker trade block: the row is shown for a positive stop
        // price, with a trailing-rate suffix when the rate is non-zero.
        if (stopPrice > 0) {
            orderInfoStopPriceView.setVisibility(View.VISIBLE);

            orderInfoStopPriceSignLabel.setText(orderDetail.getStopPriceSign());
            orderInfoStopPriceValueLabel.setText(decimalFormatter.format(stopPrice));

            double trailingRate = orderDetail.getTrailingRate();

            if (trailingRate != 0) {
                String rateStr = FormatUtils.formatPercent(trailingRate);
                orderInfoTriggerStatusLabel.setVisibility(View.VISIBLE);
                orderInfoTriggerStatusLabel.setText("(" + rateStr + "% TR)");
            } else {
                orderInfoTriggerStatusLabel.setVisibility(View.GONE);
            }

        } else {
            orderInfoStopPriceView.setVisibility(View.GONE);
            orderInfoTriggerStatusLabel.setVisibility(View.GONE);
        }

        // Canceled and open orders show their limit price, and filled orders show their average
        // price. A zero price is displayed as the market label.
        double price = 0.0;

        if (orderDetail.isCanceled()) {

            price = orderDetail.getLimitPrice();

        } else {

            if (orderDetail.isOpen()) {
                price = orderDetail.getLimitPrice();
            } else {
                price = orderDetail.getAveragePrice();
            }

        }

        if (price == 0) {
            orderInfoPriceValueLabel.setText(context.getString(R.string.market));
        } else {

            String formattedPrice = decimalFormatter.format(price);
            orderInfoPriceValueLabel.setText(formattedPrice);

        }

        // A positive leverage is appended using String.valueOf(double). For example, quantity text
        // q with leverage 10 becomes q (10.0x).
        double qty = orderDetail.getQuantity();
        double leverage = orderDetail.getLeverage();

        String leverageStr = String.valueOf(leverage);

        String qtyStr = FormatUtils.formatNumber(qty, 8, false);

        if (leverage > 0.0) {
            if (leverageStr != null && !leverageStr.isEmpty()) {
                qtyStr += " (" + leverageStr + "x)";
            }
        }

        orderInfoQtyValueLabel.setText(qtyStr);

        // Open orders show how much is filled instead of a total. For example, 0.25 filled of 1.0
        // gives 25 before formatting. A zero quantity is guarded and gives 0.
        if (orderDetail.isOpen()) {

            filledView.setVisibility(View.VISIBLE);
            orderInfoTotalView.setVisibility(View.GONE);

            double kFillPercent = 0.0;

            if (orderDetail.getQuantity() > 0) {
                kFillPercent = (orderDetail.getFilledQuantity() / orderDetail.getQuantity() * 100);
            }

            String kFillStr = FormatUtils.formatNumber(kFillPercent, 2, true);
            filledValueLabel.setText(kFillStr + "%");

        } else {

            // Closed orders show a total. With a positive exchange rate, the total is quantity ×
            // rate ÷ price, labelled with the symbol: quantity 2, rate 30000 and price 60000 give
            // 1. A zero price leaves the total at 0, which is shown as a dash.
            String totalFiatValueStr = "-";

            if (orderDetail.getExchangeRate() > 0) {

                orderInfoTotalLabel.setText(FormatUtils.stripParentheses(orderDetail.getSymbol()) + ":");

                double totalFiatValue = 0;

                if (price > 0) {
                    totalFiatValue = orderDetail.getQuantity() * orderDetail.getExchangeRate() / price;
                }

                if (totalFiatValue == 0) {
                    orderInfoTotalValueLabel.setText("-");
                } else {
                    totalFiatValueStr = FormatUtils.formatPrice(totalFiatValue, 6);
                    orderInfoTotalValueLabel.setText(totalFiatValueStr);
                }


            } else {

                // Without an exchange rate, the total is price × quantity, labelled with the
                // custom label or with the quote uppercased and its underscores removed. A
                // positive fixed total takes precedence over the computed value.
                double value = price * orderDetail.getQuantity();


                String custom = orderDetail.getCustomLabel();

                if (custom != null && !custom.isEmpty()) {
                    orderInfoTotalLabel.setText(custom + ":");
                } else {
                    orderInfoTotalLabel.setText(orderDetail.getQuoteCurrency().toUpperCase().replace("_", "") + ":");
                }


                double totalValue = orderDetail.getFixedTotal();

                if (totalValue > 0) {
                    String totalValueStr = FormatUtils.formatCurrency(totalValue, false);
                    orderInfoTotalValueLabel.setText(totalValueStr);
                } else {
                    String totalValueStr = FormatUtils.formatCurrency(value, false);
                    orderInfoTotalValueLabel.setText(totalValueStr);
                }


            }

            // Closed orders swap the fill row for the total row, the reverse of the open branch.
            orderInfoTotalView.setVisibility(View.VISIBLE);
            filledView.setVisibility(View.GONE);

        }

        // Cierre de panel de informacion de order

        if (closeOrderInfoButton != null) {
            // The close button reports onOrderDetails with this order.
            closeOrderInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOrderDetails(orderDetail);
                    }
                }
            });
        }

        // Shown only for broker accounts. Open orders report onCancelOrders and others report
        // onSeeOrders, and in both cases onOrderDetails follows.
        if (seeOrdersLabel != null) {
            if (isBroker) {
                seeOrdersLabel.setVisibility(View.VISIBLE);
                seeOrdersLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            if (orderDetail.isOpen()) {
                                listener.onCancelOrders();
                            } else {
                                listener.onSeeOrders();
                            }
                            listener.onOrderDetails(orderDetail);
                        }
                    }
                });
            } else {
                seeOrdersLabel.setVisibility(View.GONE);
            }
        }

        // Individual cancel is offered only for open orders.
        if (cancelOrderLabel != null) {
            if (orderDetail.isOpen()) {
                cancelOrderLabel.setVisibility(View.VISIBLE);
                cancelOrderLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onCancelOrder(orderDetail);
                        }
                    }
                });
            } else {
                cancelOrderLabel.setVisibility(View.GONE);
            }
        }


        // Listener de click sobre el panel

        orderInfoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOrderPanelClicked();
                }
            }
        });

        // The bar is reset on a scale of 10000. setTimeProgress later writes into this bar by the
        // same id.
        progressBar.setProgress(0);
        progressBar.setMax(10000);

        orderInfoContainer.addView(rootView);

        return orderInfoPanel;
    }

    /**
     * Looks the bar up from the given panel. It does nothing when the panel or the bar is missing,
     * so it can be called with a stale or null panel. The progress value uses the 0 to 10000 scale
     * set when the panel was built.
     */
    public static void setTimeProgress(View orderInfoPanel, int progress) {
        if (orderInfoPanel != null) {
            ProgressBar progressBar = (ProgressBar) orderInfoPanel.findViewById(R.id.hideTimeProgress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * INVISIBLE hides the progress strip but keeps its space, so the panel does not change height.
     */
    public static void hideTimeProgressContainer(View orderInfoPanel) {
        if (orderInfoPanel != null) {
            ViewGroup container = (ViewGroup) orderInfoPanel.findViewById(R.id.hideTimeProgressContainer);
            if (container != null)
                container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes into the broker panel's bar on its 0 to 10000 scale. It does nothing when the panel
     * or the bar is missing.
     */
    public static void setBrokerTimeProgress(View brokerOderInfoPanel, int progress) {
        if (brokerOderInfoPanel != null) {
            ProgressBar progressBar = (ProgressBar) brokerOderInfoPanel.findViewById(R.id.hideBrokerTimeProgress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Sets the same broker bar by the same id, with the same null tolerance.
     */
    public static void setBrokerProgress(View brokerOderInfoPanel, int progress) {
        if (brokerOderInfoPanel != null) {
            ProgressBar progressBar = (ProgressBar) brokerOderInfoPanel.findViewById(R.id.hideBrokerTimeProgress);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Hides the broker progress strip and keeps its space. A missing panel or container is
     * ignored.
     */
    public static void hideBrokerTimeProgressLayout(View brokerOderInfoPanel) {
        if (brokerOderInfoPanel != null) {
            ViewGroup container = (ViewGroup) brokerOderInfoPanel.findViewById(R.id.hideBrokerTimeProgressContainer);
            if (container != null)
                container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the same broker progress container, also keeping its space.
     */
    public static void hideBrokerTimeProgressInView(View brokerOderInfoPanel) {
        if (brokerOderInfoPanel != null) {
            ViewGroup container = (ViewGroup) brokerOderInfoPanel.findViewById(R.id.hideBrokerTimeProgressContainer);
            if (container != null)
                container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts on the adapter from the latest createAccountInfoView call, and does nothing before the
     * first one.
     */
    public static void updateAdapterSelection(int selection) {
        if (accountSelectorAdapter != null) {
            accountSelectorAdapter.setSelectedPosition(selection);
        }
    }


    /**
     * Redraws the broker picker from the two static indices and the group's status flags. It does
     * nothing if the panel or the group is null. Flag 0 belongs to the master button and flag k to
     * sub row k. Each run recomputes every state it sets, so it is rerun after each change of
     * index.
     */
    public static void bindAccountSelection(View orderInfoPanel, OrderGroup orderGroup, Context context, AccountSelectionListener listener) {
        if (orderInfoPanel != null && orderGroup != null) {

            ArrayList<StatusFlags> statusFlags = orderGroup.getStatusFlags();

            ViewGroup masterAccountButton = (ViewGroup) orderInfoPanel.findViewById(R.id.brokerMasterAccountButton);
            ImageView masterSelectedImage = (ImageView) orderInfoPanel.findViewById(R.id.brokerMasterSelectedImage);
            ViewGroup subAccountsView = (ViewGroup) orderInfoPanel.findViewById(R.id.brokerSubAccountsView);
            TextView selectAccountButton = (TextView) orderInfoPanel.findViewById(R.id.brokerSelectAccountButton);

            TextView brokerAccountNameLabel = (TextView) orderInfoPanel.findViewById(R.id.brokerAccountNameLabel);

            TextView brokerValidationLabel = (TextView) orderInfoPanel.findViewById(R.id.brokerValidationLabel);
            ImageView brokerValidationImage = (ImageView) orderInfoPanel.findViewById(R.id.brokerValidationImage);

            ViewGroup brokerDisableContainer = (ViewGroup) orderInfoPanel.findViewById(R.id.brokerDisableContainer);
            CheckBox brokerDisableCheckBox = (AppCompatCheckBox) orderInfoPanel.findViewById(R.id.brokerDisableCheckBox);

            StatusFlags flag = null;

            // The selected state and tick image mark the confirmed account. The activated state,
            // set below, marks the account being viewed.
            if (confirmedSubAccountIndex == 0) {
                masterAccountButton.setSelected(true);
                masterSelectedImage.setVisibility(View.VISIBLE);
            } else {
                masterAccountButton.setSelected(false);
                masterSelectedImage.setVisibility(View.GONE);
            }

            String accountName = "";
            // Shows the viewed account's note, or an empty name when that index has no flag.
            if (statusFlags != null && statusFlags.size() > selectedSubAccountIndex) {
                accountName = statusFlags.get(selectedSubAccountIndex).getNote();
            }

            brokerAccountNameLabel.setText(accountName);


            if (selectedSubAccountIndex == 0) {
                masterAccountButton.setActivated(true);
            } else {
                masterAccountButton.setActivated(false);
            }

            // The master colour comes from flag 0. For a flag that is not fresh: paused is red;
            // otherwise dirty is green, queued and running together are green, neither is red, and
            // exactly one of them is the warning colour. A fresh or missing flag gets the neutral
            // background.
            if (statusFlags != null && !statusFlags.isEmpty()) {
                flag = statusFlags.get(0);
            }

            if (flag != null && !flag.isFresh()) {
                if (flag.isPaused()) {
                    masterAccountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_negative_background));
                } else {
                    if (flag.isDirty()) {
                        masterAccountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_positive_background));
                    } else {
                        if (flag.isQueued() && flag.isRunning()) {
                            masterAccountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_positive_background));
                        } else if (!flag.isQueued() && !flag.isRunning()) {
                            masterAccountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_negative_background));
                        } else {
                            masterAccountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_warning_background));
                        }
                    }
                }
            } else {
                masterAccountButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_none_background));
            }


            // Sub row i reads flag i + 1, since flag 0 is the master. For example, with two rows
            // and two flags, row 0 gets flag 1 and row 1 gets none, so it is neutral with the
            // alternate text colour.
            int childrenCount = subAccountsView.getChildCount();

            for (int accountIndex = 0; accountIndex < childrenCount; accountIndex++) {

                StatusFlags status = null;
                if (statusFlags != null) {
                    if (statusFlags.size() > accountIndex + 1) {
                        status = statusFlags.get(accountIndex + 1);
                    }

                }

                View subaccountView = subAccountsView.getChildAt(accountIndex);

                ViewGroup subaccountContainer = (ViewGroup) subaccountView.findViewById(R.id.acountView);
                ImageView subaccountImageSelected = (ImageView) subaccountView.findViewById(R.id.subAccountSelectedImage);

                TextView subaccountLabelTextView = (TextView) subaccountView.findViewById(R.id.textPicker);

                // Recovers the row number from the tag set in createAccountInfoView, so the
                // comparisons below do not depend on child order.
                int accountId = Integer.valueOf(((String) subaccountView.getTag()).replace(context.getString(R.string.sub).toUpperCase(), ""));

                if (accountId == selectedSubAccountIndex) {
                    subaccountContainer.setActivated(true);
                } else {
                    subaccountContainer.setActivated(false);
                }

                if (accountId == confirmedSubAccountIndex) {
                    subaccountContainer.setSelected(true);
                    subaccountImageSelected.setVisibility(View.VISIBLE);
                } else {
                    subaccountContainer.setSelected(false);
                    subaccountImageSelected.setVisibility(View.GONE);
                }

                // The same colour ladder as the master button. Rows that have a flag keep the
                // primary text colour, and rows without a usable flag are dimmed.
                if (status != null && !status.isFresh()) {
                    if (status.isPaused()) {
                        subaccountContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_negative_background));
                        subaccountLabelTextView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                    } else {
                        if (status.isDirty()) {
                            subaccountContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_positive_background));
                            subaccountLabelTextView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                        } else {
                            if (status.isQueued() && status.isRunning()) {
                                subaccountContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_positive_background));
                                subaccountLabelTextView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                            } else if (!status.isQueued() && !status.isRunning()) {
                                subaccountContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_negative_background));
                                subaccountLabelTextView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                            } else {
                                subaccountContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_warning_background));
                                subaccountLabelTextView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                            }
                        }
                    }


                } else {
                    subaccountContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.tab_selector_none_background));
                    subaccountLabelTextView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryAlt2Color));
                }

            }

            // The validation icon and label follow the viewed account, not the confirmed one. In
            // the warning case, queued alone reads as spot only and running alone reads as futures
            // only. A missing or fresh flag reads as no keys.
            flag = null;

            if (statusFlags != null) {
                if (statusFlags.size() > BrokerViews.selectedSubAccountIndex) {
                    flag = statusFlags.get(BrokerViews.selectedSubAccountIndex);
                }
            }

            if (flag != null && !flag.isFresh()) {

                if (flag.isPaused()) {
                    brokerValidationImage.setImageResource(R.drawable.red_cross);
                    brokerValidationLabel.setText(R.string.wrong_keys);
                } else {
                    if (flag.isDirty()) {
                        brokerValidationImage.setImageResource(R.drawable.green_tick);
                        brokerValidationLabel.setText(R.string.valid);
                    } else {
                        if (flag.isQueued() && flag.isRunning()) {
                            brokerValidationImage.setImageResource(R.drawable.green_tick);
                            brokerValidationLabel.setText(R.string.valid);
                        } else if (!flag.isQueued() && !flag.isRunning()) {
                            brokerValidationImage.setImageResource(R.drawable.red_cross);
                            brokerValidationLabel.setText(R.string.not_valid);
                        } else {
                            brokerValidationImage.setImageResource(R.drawable.yellow_tick);
                            if (flag.isQueued()) {
                                brokerValidationLabel.setText(R.string.spot_only);
                            } else if (flag.isRunning()) {
                                brokerValidationLabel.setText(R.string.futures_only);
                            }
                        }
                    }
                }

            } else {
                brokerValidationImage.setImageResource(R.drawable.red_cross);
                brokerValidationLabel.setText(R.string.no_keys);
            }

            // Actions are offered only for an actionable flag. Viewing the confirmed account hides
            // them. Viewing another account shows the select button, and for a sub-account also
            // the disable checkbox, pre-checked from isCancelled. The checkbox's previous listener
            // is still attached during setChecked, but its isPressed check keeps that programmatic
            // change from reaching it.
            if (flag != null && flag.isActionable()) {

                if (confirmedSubAccountIndex == selectedSubAccountIndex) {
                    selectAccountButton.setVisibility(View.GONE);
                    brokerDisableContainer.setVisibility(View.GONE);
                } else {
                    selectAccountButton.setVisibility(View.VISIBLE);
                    if (selectedSubAccountIndex > 0) {
                        brokerDisableContainer.setVisibility(View.VISIBLE);
                        if (flag.isCancelled()) {
                            brokerDisableCheckBox.setChecked(true);
                        } else {
                            brokerDisableCheckBox.setChecked(false);
                        }
                        final StatusFlags finalFlag = flag;
                        // A user tap updates the flag's cancelled state first and then passes that
                        // flag to onBrokerAccountToggled. Nothing changes when no listener exists.
                        brokerDisableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (button.isPressed()) {
                                    if (listener != null) {
                                        finalFlag.setCancelled(isChecked);
                                        listener.onBrokerAccountToggled(finalFlag);
                                    }
                                }
                            }
                        });
                    } else {
                        brokerDisableContainer.setVisibility(View.GONE);
                    }
                }

            } else {
                // With no actionable flag, neither the select button nor the disable option is
                // shown.
                selectAccountButton.setVisibility(View.GONE);
                brokerDisableContainer.setVisibility(View.GONE);
            }
        }
    }

}
