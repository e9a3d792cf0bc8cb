package app.trading.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.billing.flow.PurchaseManager2;
import app.candles.repository.CandleRepository;
import app.candles.CandleCallback;
import app.exchange.model.Candle;
import app.exchange.model.MarketInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.OrderInfo;
import app.net.ClosePositionsCallback;
import app.net.LeverageCallback;
import app.net.OpenPositionsCallback;
import app.net.OrdersCallback;
import app.common.error.ApiError;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.network.NetworkMonitor;
import app.trade.chart.listener.OpenPositionsView;
import app.ui.base.CallbackPairBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for a list of open positions: it loads positions for a base/quote pair, then attaches
 * each position's orders and candles, and handles leverage editing and closing all positions. Call
 * init first, since it prepares leverageFormat and resolves the starting currencies, and release
 * when the screen goes away.
 */
public class PositionsPresenter2 extends CallbackPairBase {
	// BASE
	private String baseCurrency = "BTC";
	/**
	 * Starts null unless the constructor receives a non-empty quote; resolveCurrencies may later
	 * fill it from the first market of the base currency.
	 */
	private String quoteCurrency;
	/**
	 * True while a positions request is in flight; onRefresh and onResume skip starting another
	 * request while it is set.
	 */
	private boolean loading = false;
	protected Fragment fragment;
	protected BaseActivity activity;
	protected Context context;

	/**
	 * When true, resolveCurrencies keeps the constructor's currencies, loadPositions passes
	 * loadAll as false, orders are not loaded and the close-all and leverage buttons stay hidden.
	 */
	private boolean readOnly = false;
	private String leverageText = "NONE";
	/**
	 * Last accepted leverage; 0 stands for the cross option shown as "CR.". onLeverageInput falls
	 * back to this value when new input is rejected.
	 */
	private double leverage = 0;

	/**
	 * Read from the account service in onResume, so it is null until then; it ends each position
	 * key and is sent with closePositions.
	 */
	private String accountKey;

	// MEMBERS
	private OpenPositionsView view;
	private OrdersPresenter tradeService;
	private ApiService positionService;
	private PurchaseManager2 accountService;
	private CandleRepository candleService;
	private ArrayList<OpenPosition> positions;
	private ArrayList<OrderInfo> orders;
	/**
	 * Labels from queryList such as "CR." or "5x"; validateLeverage treats the last entry as the
	 * maximum.
	 */
	private ArrayList<String> leverageOptions;
	private OpenPosition selectedPosition;
	/**
	 * Filled by cacheCandles under keys joined with "_".
	 */
	private HashMap<String, ArrayList<Candle>> candleCache;
	/**
	 * Keys of the form base-quote-account, joined with "-", which loadCandles splits back into
	 * three parts. Entries are only added, never removed, so keys from earlier refreshes stay
	 * here.
	 */
	private ArrayList<String> positionKeys;

	// CONSTRUCTOR
	public PositionsPresenter2(OpenPositionsView view, Context context, BaseActivity activity, Fragment fragment, boolean readOnly, String base, String quote) {
		// Every service created below uses the same pair of main-thread and io schedulers.
		super(AndroidSchedulers.mainThread(), Schedulers.io());
		this.view = view;
		this.context = context;
		this.activity = activity;
		this.fragment = fragment;
		this.readOnly = readOnly;

		// Null or empty arguments keep the defaults: "BTC" for base, null for quote.
		if (base != null && !base.isEmpty()) {
			this.baseCurrency = base;
		}
		if (quote != null && !quote.isEmpty()) {
			this.quoteCurrency = quote;
		}

		// Instantiate services
		tradeService = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
		positionService = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
		accountService = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
		candleService = new CandleRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);

