/*
 * Holds its own list of operations, filled and emptied only through addBot, removeBot and
 * clearBots, and draws each as a numbered row with editable fields. Two maps sit beside the list:
 * one holds a state word set by setBotRunning, setBotError and the other state setters, and one
 * holds a price from setBotPrice. Each setter stores its value and redraws just that operation's
 * row, and these map entries take precedence over what the operation itself carries. Binding
 * writes the operation's values into the inputs with the old listeners cleared first, then
 * attaches new ones that report only real edits, and only while the adapter is selectable and a
 * listener is set.
 */
package app.rentenix.adapter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.rentenix.model.BotOperation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Operations of the bot being edited in CreateRenteNixNewRDActivity: one row per operation with
 * its type, price and amount and its run state; the row takes the operation's price, amount, stop,
 * prefix, order type, trigger and enabled flag and reports each change to the listener; the row
 * menu copies or deletes it. The order types and trigger sources given to the constructor are the
 * choices of their spinners.
 */
public class TradingBotOperationsAdapter extends RecyclerView.Adapter<TradingBotOperationsAdapter.ViewHolder> {

    public interface OnBotActionListener {
        void onPrefixChanged(BotOperation botOperation, String prefix);

        void onCopyClicked(BotOperation botOperation);

        void onNameChanged(BotOperation botOperation, String name);

        void onOrderTypeChanged(BotOperation botOperation, int position);

        void onTriggerChanged(BotOperation botOperation, int position);

        void onPriceChanged(BotOperation botOperation, String value);

        void onAmountChanged(BotOperation botOperation, String value);

        void onStopChanged(BotOperation botOperation, String value);

        void onEnabledChanged(BotOperation botOperation, boolean value);

        void onLeverageChanged(BotOperation botOperation, int leveragePosition);

        void onMultiplierChanged(BotOperation botOperation, int multiplierPosition);

        void onSymbolChanged(BotOperation botOperation, String symbol);

        void onTimeoutChanged(BotOperation botOperation, int timeOutIndex);

        void onNoteChanged(BotOperation botOperation, String value);

        void onRankChanged(BotOperation botOperation, int rankPosition);

        void onIndexChanged(BotOperation botOperation, int indexPosition);

        void onLabelChanged(BotOperation botOperation, String value);

        void onDeleteClicked(BotOperation botOperation);

        void onStatusChanged(BotOperation botOperation, int status);

        void onTagChanged(BotOperation botOperation, String value);

        void onCodeChanged(BotOperation botOperation, String value);
    }

    /**
     * Fallback type labels indexed by the operation's type number, used by typeName when the types
     * list is null or too short.
     */
    private static final String[] TYPE_NAMES = {"Buy", "Sell", "Stop loss", "Buy stop", "Trailing sell", "Trailing buy"};

    private final Activity activity;
    private final ArrayList<String> types;
    private final ArrayList<String> orderTypes;
    private final ArrayList<String> triggerSources;
    /**
     * Choices of the prefix spinner; a prefix is bound by its index here, so any other prefix
     * shows as the first entry.
     */
    private final ArrayList<String> prefixes = new ArrayList<>(Arrays.asList("+", "-"));
    private final boolean canCopyUserBots;
    private final boolean isVirtual;
    private final ArrayList<BotOperation> bots = new ArrayList<>();
    /**
     * Run-state text per operation, shown instead of the operation's own status while an entry
     * exists.
     */
    private final HashMap<BotOperation, String> states = new HashMap<>();
    /**
     * Latest price per operation, shown in the subtitle instead of the operation's stored price.
     */
    private final HashMap<BotOperation, Double> prices = new HashMap<>();
    private OnBotActionListener listener;
    /**
     * When false, rows are dimmed and no edit, pick or menu is reported.
     */
    private boolean selectable = true;
    private String searchFilter = "";
    private double balance;
    private double profit;

    public TradingBotOperationsAdapter(Activity activity, ArrayList<String> signals, ArrayList<String> statuses, ArrayList<String> sides,
                                       ArrayList<String> types, ArrayList<String> symbols, ArrayList<String> triggerSources,
                                       ArrayList<String> librarySymbolList, ArrayList<String> orderTypes, ArrayList<String> botNames,
                                       ArrayList<String> tags, ArrayList<String> codes, ArrayList<String> exchangeLabels,
                                       ArrayList<String> brokerAccounts, boolean autoCreateOrders, boolean isRealRenteNix,
                                       boolean canCopyUserBots, boolean canEditUserBots, String rankFilter, boolean isSignalRenteNix,
                                       boolean isVirtual) {
        this.activity = activity;
        this.types = types;
        this.orderTypes = orderTypes;
        this.triggerSources = triggerSources;
        this.canCopyUserBots = canCopyUserBots;
        this.isVirtual = isVirtual;
    }

