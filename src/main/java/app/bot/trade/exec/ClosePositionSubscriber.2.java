package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.bot.trade.exchange.model.BrokerPosition;
import app.exchange.model.OrderResult;

import n.j_2;

import rx.schedulers.Schedulers;

/**
 * Submits a request to close one broker position. CloseOrderCallback turns the reply into an
 * OrderResult and may re-check open positions.
 */
class ClosePositionSubscriber implements n.d_2.a_2<OrderResult> {
    final BrokerOrderManager manager;
    final BrokerPosition position;
    final String exchangeTag;
    final String brokerCode;
    final String accountType;
    final String symbolFilter;
    final int accountIndex;

    ClosePositionSubscriber(BrokerOrderManager manager, BrokerPosition position, String exchangeTag, String brokerCode,
                                   String accountType, String symbolFilter, int accountIndex) {
        this.manager = manager;
        this.position = position;
        this.exchangeTag = exchangeTag;
        this.brokerCode = brokerCode;
        this.accountType = accountType;
        this.symbolFilter = symbolFilter;
        this.accountIndex = accountIndex;
    }

    @Override
    public void f(j_2<? super OrderResult> subscriber) {
        // Resolved up front so every result, including a failed one, carries the close label.
        String closeLabel = this.manager.context.getString(R.string.close_position);

        ExchangeManager.getInstance(this.manager.context)
            .submitOrderRequest(this.position, this.exchangeTag, this.brokerCode, this.accountType, this.symbolFilter, this.accountIndex)
            .F(Schedulers.io()).u(n.l.b.a_2.b())
            .B(new CloseOrderCallback(this, closeLabel, subscriber));
    }
}
