package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

/**
 * Information of the symbols: names, currencies, precisions and order minimums.
 */

public class SymbolListResponse extends ApiResponse {

    @c_2("data")
    private ArrayList<SymbolInfo> data;

    public ArrayList<SymbolInfo> getData() {
        return data;
    }


    public class SymbolInfo {
        @c_2("symbol")
        String symbol;

        @c_2("quote-currency")
        String quoteCurrency;

        @c_2("base-currency")
        String baseCurrency;

        @c_2("price-precision")
        int pricePrecision;

        @c_2("amount-precision")
        int amountPrecision;

        /**
         * symbol-partition has no getter.
         */
        @c_2("symbol-partition")
        String symbolPartition;

        /**
         * api-trading is kept as a string, not a boolean, so callers compare its text.
         */
        @c_2("api-trading")
        String apiTrading;

        /**
         * Minimums are doubles, unlike order sizes in the order replies, which are strings.
         */
        @c_2("min-order-amt")
        double minOrderAmount;

        @c_2("min-order-value")
        double minOrderValue;


        public int getAmountPrecision() {
            return amountPrecision;
        }

        public String getApiTrading() {
            return apiTrading;
        }

        public String getBaseCurrency() {
            return baseCurrency;
        }

        public double getMinOrderAmount() {
            return minOrderAmount;
        }

        public double getMinOrderValue() {
            return minOrderValue;
        }

        public int getPricePrecision() {
            return pricePrecision;
        }

        public String getQuoteCurrency() {
            return quoteCurrency;
        }

        public String getSymbol() {
            return symbol;
        }
    }


}