    public void setBotActionListener(OnBotActionListener listener) {
        this.listener = listener;
    }

    public void addBot(BotOperation op) {
        bots.add(op);
        // The new operation is appended, so only the last row is inserted.
        notifyItemInserted(bots.size() - 1);
    }

    public void removeBot(BotOperation op) {
        int i = bots.indexOf(op);
        if (i >= 0) {
            bots.remove(i);
            // Its state and price entries are dropped with it, so adding it again later starts
            // without them.
            states.remove(op);
            prices.remove(op);
            notifyItemRemoved(i);
        }
    }

    public void clearBots() {
        bots.clear();
        states.clear();
        prices.clear();
        notifyDataSetChanged();
    }

    /** Clears the run state of every operation. */
    public void resetBots() {
        // Prices set by setBotPrice are kept; only the state words go.
        states.clear();
        notifyDataSetChanged();
    }

    public void updateBots() {
        notifyDataSetChanged();
    }

    private void setState(BotOperation op, String state) {
        // The state is stored even when the operation is not in the list; it then shows once the
        // operation is added.
        states.put(op, state);
        notifyBotChanged(op);
    }

    public void notifyBotChanged(BotOperation op) {
        // indexOf finds the first equal entry; an operation not in the list redraws nothing.
        int i = bots.indexOf(op);
        if (i >= 0) {
            notifyItemChanged(i);
        }
    }

    public void refreshBot(BotOperation op) {
        notifyBotChanged(op);
    }

    public void updateBotStatus(BotOperation op) {
        notifyBotChanged(op);
    }

    public void setBotRestarted(BotOperation op) {
        setState(op, "Restarted");
    }

    public void setBotStopped(BotOperation op) {
        setState(op, "Stopped");
    }

    public void setBotError(BotOperation op) {
        setState(op, "Error");
    }

    public void setBotRunning(BotOperation op) {
        setState(op, "Running");
    }

    public void setBotActive(BotOperation op) {
        setState(op, "Active");
    }

    public void markBotReady(BotOperation op) {
        setState(op, "Ready");
    }

    public void markBotPending(BotOperation op) {
        setState(op, "Pending");
    }

    public void setBotLoading(BotOperation op) {
        // Marks an operation as in progress with a "..." state until another state replaces it.
        setState(op, "...");
    }

    public void setBotPrice(BotOperation op, double value) {
        prices.put(op, value);
        notifyBotChanged(op);
    }

    public void setBalance(double value) {
        balance = value;
        notifyDataSetChanged();
    }

    public void setProfit(double value) {
        profit = value;
        notifyDataSetChanged();
    }

    public void setFilters(ArrayList<String> statuses, ArrayList<String> types) {
        notifyDataSetChanged();
    }

    public void setSearchFilter(String search) {
        searchFilter = search != null ? search : "";
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    private String typeName(BotOperation op) {
        int type = op.getType();
        // The types list given to the constructor wins; with no list, type 2 reads "Stop loss",
        // and a negative or too large type reads "-".
        if (types != null && type >= 0 && type < types.size()) {
            return types.get(type);
        }
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "-";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BotOperation op = bots.get(position);
        // Rows are numbered from 1 by list position.
        holder.title.setText((position + 1) + ". " + typeName(op));
        Double price = prices.get(op);
        // A price from setBotPrice replaces the stored price in the subtitle, while the price
        // field below still shows the stored one.
        double shownPrice = price != null ? price : op.getPrice();
        holder.subtitle.setText(FormatUtils.formatNumber(shownPrice) + " x " + FormatUtils.formatNumber(op.getQuantity()));
        String state = states.get(op);
        // The state word comes first, then the operation's own status, else empty.
        holder.value.setText(state != null ? state : (op.getStatus() != null ? op.getStatus() : ""));
        holder.itemView.setAlpha(selectable ? 1f : 0.5f);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when there is no listener or
                // the rows are not selectable.
                if (listener == null || !selectable) {
                    return false;
                }
                PopupMenu popup = new PopupMenu(activity, v);
                popup.getMenu().add(0, 1, 0, "Copy");
                popup.getMenu().add(0, 2, 0, "Delete");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Id 1 copies; any other id deletes.
                        if (item.getItemId() == 1) {
                            listener.onCopyClicked(op);
                        } else {
                            listener.onDeleteClicked(op);
                        }
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });

