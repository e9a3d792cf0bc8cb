/*
 * Turns one bot step, given as a slash-separated operations entry, a status entry and an order id,
 * into typed fields read through getters. The constructor parses the description before the
 * status, because a filled status copies the already parsed quantity into filled; reversing the
 * order would leave filled at zero. Missing, blank or unreadable numeric fields become 0 and
 * missing text fields become empty strings, so a short entry still yields an object. Many derived
 * fields repeat parsed values under other names, and the symbol, asset, market, invest, spacing
 * and balance fields are set only through setters.
 */
package app.rentenix.model;

/**
 * One step of a trading bot (buy 0, sell 1, stop loss 2, buy stop 3, trailing sell 4, trailing
 * buy 5), built from one entry of the bot's "operations", "statusList" and "orderIds" lists.
 * An operations entry is "/"-separated: type/price/quantity/trigger/ratio/trailingPercent/
 * conditionType/rangeHigh/tradeType/orderFlag/leverage/referenceIndex/referencePercent/
 * earlyOrders(T|F)/short(T|F); a status entry is code[/finishedTime[/filledPrice]] with code
 * "F" filled, "D" discarded, "P" pending, "E" error.
 */
public class BotOperation {

    private String description;
    private String status;
    private String orderId;
    private boolean visible;
    /**
     * Stays -1 when the first field is not an integer, which keeps isBuy and isProfit false.
     */
    private int type = -1;
    /**
     * True only after the first field parsed as an integer; hasType reports it.
     */
    private boolean typed;
    private boolean isProfitTarget;

    private double amount;
    private double price;
    private double quantity;
    private double total;
    private String code;
    private double basePrice;
    private boolean relative;
    private double relativePercent;
    private double markupPercent;
    private double markup;
    private double multiplier;
    private double offsetPercent;
    private String symbol;
    private String baseAsset;
    private String quoteAsset;
    private double investAmount;
    private String marketCode;
    private double spacing;
    private double balance;
    private boolean primary;
    private double percentage;
    private double slippage;
    private boolean percentBased;
    private double fallbackPrice;
    private double fee;
    private double filled;
    private double displayPrice;
    private boolean hasDetails;
    private String askDetail;
    private String bidDetail;
    private String prefix;
    private double signedPercent;
    private String suffix;
    private String suffixLabel;
    private double percent;
    private int index;
    private String conditionType;
    private double trailingPercent;
    private String tradeType;
    private String orderFlag;
    private double rangeHigh;
    private double finishedTime;
    private String leverage;
    private boolean shortPosition;
    private double trigger;
    private double ratio;
    private boolean earlyOrders;
    private double lastPrice;
    private double totalAmount;
    private double profit;
    private double totalProfit;
    private boolean profitable;
    private String profitSeparator;
    private String profitLabel;
    private String profitSign;
    private double profitPercent;
    private String lossSign;
    private double lossPercent;
    private double calculatedPrice;
    private double executedPrice;
    private double conditionPercentage;
    private String conditionPercentagePrefix;
    private double conditionPrice;
    private double financeAmount;
    private double initialAmount;
    private double limitPercentage;
    private String limitPercentagePrefix;
    private double limitPrice;
    private String percentageSuffix;
    private String percentageSuffixWithPrice;
    private double triggerPrice;
    private boolean hasPercentagePrice;
    private boolean relativeAmount;

    public BotOperation() {
    }

    /**
     * Keeps the raw description and order id; parseStatus then overwrites the status field with
     * just its code.
     */
    public BotOperation(String description, String status, String orderId) {
        this.description = description;
        this.status = status;
        this.orderId = orderId;
        parseDescription(description);
        parseStatus(status);
    }