		// Initialize arrays
		this.candleCache = new HashMap<>();
		this.positionKeys = new ArrayList<String>();
		this.positions = new ArrayList<OpenPosition>();
		this.orders = new ArrayList<OrderInfo>();
		this.leverageOptions = new ArrayList<String>();
	}

	private void reloadView() {
		// Reload view (clean controls)
		view.reloadData();
	}

	private void showPositionDetails(OpenPosition position) {
		positionService.setApi(position);
		// Open Details
		MainNavigator.openPositionDetails(this.activity);
	}

	/**
	 * Outside read-only mode, the account's default pair replaces whatever was set before. If no
	 * quote results, the first market listed for the base supplies it, upper-cased; with no
	 * markets the quote stays null or empty.
	 */
	private void resolveCurrencies() {
		if (!readOnly) {
			baseCurrency = accountService.getDefaultBase();
			quoteCurrency = accountService.getDefaultQuote();
		}
		// If quote is empty, get a different quote currency existing in the selected base
		if (quoteCurrency == null || quoteCurrency.isEmpty()) {
			ArrayList<MarketInfo> markets = tradeService.getMarketsByCurrency(baseCurrency);
			if (markets != null && !markets.isEmpty()) {
				quoteCurrency = markets.get(0).getMarketCurrency().toUpperCase();
			}
		}
	}

	private void loadOrders() {
		tradeService.getOrderHistoryByFilterAsync(baseCurrency, quoteCurrency, true, new OrdersCallback() {
			@Override
			public void onResult(ArrayList<OrderInfo> data, ApiError error) {
				// Responses that arrive after release has set active are dropped.
				if (PositionsPresenter2.this.view != null && !PositionsPresenter2.this.active) {
					view.hideProgress();
					if (error == null && data != null) {
						orders.clear();
						orders.addAll(data);
						int index = 0;
						for (OpenPosition position : positions) {
							ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
							for (OrderInfo order : orders) {
								// An order belongs to a position when its comment equals the
								// position's quote currency, ignoring case. For example, a
								// position with quote "ETH" collects every order whose comment is
								// "eth". The index counts positions in list order, so it matches
								// the row in the view.
								if (position.getQuoteCurrency().equalsIgnoreCase(order.getComment())) {
									list.add(order);
								}
							}
							position.setOrders(list);
							// Update position in view
							view.updateOrders(position, index);
							index++;
						}
					}
				}
			}
		});
	}

	private void loadPositions() {
		loading = true;
		// The currencies are copied before the request so it uses the pair that was current at
		// call time.
		final String fBaseCurrency = this.baseCurrency;
		final String fQuoteCurrency = this.quoteCurrency;
		// Reset the list and let the view show the progress indicator
		this.view.showLoading();
		this.view.clearPositions();
		this.view.stopRefreshing();

		// Read-only screens ask only for the given pair; otherwise loadAll is true.
		final boolean loadAll = !this.readOnly;
		// Instantiate listener to wait for server response
		OpenPositionsCallback callback = new OpenPositionsCallback() {
			@Override
			public void onResult(ArrayList<OpenPosition> data, ApiError error) {
				if (PositionsPresenter2.this.view != null && !PositionsPresenter2.this.active) {
					view.hideProgress();
					positions.clear();
					if (error == null) {
						if (data != null) {
							// Keys must be built before loadCandles, because loadCandles walks
							// positionKeys. Orders are loaded after that, and only when not
							// read-only.
							positions.addAll(data);
							// Send list updates to view
							view.showPositions(data);
							if (!data.isEmpty()) {
								updateKeys();
								loadCandles();
								if (!readOnly) {
									loadOrders();
								}
							} else {
								view.showMessage(context.getString(R.string.no_open_positions_text));
							}
							view.stopRefreshing();
						} else {
							// A successful response with no data shows the connectivity, service
							// or generic message chosen by showError, not a server message.
							showError("");
							view.showPositions(new ArrayList<OpenPosition>());
						}
					} else {
						// An error occurred, display the message
						view.hideProgress();
						// Only these two codes are also shown through the activity snackbar as
						// well as in the view. Every other error goes through showError.
						if (error.getCode() != null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503"))) {
							showActivityError(error.getMessage());
							view.showError(error.getMessage());
						} else {
							showError(error.getMessage());
						}
						view.showPositions(new ArrayList<OpenPosition>());
					}
				}
				// This runs outside the guard, so loading is cleared and the buttons update even
				// after release.
				loading = false;
				updateButtons();
			}
		};

		// Request api to load the list
		positionService.loadOpenPositions(fBaseCurrency, fQuoteCurrency, loadAll, callback);
	}

	private void loadCandles() {
		if (this.positionKeys != null && !this.positionKeys.isEmpty()) {
			// Locate position and update candles list
			ArrayList<String> cpKeys = new ArrayList<String>();
			// Iterates over a copy so the loop does not depend on positionKeys staying unchanged.
			cpKeys.addAll(this.positionKeys);
			for (String key : cpKeys) {
				String[] parts = key.split("-");
				// Keys that do not split into exactly three parts are skipped. A null accountKey
				// still gives three parts, for example "BTC-ETH-null".
				if (parts.length == 3) {
					int index = 0;
					final String fBaseCurrency = parts[0];
					final String fQuoteCurrency = parts[1];
					final String fAccount = parts[2];
					// A non-null result is applied at once. A null result starts a network fetch
					// instead.
					ArrayList<Candle> candles = findCandles(fBaseCurrency, fQuoteCurrency, fAccount);
					if (candles != null) {
						for (OpenPosition position : positions) {
							if (position.getBaseCurrency().equalsIgnoreCase(fBaseCurrency) && position.getQuoteCurrency().equalsIgnoreCase(fQuoteCurrency)) {
								position.setCandles(candles);
								view.updatePosition(position, index);
							}
							// The index advances for every position, matched or not, so it stays
							// equal to the list position the view expects.
							index++;
						}
					} else {
						candleService.fetchCandles(fBaseCurrency, fQuoteCurrency, "60min", fAccount, "24", new CandleCallback() {
							@Override
							public void onResult(ArrayList<Candle> candles, ApiError error) {
								if (PositionsPresenter2.this.view == null || PositionsPresenter2.this.active) {
									return;
								}
								// Locate in the list the position that the response refers to and add candles to it
								int index = 0;
								for (OpenPosition position : positions) {
									if (position.getBaseCurrency().equalsIgnoreCase(fBaseCurrency) && position.getQuoteCurrency().equalsIgnoreCase(fQuoteCurrency)) {
										if (candles != null) {
											position.setCandles(candles);
											view.updatePosition(position, index);
										}
									}
									index++;
								}
								// Only non-empty results are cached; a null or empty response
								// leaves the cache unchanged.
								if (candles != null && !candles.isEmpty()) {
									cacheCandles(fBaseCurrency, fQuoteCurrency, fAccount, candles);
								}
							}
						});
					}
				}
			}
		}
	}

	private void showNotLoggedError() {
		String errorText = context.getString(R.string.broker_user_not_logged_message);
		view.showError(errorText);
	}

	/**
	 * Chooses the message in this order: no connection, then trade service not ready, then the
	 * given text, then a generic message when that text is null or empty. A server message is
	 * therefore replaced whenever the device is offline or the service is not ready.
	 */
	private void showError(String errorText) {
		// Check which error occurred and display message on the screen
		if (!NetworkMonitor.getInstance(context).isConnected()) {
			errorText = context.getString(R.string.connection_error);
		} else if (!tradeService.isServiceReady()) {
			errorText = context.getString(R.string.positions_api_key_error);
		} else if (errorText == null || errorText.isEmpty()) {
			errorText = context.getString(R.string.generic_data_error);
		}
		view.showError(errorText);
	}

	/**
	 * Activities other than MainRDActivity do not show this message.
	 */
	private void showActivityError(String errorText) {
		// Display an error through the activity
		if (this.activity instanceof MainRDActivity) {
			((MainRDActivity) this.activity).showSnackbar(errorText);
		}
	}

	private void cacheCandles(String baseCurrency, String quoteCurrency, String account, ArrayList<Candle> candles) {
		String key = baseCurrency + "_" + quoteCurrency + "_" + account;
		if (this.candleCache != null) {
			this.candleCache.put(key, candles);
		}
	}

	/**
	 * Premium accounts always get both buttons hidden. Other accounts see them only when positions
	 * is non-empty and the screen is not read-only.
	 */
	private void updateButtons() {
		if (accountService.isPremium()) {
			this.view.hideCloseAllButton();
			this.view.hideLeverageButton();
		} else {
			if (this.positions != null && !this.positions.isEmpty() && !this.readOnly) {
				this.view.showCloseAllButton();
				this.view.showLeverageButton();
			} else {
				this.view.hideCloseAllButton();
				this.view.hideLeverageButton();
			}
		}
	}

	/**
	 * Unlike onRefresh, this does not check the loading flag, so setLeverage's success path can
	 * start a reload while another is running.
	 */
	private void refreshPositions() {
		// Stop the view the refresh animation
		view.stopRefreshing();
		// Check service status before refreshing
		if (tradeService.isServiceReady()) {
			loadPositions();
		} else {
			view.hideProgress();
			view.clearPositions();
			view.showPositions(new ArrayList<OpenPosition>());
			// The empty argument lets showError choose the message, which here is usually the
			// service-not-ready text.
			showError("");
			loading = false;
		}
	}

	private void updateKeys() {
		if (this.positions != null && !this.positions.isEmpty()) {
			for (OpenPosition position : this.positions) {
				// accountKey comes from onResume; before that it appears as "null" in the key.
				String key = position.getBaseCurrency() + "-" + position.getQuoteCurrency() + "-" + this.accountKey;
				if (!this.positionKeys.contains(key)) {
					this.positionKeys.add(key);
				}
			}
		}
	}

	/**
	 * Returns true only for a value inside the range from 0 to the maximum. For example, options
	 * ["CR.","2x","5x"] give a maximum of 5: "3" passes, while "7" fails and shows the
	 * max-leverage error. With fewer than two options the maximum stays 0 and any non-empty text
	 * passes. Text that does not parse leaves leverage at -1, so it fails without any message.
	 */
	private boolean validateLeverage(String leverageText) {
		boolean leverageValid = false;
		if (leverageText != null) {
			// If the edit text is empty show an error
			if (leverageText.isEmpty()) {
				String errorText = context.getString(R.string.introduce_leverage_value_error_text);
				this.view.showLeverageError(errorText);
			} else {
				try {
					double maxLeverage = 0, leverage = -1;

					try {
						// Parse max leverage value from the array
						if (this.leverageOptions != null && this.leverageOptions.size() > 1) {
							maxLeverage = Double.valueOf(this.leverageOptions.get(this.leverageOptions.size() - 1).replace("x", ""));
						}
						// Parse value entered
						leverage = Double.valueOf(leverageText);
					} catch (Exception ignored) {
					}

					// If there is no max available leverage, the validation is successful
					if (maxLeverage == 0) {
						return true;
					} else {
						// Check that value is in the allowed range [CROSS, max leverage]
						if (leverage >= 0 && leverage <= maxLeverage) {
							leverageValid = true;
						} else {
							// Number out of allowed range
							if (leverage > maxLeverage) {
								String errorText = String.format(context.getString(R.string.max_leverage_value_error_text), maxLeverage);
								this.view.showLeverageError(errorText);
							}
						}
					}
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return leverageValid;
	}

	private void highlightLeverage(double leverage) {
		// Iterate through the options list and highlight the one matching the selected value
		int index = 0;
		if (this.leverageOptions != null) {
			// Builds the option label the same way the list stores it. For example, 0 becomes
			// "CR." and 2.5 becomes "2.5x" with the "0.##" pattern set in init.
			String leverageValue = (leverage == 0) ? "CR." : this.leverageFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN)) + "x";
			for (String option : this.leverageOptions) {
				if (option.equalsIgnoreCase(leverageValue)) {
					this.view.selectLeverageOption(index);
					break;
				}
				index++;
			}
		}
	}

	// PRESENTER METHODS
	public void init() {
		// leverageFormat is created when the field is declared, but it gets its rounding and
		// pattern only here. Labels formatted before init may not match the options.
		this.leverageFormat.setRoundingMode(RoundingMode.DOWN);
		this.leverageFormat.applyPattern("0.##");
		// Reset view items
		reloadView();
		// Set default currencies
		resolveCurrencies();
	}

	/**
	 * Uses the app locale, so its decimal separator can differ from the "." used when typed input
	 * is normalised.
	 */
	DecimalFormat leverageFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

	public void release() {
		tradeService.release();
		accountService.dispose();
		// Setting active makes every pending callback in this class ignore its response.
		this.active = true;
	}

	public void onStop() {

	}

	public void onBack() {

	}

	// EVENT HANDLERS
	public void openChart(String baseCurrency, String quoteCurrency) {
		// Passes the quote before the base, the reverse of this method's own parameter order.
		MainNavigator.openChart(activity, quoteCurrency, baseCurrency);
	}

	public void onPositionSelected(OpenPosition selectedPosition) {
		showPositionDetails(selectedPosition);
	}

	public void hideLoading() {
		view.hideLoading();
	}

	public void selectPosition(OpenPosition selectedPosition) {
		// The position's price string is read as the current leverage; text that is not numeric
		// makes Double.valueOf throw here.
		if (selectedPosition != null && selectedPosition.getPrice() != null) {
			this.selectedPosition = selectedPosition;
			this.leverage = Double.valueOf(selectedPosition.getPrice());
			// Load leverage options from the service
			ArrayList<String> options = this.positionService.queryList(selectedPosition.getBaseCurrency(), selectedPosition.getQuoteCurrency());
			// Rounds to two places, then formats with the "0.##" pattern. For example, 2.125
			// becomes 2.12 and then "2.12".
			String leverageValue = this.leverageFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN));
			this.leverageOptions.clear();
			this.leverageOptions.addAll(options);
			this.view.showLeverageOptions(this.leverageOptions, leverageValue);
			highlightLeverage(this.leverage);
		}
	}

	public void showLeverageSelector() {
		this.view.openLeverageDialog();
	}

	public void onPositionChartRequested(OpenPosition selectedPosition) {
		if (selectedPosition != null) {
			String base = selectedPosition.getBaseCurrency();
			String quote = selectedPosition.getQuoteCurrency();
			openChart(base, quote);
		}
	}

	public void updateLeverage(String text) {
		setLeverage(text);
	}

	public void onLeverageSelected(int index) {
		// Indexes at or beyond the list size are ignored.
		if (this.leverageOptions != null && this.leverageOptions.size() > index) {
			String option = this.leverageOptions.get(index);
			// The cross option "CR." becomes "0". Other options lose their "x" suffix before
			// being put in the input, for example "5x" becomes "5".
			if (option.equalsIgnoreCase("CR.")) {
				option = "0";
			} else {
				option = option.replace("x", "");
			}
			this.view.setLeverageInput(option);
		}
	}

	public void onLeverageInput(String text) {
		try {
			double value = 0;
			try {
				// Normalises the input to at most two decimals with "." as the separator. For
				// example, "2.125" becomes 2.12 after HALF_DOWN rounding and is written back as
				// "2.12". Text that does not parse leaves value at 0 and passes the raw text on
				// unchanged.
				value = Double.parseDouble(text);
				DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
				df.setRoundingMode(RoundingMode.DOWN);
				df.applyPattern("0.##");
				DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
				symbols.setDecimalSeparator('.');
				df.setDecimalFormatSymbols(symbols);
				text = df.format(new BigDecimal(value).setScale(2, RoundingMode.HALF_DOWN));
				this.view.setLeverageInput(text);
			} catch (NumberFormatException ignored) {
			}

			// When the value is accepted, the dialog closes, the matching option is highlighted
			// and the value is stored. When it is rejected, the input is reset to the last stored
			// leverage. Any exception raised by Double.valueOf is swallowed by the outer catch.
			if (validateLeverage(text)) {
				this.view.closeLeverageDialog();
				highlightLeverage(value);
				this.leverage = Double.valueOf(text);
				this.leverageText = text;
			} else {
				text = this.leverageFormat.format(new BigDecimal(this.leverage).setScale(2, RoundingMode.HALF_DOWN));
				this.view.setLeverageInput(text);
			}
		} catch (Exception ignored) {
		}
	}

	public void onRefresh() {
		// Fix base currency and quote currency
		resolveCurrencies();
		// If is updating don't refresh view
		if (!loading) {
			// Call update delegate to check open positions
			refreshPositions();
		}
	}

	public void confirmCloseAll() {
		String alertText = context.getString(R.string.close_all_positions_confirmation_text);
		this.view.showConfirmation(alertText);
	}

	public void closeAllPositions() {
		boolean isPremiumUser = accountService.isPremium();
		boolean hasPaidPlan = accountService.hasPaidPlan();
		// Premium accounts without a paid plan get the not-logged message and no request is sent.
		if (isPremiumUser && !hasPaidPlan) {
			showNotLoggedError();
		} else {
			// Call the client to close all positions
			this.view.showLoading();
			ArrayList<Order2> orders = new ArrayList<Order2>();
			// Build Order objects
			if (positions != null) {
				// Each position becomes one order. An empty list is still sent to the service.
				for (OpenPosition position : positions) {
					orders.add(new Order2(position));
				}
			}
			positionService.closePositions(orders, accountKey, new ClosePositionsCallback() {
				@Override
				public void onResult(ApiError error) {
					if (PositionsPresenter2.this.view != null && !PositionsPresenter2.this.active) {
						view.hideProgress();
						if (error == null) {
							// Refresh open positions
							loadPositions();
						} else {
							// Error
							String errorText = context.getString(R.string.close_position_error_text);
							PositionsPresenter2.this.view.showCloseError(errorText);
						}
					}
				}
			});
		}
	}

	public void onCloseAllClicked() {
		closeAllPositions();
	}

	public void setLeverage(final String leverageText) {
		if (this.selectedPosition != null) {
			// Show leverage progress
			this.view.showLeverageProgress();
			// Leverage is always sent for the "LONG" side, and nothing happens when no position
			// has been selected.
			this.positionService.setLeverage(leverageText, this.selectedPosition.getBaseCurrency(), this.selectedPosition.getQuoteCurrency(), "LONG", null, new LeverageCallback() {
				@Override
				public void onResult(ApiError error) {
					if (PositionsPresenter2.this.view != null && !PositionsPresenter2.this.active) {
						// Callback execution finished
						PositionsPresenter2.this.view.hideLeverageProgress();

						if (error != null) {
							// An error occurred, display the message
							String errorText;
							// Message order: no connection, then service not ready, then the
							// server message, then a generic leverage message.
							if (!NetworkMonitor.getInstance(context).isConnected()) {
								errorText = context.getString(R.string.connection_error);
							} else if (!tradeService.isServiceReady()) {
								errorText = context.getString(R.string.update_leverage_api_keys_error_text);
							} else {
								errorText = error.getMessage();
								if (errorText == null || errorText.isEmpty()) {
									errorText = context.getString(R.string.update_leverage_generic_error_text);
								}
							}
							PositionsPresenter2.this.view.showLeverageError(errorText);
						} else {
							// Hide progress
							PositionsPresenter2.this.view.hideLoading();
							// Update the stored leverage
							try {
								// If the text does not parse, the stored values stay unchanged,
								// but the positions are still refreshed.
								PositionsPresenter2.this.leverage = Double.valueOf(leverageText);
								PositionsPresenter2.this.leverageText = leverageText;
							} catch (Exception ignored) {
							}
							// Reload positions to retrieve updated leverage values
							PositionsPresenter2.this.refreshPositions();
						}
					}
				}
			});
		}
	}

	public void onResume() {
		// Get selected Account
		accountKey = this.accountService.getAccountKey();
		// Resolve currencies
		resolveCurrencies();
		// Load or refresh data
		if (!this.view.isFragmentHidden() && !loading) {
			this.refreshPositions();
		}
		// Update button state
		this.updateButtons();
	}

	/**
	 * Always returns null, so loadCandles always takes its fetch path.
	 */
	private ArrayList<Candle> findCandles(String baseCurrency, String quoteCurrency, String accountKey) {
		return null;
	}
}