        holder.inputs.setVisibility(View.VISIBLE);
        // The last argument tells report which field changed: 0 price, 1 amount, 2 stop.
        bindInput(holder.price, plain(op.getPrice()), op, 0);
        bindInput(holder.amount, plain(op.getQuantity()), op, 1);
        bindInput(holder.stop, plain(op.getTrigger()), op, 2);
        // The last argument tells the spinner's handler which callback to use: 0 prefix, 1 order
        // type, 2 trigger.
        bindChoice(holder.prefix, prefixes, prefixes.indexOf(op.getPrefix()), op, 0);
        // The order flag and condition type are stored as text and read as spinner positions; text
        // that does not parse shows the first choice.
        bindChoice(holder.orderType, orderTypes, position(op.getOrderFlag()), op, 1);
        bindChoice(holder.trigger, triggerSources, position(op.getConditionType()), op, 2);
        // The old handler is removed before setChecked, so setting the bound value is not reported
        // as a user change, including to a recycled holder's previous operation.
        holder.enabled.setOnCheckedChangeListener(null);
        holder.enabled.setChecked(op.isEarlyOrders());
        holder.enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (listener != null && selectable) {
                    listener.onEnabledChanged(op, checked);
                }
            }
        });
    }

    private static String plain(double value) {
        // Drops trailing zeros without scientific notation: 1.50 gives "1.5" and 100.0 gives
        // "100", which is also the text report compares against.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static int position(String value) {
        try {
            // Any parse failure, including null text, gives position 0; "3" gives 3.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The field reports its text on Done and when it loses focus, only when it differs from the
     * value it was bound with (the listener rebuilds the rows with the new value).
     */
    private void bindInput(final EditText field, final String value, final BotOperation op, final int which) {
        // The focus handler is removed before the new text is set, and both handlers are replaced,
        // so a recycled field reports only for the operation bound now.
        field.setOnFocusChangeListener(null);
        field.setText(value);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done reports the edit and consumes the action; other IME actions pass
                    // through.
                    report(op, which, value, field.getText().toString());
                    return true;
                }
                return false;
            }
        });
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus reports as well, so an edit made without pressing Done is not lost.
                if (!hasFocus) {
                    report(op, which, value, field.getText().toString());
                }
            }
        });
    }

    private void report(BotOperation op, int which, String value, String text) {
        // Unchanged text is not reported: a price bound as "1.5" and left as "1.5" calls nothing,
        // while "1.50" counts as a change because the comparison is on text.
        if (listener == null || !selectable || text.equals(value)) {
            return;
        }
        // 0 is price, 1 is amount and any other value is stop.
        if (which == 0) {
            listener.onPriceChanged(op, text);
        } else if (which == 1) {
            listener.onAmountChanged(op, text);
        } else {
            listener.onStopChanged(op, text);
        }
    }

    /** A spinner over the choices (hidden when there are none) that reports a pick other than the bound one. */
    private void bindChoice(Spinner spinner, final ArrayList<String> choices, final int selected, final BotOperation op, final int which) {
        // The old handler goes first, so setting the adapter and selection cannot reach a previous
        // operation's handler.
        spinner.setOnItemSelectedListener(null);
        spinner.setVisibility(choices != null && !choices.isEmpty() ? View.VISIBLE : View.GONE);
        if (choices == null || choices.isEmpty()) {
            return;
        }
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, choices));
        // The bound index is clamped into range: -1 becomes 0, and 5 with three choices becomes 2.
        final int shown = Math.max(0, Math.min(selected, choices.size() - 1));
        spinner.setSelection(shown, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection equal to the bound one is ignored, which also drops the callback the
                // spinner makes for its initial selection.
                if (listener == null || !selectable || position == shown) {
                    return;
                }
                // Prefix reports the chosen text; order type and trigger report the position.
                if (which == 0) {
                    listener.onPrefixChanged(op, choices.get(position));
                } else if (which == 1) {
                    listener.onOrderTypeChanged(op, position);
                } else {
                    listener.onTriggerChanged(op, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return bots.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView value;
        final View inputs;
        final EditText price;
        final EditText amount;
        final EditText stop;
        final Spinner prefix;
        final Spinner orderType;
        final Spinner trigger;
        final CheckBox enabled;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.itemTitle);
            subtitle = v.findViewById(R.id.itemSubtitle);
            value = v.findViewById(R.id.itemValue);
            inputs = v.findViewById(R.id.itemInputsView);
            price = v.findViewById(R.id.itemPriceEditText);
            amount = v.findViewById(R.id.itemAmountEditText);
            stop = v.findViewById(R.id.itemStopEditText);
            prefix = v.findViewById(R.id.itemPrefixSpinner);
            orderType = v.findViewById(R.id.itemOrderTypeSpinner);
            trigger = v.findViewById(R.id.itemTriggerSpinner);
            enabled = v.findViewById(R.id.itemEnabledCheckBox);
        }
    }
}
