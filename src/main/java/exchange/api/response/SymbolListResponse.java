/*
 * Gson fills data with one SymbolInfo per symbol, reading precisions as ints, order limits as
 * doubles and the rest as strings. The getters return those values as parsed, and getData returns
 * null when the reply has no data array.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Information of the symbols: names, currencies, precisions and order minimums.
 */

public class SymbolListResponse extends ApiResponse {

    @SerializedName("data")
    private ArrayList<SymbolInfo> data;

    public ArrayList<SymbolInfo> getData() {
        return data;
    }


    public class SymbolInfo {
        @SerializedName("symbol")
        String symbol;

        @SerializedName("quote-currency")
        String quoteCurrency;

        @SerializedName("base-currency")
        String baseCurrency;

        /**
         * Primitive fields such as the precisions and order limits become 0 when their keys are
         * absent, so a 0 here can mean missing rather than a real limit.
         */
        @SerializedName("price-precision")
        int pricePrecision;

        @SerializedName("amount-precision")
        int amountPrecision;

        /**
         * symbol-partition is read but has no getter.
         */
        @SerializedName("symbol-partition")
        String symbolPartition;

        @SerializedName("api-trading")
        String apiTrading;

        @SerializedName("min-order-amt")
        double minOrderAmount;

        @SerializedName("min-order-value")
        double minOrderValue;

        @SerializedName("max-order-amt")
        double maxOrderAmount;

        public double getMaxOrderAmount() {
            return maxOrderAmount;
        }


        public int getAmountPrecision() {
            return amountPrecision;
        }

        /**
         * Returned as the raw string, with no check of its value.
         */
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
