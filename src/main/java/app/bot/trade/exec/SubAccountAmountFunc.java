/*
 * Sizes and places one sub-account's order from the balance that account reports. It takes the
 * fetched amount and applies the percentage from the balance request. When auto-funding is off, it
 * converts the amount through the symbol rate for futures. It then formats the amount to at most
 * eight decimals, rounds it to the symbol's amount precision and calls placeMasterTradeWithRetry
 * with the account's own credentials. A missing result or an API error marks the task ERROR, emits
 * it and ends the chain.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.OrderResult;

import java.math.RoundingMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class SubAccountAmountFunc implements Func1<OrderResult, Observable<OrderResult>> {
  /**
   * base, quote and pair hold the API key, secret key and passphrase that SubAccountOnSubscribe
   * read for this account index.
   */
  final String base;
  final String quote;
  final String pair;
  final String alias;
  final int index;
  final Subscriber subscriber;
  final CompositeSubscription subscriptions;
  final SubAccountOnSubscribe parent;

  SubAccountAmountFunc(SubAccountOnSubscribe parent, String base, String quote, String pair, String alias, int index, Subscriber subscriber, CompositeSubscription subscriptions) {
    super();
    this.parent = parent;
    this.base = base;
    this.quote = quote;
    this.pair = pair;
    this.alias = alias;
    this.index = index;
    this.subscriber = subscriber;
    this.subscriptions = subscriptions;
  }

  @Override
  public Observable<OrderResult> call(OrderResult result) {
    if (null != result && null == result.getError()) {
      double fetchedAmount = result.getFilledAmount();
      double percentage = parent.info.getBalanceRequest().getPercent();
      // A zero balance cannot size an order, so the task is marked ERROR and null is returned
      // without emitting an update here.
      if (fetchedAmount == 0) {
        app.common.error.ApiError invalidAmount = new app.common.error.ApiError();
        invalidAmount.setMessage(parent.manager.context.getString(R.string.invalid_subaccount_amount_error));
        parent.task.setStatus(app.analytics.BotStatus.ERROR);
        parent.task.setError(invalidAmount);
        return null;
      }
      // Valid percentages are above 0 and at most 100. The message shows the value with two
      // decimals, rounded down, in the app locale; for example, 150.456 shows as 150.45%.
      if (percentage <= 0 || percentage > 100) {
        app.common.error.ApiError error = new app.common.error.ApiError();
        java.text.DecimalFormat format = (java.text.DecimalFormat) java.text.NumberFormat.getNumberInstance(AppLocale.locale);
        format.setRoundingMode(RoundingMode.DOWN);
        format.applyPattern("0.00");
        String message = format.format(percentage);
        error.setMessage(parent.manager.context.getString(R.string.invalid_master_percentage_error) + " (" + message + "%)");
        parent.task.setStatus(app.analytics.BotStatus.ERROR);
        parent.task.setError(error);
        return null;
      }
      // For example, a fetched amount of 250 with a 40 percent setting gives 100.
      double percentAmount = fetchedAmount * percentage / 100;
      if (!parent.info.getBalanceRequest().isAutoFund()) {
        if (parent.manager.isFuturesType(parent.type)) {
          // ratio must parse as a double, otherwise Double.valueOf throws NumberFormatException.
          double ratioValue = Double.valueOf(parent.ratio);
          percentAmount = ExchangeManager.getInstance(parent.manager.context).getSymbolRate(parent.symbol, parent.currency, parent.type, parent.price, parent.price, parent.price, percentAmount, ratioValue, parent.remark);
        }
      }
      // format amount
      java.text.DecimalFormat numberFormatter = (java.text.DecimalFormat) java.text.NumberFormat.getNumberInstance(java.util.Locale.US);
      // The US locale gives a dot separator that Double.valueOf parses back. Half-up rounding with
      // the pattern 0.######## keeps at most eight decimals; for example, 0.123456789 becomes
      // 0.12345679.
      numberFormatter.setRoundingMode(RoundingMode.HALF_UP);
      numberFormatter.applyPattern("0.########");
      Double amount = Double.valueOf(numberFormatter.format(percentAmount));
      // get amount precision
      int precision = ExchangeManager.getInstance(parent.manager.context).getAmountPrecision(parent.symbol, parent.currency, parent.price, parent.type);
      // round order amount to that precision
      amount = Double.valueOf(FormatUtils.roundToDecimals(amount.doubleValue(), precision));
      if (parent.manager.isFuturesType(parent.type)) {
        // place order to sub-account
        return parent.manager.placeMasterTradeWithRetry(parent.symbol, parent.currency, amount.doubleValue(), parent.price, parent.isBuy, parent.remark, parent.ratio, parent.extras, base, quote, pair, alias, index);
      } else {
        // place order to sub-account
        return parent.manager.placeMasterTradeWithRetry(parent.symbol, parent.currency, amount.doubleValue(), parent.price, parent.isBuy, parent.remark, parent.ratio, parent.extras, base, quote, pair, alias, index);
      }
    } else {
      // Reached when the result is null or carries an error. The error is attached only when
      // present, the update is sent, and the chain is unsubscribed before the subscriber
      // completes.
      app.common.error.ApiError error = null != result ? result.getError() : null;
      parent.task.setStatus(app.analytics.BotStatus.ERROR);
      if (null != error) {
        parent.task.setError(error);
      }
      // send status update
      subscriber.onNext(parent.task);
      subscriptions.unsubscribe();
      subscriber.onCompleted();
    }
    return null;
  }
}