    /**
     * A null entry leaves every field at its default. split with limit -1 keeps trailing empty
     * fields, so "0/100/2//" yields five parts, and parts[0] always exists because split returns
     * at least one element.
     */
    private void parseDescription(String raw) {
        if (raw == null) return;
        String[] parts = raw.split("/", -1);
        // The first field is kept as code even when it is not a number.
        code = parts[0].trim();
        try {
            type = Integer.parseInt(parts[0].trim());
            typed = true;
        } catch (NumberFormatException e) {
            typed = false;
        }
        // 0 when missing or unreadable; the same value is later copied into limit, calculated,
        // display and base price.
        price = number(parts, 1);
        quantity = number(parts, 2);
        trigger = number(parts, 3);
        ratio = number(parts, 4);
        trailingPercent = number(parts, 5);
        conditionType = text(parts, 6);
        rangeHigh = number(parts, 7);
        tradeType = text(parts, 8);
        orderFlag = text(parts, 9);
        leverage = text(parts, 10);
        // The cast truncates toward zero, so "2.9" gives index 2.
        index = (int) number(parts, 11);
        percent = number(parts, 12);
        earlyOrders = "T".equalsIgnoreCase(text(parts, 13));
        shortPosition = "T".equalsIgnoreCase(text(parts, 14));

        // Example: "1/100/2" gives price 100, quantity 2, total and totalAmount 200, and type 1 so
        // isProfit is true; every later field falls back to 0 or empty.
        amount = quantity;
        total = price * quantity;
        totalAmount = total;
        // A percent of -5 sets percentBased, prefix "-" and signedPercent 5; a percent of 0 leaves
        // percentBased false with prefix "+".
        percentBased = percent != 0D;
        percentage = percent;
        signedPercent = Math.abs(percent);
        prefix = percent < 0D ? "-" : "+";
        // The trailing percent is split the same way into a magnitude and a sign prefix.
        conditionPercentage = Math.abs(trailingPercent);
        conditionPercentagePrefix = trailingPercent < 0D ? "-" : "+";
        conditionPrice = trigger;
        triggerPrice = trigger;
        limitPrice = price;
        limitPercentage = Math.abs(percent);
        limitPercentagePrefix = prefix;
        // True when the price is given only as a percent: a nonzero percent with a zero price.
        hasPercentagePrice = percentBased && price == 0D;
        calculatedPrice = price;
        displayPrice = price;
        basePrice = price;
        isProfitTarget = type == 1 || type == 4;
    }

    /**
     * Example: "F/12/101.5" gives status F, finishedTime 12, filled price 101.5 copied to
     * fallback, last and executed price, and filled set to the quantity; a bare "P" leaves time
     * and prices at 0.
     */
    private void parseStatus(String raw) {
        if (raw == null) return;
        String[] parts = raw.split("/", -1);
        status = parts[0].trim();
        finishedTime = number(parts, 1);
        double filledPrice = number(parts, 2);
        fallbackPrice = filledPrice;
        lastPrice = filledPrice;
        executedPrice = filledPrice;
        // Compared ignoring case; any other code leaves filled at 0.
        if ("F".equalsIgnoreCase(status)) {
            filled = quantity;
        }
    }

    /**
     * Returns 0 for an index past the end, a blank field or text that is not a number, so callers
     * cannot tell a missing value from a real zero.
     */
    private static double number(String[] parts, int i) {
        if (i >= parts.length || parts[i].trim().isEmpty()) return 0D;
        try {
            return Double.parseDouble(parts[i].trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * Never returns null: a missing field gives an empty string, as does a present but blank one
     * after trimming.
     */
    private static String text(String[] parts, int i) {
        return i < parts.length ? parts[i].trim() : "";
    }

    /** The raw operations entry; null when the entry could not be read. */
    public String getDescription() {
        return description;
    }

    public boolean hasType() {
        return typed;
    }

    public int getType() {
        return type;
    }

    /** Status code: "F" filled, "D" discarded, "P" pending, "E" error. */
    public String getStatus() {
        // An object built without a status, or with the no-argument constructor, reports an empty
        // string here.
        return status != null ? status : "";
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Buy, buy stop and trailing buy. */
    public boolean isBuy() {
        // Uses type codes 0, 3 and 5; an untyped entry at -1 is not a buy.
        return type == 0 || type == 3 || type == 5;
    }

    /** Buy-side operations are compared against the ask, sell-side ones against the bid. */
    public boolean usesAskPrice() {
        return isBuy();
    }

    /** Sell and trailing sell close the position with a profit target. */
    public boolean isProfit() {
        return isProfitTarget;
    }

    /** The price is written relative to another operation, on its own line. */
    public boolean usesNewLine() {
        // Same flag as isPercentBased: true when the percent field is nonzero.
        return percentBased;
    }

    /**
     * Same text as getConditionType; empty when the entry has fewer than seven fields.
     */
    public String getSubType() {
        return conditionType;
    }

    /**
     * Same value as getTrailingPercent.
     */
    public double getPercentChange() {
        return trailingPercent;
    }

    /**
     * Same value as getRatio.
     */
    public double getPriceFactor() {
        return ratio;
    }

    /**
     * Same flag as isEarlyOrders, set by a "T" in the fourteenth field compared ignoring case.
     */
    public boolean isEarlyOrder() {
        return earlyOrders;
    }

    public double getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public boolean isRelative() {
        return relative;
    }

    public double getRelativePercent() {
        return relativePercent;
    }

    public double getMarkupPercent() {
        return markupPercent;
    }

    public double getMarkup() {
        return markup;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public double getOffsetPercent() {
        return offsetPercent;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getBaseAsset() {
        return baseAsset;
    }

    public void setBaseAsset(String baseAsset) {
        this.baseAsset = baseAsset;
    }

    public String getQuoteAsset() {
        return quoteAsset;
    }

    public void setQuoteAsset(String quoteAsset) {
        this.quoteAsset = quoteAsset;
    }

    public double getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(double investAmount) {
        this.investAmount = investAmount;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean isPrimary() {
        return primary;
    }

    public double getPercentage() {
        return percentage;
    }

    public double getSlippage() {
        return slippage;
    }

    public boolean isPercentBased() {
        return percentBased;
    }

    public double getFallbackPrice() {
        return fallbackPrice;
    }

    public double getFee() {
        return fee;
    }

    /**
     * Equals the quantity after an "F" status, otherwise 0.
     */
    public double getFilled() {
        return filled;
    }

    public double getDisplayPrice() {
        return displayPrice;
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    public String getAskDetail() {
        return askDetail;
    }

    public String getBidDetail() {
        return bidDetail;
    }

    public String getPrefix() {
        return prefix;
    }

    public double getSignedPercent() {
        return signedPercent;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSuffixLabel() {
        return suffixLabel;
    }

    public double getPercent() {
        return percent;
    }

    public int getIndex() {
        return index;
    }

    public String getConditionType() {
        return conditionType;
    }

    public double getTrailingPercent() {
        return trailingPercent;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public double getRangeHigh() {
        return rangeHigh;
    }

    /**
     * Read from the status entry, not the description; 0 when the status has no second field.
     */
    public double getFinishedTime() {
        return finishedTime;
    }

    public String getLeverage() {
        return leverage;
    }

    /**
     * True only for a "T" in the fifteenth field, compared ignoring case; anything else, a missing
     * field included, gives false.
     */
    public boolean isShort() {
        return shortPosition;
    }

    public double getTrigger() {
        return trigger;
    }

    public double getRatio() {
        return ratio;
    }

    public boolean isEarlyOrders() {
        return earlyOrders;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getProfit() {
        return profit;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public boolean isProfitable() {
        return profitable;
    }

    public String getProfitSeparator() {
        return profitSeparator;
    }

    public String getProfitLabel() {
        return profitLabel;
    }

    public String getProfitSign() {
        return profitSign;
    }

    public double getProfitPercent() {
        return profitPercent;
    }

    public String getLossSign() {
        return lossSign;
    }

    public double getLossPercent() {
        return lossPercent;
    }

    public double getCalculatedPrice() {
        return calculatedPrice;
    }

    public double getExecutedPrice() {
        return executedPrice;
    }

    public double getConditionPercentage() {
        return conditionPercentage;
    }

    public String getConditionPercentagePrefix() {
        return conditionPercentagePrefix;
    }

    public double getConditionPrice() {
        return conditionPrice;
    }

    public double getFinanceAmount() {
        return financeAmount;
    }

    public double getInitialAmount() {
        return initialAmount;
    }

    public double getLimitPercentage() {
        return limitPercentage;
    }

    public String getLimitPercentagePrefix() {
        return limitPercentagePrefix;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public String getPercentageSuffix() {
        return percentageSuffix;
    }

    public String getPercentageSuffixWithPrice() {
        return percentageSuffixWithPrice;
    }

    /**
     * Trigger price and condition price both repeat the parsed trigger field.
     */
    public double getTriggerPrice() {
        return triggerPrice;
    }

    public boolean hasPercentagePrice() {
        return hasPercentagePrice;
    }

    public boolean isRelativeAmount() {
        return relativeAmount;
    }
}
