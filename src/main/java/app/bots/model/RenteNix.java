/*
 * Holds one trading bot's record: the stored fields, most flags kept as strings that read true
 * only for "true", the operationList with the index currentOp into it, and market prices for
 * display. Derived getters work from operationList, currentOp and the ask and bid prices to give
 * the distance to the next price, the stop loss and take-profit targets, and profit. The totals
 * are cached fields that updateTotals fills from filled operations. It must run again after
 * operations or their statuses change; the copy constructor runs it at its end.
 */
package app.bots.model;

import java.util.ArrayList;

import app.exchange.model.Candle;
import app.exchange.model.SymbolInfo;
import app.rentenix.model.BotOperation;
import app.signals.model.BotSignal;

/**
 * A trading bot as stored under "tradingBots/<user>" in Firebase, with its operations and the
 * totals and market data the bot lists show.
 */
public class RenteNix {

    private String id;
    private String tradingMarket;
    private String market;
    /**
     * State code of the bot. A fresh copy starts at -1, and isFailed reads 1 as failed.
     */
    private int status;
    /**
     * This flag and finished, finishedByUser, paused, repeat, repeatWithLoss and virtualBot are
     * strings. Their is getters return true only for "true" in any case, so null reads false.
     */
    private String deleted;
    private String finished;
    private String finishedByUser;
    private String paused;
    private String notifEnabled;
    private double creationDate;
    private double finishedDate;
    private String botVersion;
    private double usdtProfit;
    /**
     * Raw operations text as set by setOperations. This class never parses it into operationList,
     * and copies take it over unchanged.
     */
    private String operationsRaw;
    /**
     * Index into operationList of the operation the bot waits on. getOperation returns null when
     * it is out of range, and updateOperations pulls a too-large value back to the last index.
     */
    private int currentOp;
    private String errorMessage;
    /**
     * Holds one ';'-joined entry per operation, like statusList. A fresh copy rebuilds both lists,
     * as "0;0" and "P;P" for two operations, so their counts match operationList.
     */
    private String orderIds;
    private String statusList;
    private String repeat;
    /**
     * Entries of earlier cycles, read by getRealizedProfit and cleared in a fresh copy.
     */
    private String opAgg;
    private double trTop;
    private String linkGroup;
    private String virtualBot;
    private String tradingMode;
    private String hedge;
    private String repeatWithLoss;
    /**
     * Text of the form "max" or "max/C", read by getRepeatMax and isRepeatConsecutive.
     */
    private String repeatConditions;
    /**
     * Losing cycles so far; getRepeatCount returns it, and a fresh copy resets it to 0.
     */
    private int repeatLossCycles;
    private String testnet;
    private String subaccount;
    private String exchange;
    private String availableOnExchange;
    private String k5;
    private String k6;
    private String ph;
    private String accountName;
    /**
     * Set through setPriceStep and returned by both getContractSize and getLeverage. For
     * coin-margined bots, cycleValue multiplies by it and divides by the price.
     */
    private double contractSize;
    private SymbolInfo symbolInfo;
    private String op1Type;
    private Double op1Price;
    private Double op1Amount;
    private Double op1Multiplier;
    private Double op1FilledPrice;
    private String op1PlacedDate;
    private String op1FilledDate;
    private String op1OrderId;
    private String op1Error;
    private String op2Type;
    private Double op2Price;
    private Double op2Amount;
    private Double op2Multiplier;
    private Double op2FilledPrice;
    private String op2PlacedDate;
    private String op2FilledDate;
    private String op2OrderId;
    private String op2Error;
    private String op3Type;
    private Double op3TriggerPrice;
    private Double op3Price;
    private Double op3Multiplier;
    private Double op3FilledPrice;
    private String op3PlacedDate;
    private String op3FilledDate;
    private String op3OrderId;
    private String op3Error;

    /**
     * Operations in order. It starts empty and, within this class, only the copy constructor fills
     * it. getOperationList and getOperations both hand out this same list, so changes by callers
     * act on the bot directly.
     */
    private ArrayList<BotOperation> operationList = new ArrayList<BotOperation>();
    private BotSignal signal;
    private boolean mainFlag;
    private boolean expanded;
    /**
     * Not taken over by the copy constructor, so a copy has index 0 until setAccountIndex is
     * called.
     */
    private int accountIndex;
    private int brokerAccountIndex;
    private int slotIndex;
    private int kind;
    /**
     * changeTo uses the ask as the market price for buy operations and the bid for all others; a
     * value of 0 makes the distance 0.
     */
    private double askPrice;
    private double bidPrice;
    private double lastPrice;
    private double highPrice;
    private double lowPrice;
    private double changeRate;
    private ArrayList<Candle> candles;
    /**
     * Cached by updateTotals from filled operations and read by the profit getters. They stay
     * stale until updateTotals or recalculate runs again.
     */
    private double boughtTotal;
    private double soldTotal;
    private double boughtQuantity;
    private double soldQuantity;

    public RenteNix() {
    }

    /**
     * Copies a bot for another broker account. With {@code fresh} the copy starts over: no id,
     * waiting status, first operation current and every operation pending again.
     */
    public RenteNix(RenteNix source, boolean fresh) {
        // A fresh copy has no id and loses its progress: status, finished flags and date, current
        // operation, order and status lists, earlier-cycle entries and loss count.
        id = fresh ? null : source.id;
        tradingMarket = source.tradingMarket;
        market = source.market;
        status = fresh ? -1 : source.status;
        deleted = source.deleted;
        finished = fresh ? "false" : source.finished;
        finishedByUser = fresh ? "false" : source.finishedByUser;
        paused = source.paused;
        notifEnabled = source.notifEnabled;
        creationDate = source.creationDate;
        finishedDate = fresh ? 0 : source.finishedDate;
        botVersion = source.botVersion;
        operationsRaw = source.operationsRaw;
        currentOp = fresh ? 0 : source.currentOp;
        orderIds = fresh ? null : source.orderIds;
        statusList = fresh ? null : source.statusList;
        repeat = source.repeat;
        opAgg = fresh ? null : source.opAgg;
        trTop = source.trTop;
        linkGroup = source.linkGroup;
        virtualBot = source.virtualBot;
        tradingMode = source.tradingMode;
        hedge = source.hedge;
        repeatWithLoss = source.repeatWithLoss;
        repeatConditions = source.repeatConditions;
        repeatLossCycles = fresh ? 0 : source.repeatLossCycles;
        testnet = source.testnet;
        subaccount = source.subaccount;
        accountName = source.accountName;
        contractSize = source.contractSize;
        // symbolInfo and signal are shared references, not copies. usdtProfit, accountIndex,
        // exchange, availableOnExchange, the op1 to op3 fields, prices and candles are not taken
        // over and keep their defaults.
        symbolInfo = source.symbolInfo;
        signal = source.signal;
        mainFlag = source.mainFlag;
        brokerAccountIndex = source.brokerAccountIndex;
        slotIndex = source.slotIndex;
        kind = source.kind;
        // A fresh copy gets one pending status and one empty order id per operation, e.g. "P;P"
        // and "0;0", so the stored lists still match its operations.
        StringBuilder freshStatuses = new StringBuilder();
        StringBuilder freshOrderIds = new StringBuilder();
        // Each operation is rebuilt with its description and, unless the copy is fresh, its
        // status. It also gets its symbol, assets, invest amount, market code, spacing and
        // balance; other BotOperation values are whatever its constructor gives.
        for (BotOperation op : source.operationList) {
            BotOperation copy = new BotOperation(op.getDescription(), fresh ? "P" : op.getStatus(), null);
            copy.setSymbol(op.getSymbol());
            copy.setBaseAsset(op.getBaseAsset());
            copy.setQuoteAsset(op.getQuoteAsset());
            copy.setInvestAmount(op.getInvestAmount());
            copy.setMarketCode(op.getMarketCode());
            copy.setSpacing(op.getSpacing());
            copy.setBalance(op.getBalance());
            operationList.add(copy);
            // Both strings are built on every pass, but they are used only for a fresh copy.
            freshStatuses.append(freshStatuses.length() > 0 ? ";P" : "P");
            freshOrderIds.append(freshOrderIds.length() > 0 ? ";0" : "0");
        }
        // With no operations, a fresh copy keeps the null lists set above.
        if (fresh && freshStatuses.length() > 0) {
            statusList = freshStatuses.toString();
            orderIds = freshOrderIds.toString();
        }
        // Totals are cached, so they are filled for the copy at once. A fresh copy has only "P"
        // statuses, so all its totals are 0.
        updateTotals();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getFinishedByUser() {
        return finishedByUser;
    }

    public void setFinishedByUser(String finishedByUser) {
        this.finishedByUser = finishedByUser;
    }

    public String getPaused() {
        return paused;
    }

    public void setPaused(String paused) {
        this.paused = paused;
    }

    public String getNotifEnabled() {
        return notifEnabled;
    }

    public void setNotifEnabled(String notifEnabled) {
        this.notifEnabled = notifEnabled;
    }

    public double getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(double creationDate) {
        this.creationDate = creationDate;
    }

    public double getFinishedDate() {
        return finishedDate;
    }

    public void setFinishedDate(double finishedDate) {
        this.finishedDate = finishedDate;
    }

    public void setBotVersion(String botVersion) {
        this.botVersion = botVersion;
    }

    public double getUsdtProfit() {
        return usdtProfit;
    }

    public void setUsdtProfit(double usdtProfit) {
        this.usdtProfit = usdtProfit;
    }

    public String getOperationsRaw() {
        return operationsRaw;
    }

    /** The raw Firebase "operations" list; the parsed list is {@link #getOperations()}. */
    public void setOperations(String operationsRaw) {
        this.operationsRaw = operationsRaw;
    }

    public int getCurrentOp() {
        return currentOp;
    }

    public void setCurrentOp(int currentOp) {
        this.currentOp = currentOp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public String getStatusList() {
        return statusList;
    }

    public void setStatusList(String statusList) {
        this.statusList = statusList;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getOpAgg() {
        return opAgg;
    }

    public void setOpAgg(String opAgg) {
        this.opAgg = opAgg;
    }

    public double getTrTop() {
        return trTop;
    }

    public void setTrTop(double trTop) {
        this.trTop = trTop;
    }

    public String getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(String linkGroup) {
        this.linkGroup = linkGroup;
    }

    public String getVirtualBot() {
        return virtualBot;
    }

    public void setVirtualBot(String virtualBot) {
        this.virtualBot = virtualBot;
    }

    public String getTradingMode() {
        return tradingMode;
    }

    public void setTradingMode(String tradingMode) {
        this.tradingMode = tradingMode;
    }

    public String getHedge() {
        return hedge;
    }

    public void setHedge(String hedge) {
        this.hedge = hedge;
    }

    public String getRepeatWithLoss() {
        return repeatWithLoss;
    }

    public void setRepeatWithLoss(String repeatWithLoss) {
        this.repeatWithLoss = repeatWithLoss;
    }

    public String getRepeatConditions() {
        return repeatConditions;
    }

    public void setRepeatConditions(String repeatConditions) {
        this.repeatConditions = repeatConditions;
    }

    public int getRepeatLossCycles() {
        return repeatLossCycles;
    }

    public void setRepeatLossCycles(int repeatLossCycles) {
        this.repeatLossCycles = repeatLossCycles;
    }

    public String getTestnet() {
        return testnet;
    }

    public void setTestnet(String testnet) {
        this.testnet = testnet;
    }

    public String getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(String subaccount) {
        this.subaccount = subaccount;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setAvailableOnExchange(String availableOnExchange) {
        this.availableOnExchange = availableOnExchange;
    }

    public String getK5() {
        return k5;
    }

    public void setK5(String k5) {
        this.k5 = k5;
    }

    public String getK6() {
        return k6;
    }

    public void setK6(String k6) {
        this.k6 = k6;
    }

    public String getPh() {
        return ph;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public double getContractSize() {
        return contractSize;
    }

    /** The contract size of coin-margined futures, from the exchange's price step. */
    public void setPriceStep(double contractSize) {
        this.contractSize = contractSize;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public void setSymbolInfo(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
    }

    public void setOp1Type(String op1Type) {
        this.op1Type = op1Type;
    }

    public void setOp1Price(Double op1Price) {
        this.op1Price = op1Price;
    }

    public void setOp1Amount(Double op1Amount) {
        this.op1Amount = op1Amount;
    }

    public void setOp1Multiplier(Double op1Multiplier) {
        this.op1Multiplier = op1Multiplier;
    }

    public void setOp1FilledPrice(Double op1FilledPrice) {
        this.op1FilledPrice = op1FilledPrice;
    }

    public void setOp1PlacedDate(String op1PlacedDate) {
        this.op1PlacedDate = op1PlacedDate;
    }

    public void setOp1FilledDate(String op1FilledDate) {
        this.op1FilledDate = op1FilledDate;
    }

    public void setOp1OrderId(String op1OrderId) {
        this.op1OrderId = op1OrderId;
    }

    public void setOp1Error(String op1Error) {
        this.op1Error = op1Error;
    }

    public void setOp2Type(String op2Type) {
        this.op2Type = op2Type;
    }

    public void setOp2Price(Double op2Price) {
        this.op2Price = op2Price;
    }

    public void setOp2Amount(Double op2Amount) {
        this.op2Amount = op2Amount;
    }

    public void setOp2Multiplier(Double op2Multiplier) {
        this.op2Multiplier = op2Multiplier;
    }

    public void setOp2FilledPrice(Double op2FilledPrice) {
        this.op2FilledPrice = op2FilledPrice;
    }

    public void setOp2PlacedDate(String op2PlacedDate) {
        this.op2PlacedDate = op2PlacedDate;
    }

    public void setOp2FilledDate(String op2FilledDate) {
        this.op2FilledDate = op2FilledDate;
    }

    public void setOp2OrderId(String op2OrderId) {
        this.op2OrderId = op2OrderId;
    }

    public void setOp2Error(String op2Error) {
        this.op2Error = op2Error;
    }

    public void setOp3Type(String op3Type) {
        this.op3Type = op3Type;
    }

    public void setOp3TriggerPrice(Double op3TriggerPrice) {
        this.op3TriggerPrice = op3TriggerPrice;
    }

    public void setOp3Price(Double op3Price) {
        this.op3Price = op3Price;
    }

    public void setOp3Multiplier(Double op3Multiplier) {
        this.op3Multiplier = op3Multiplier;
    }

    public void setOp3FilledPrice(Double op3FilledPrice) {
        this.op3FilledPrice = op3FilledPrice;
    }

    public void setOp3PlacedDate(String op3PlacedDate) {
        this.op3PlacedDate = op3PlacedDate;
    }

    public void setOp3FilledDate(String op3FilledDate) {
        this.op3FilledDate = op3FilledDate;
    }

    public void setOp3OrderId(String op3OrderId) {
        this.op3OrderId = op3OrderId;
    }

    public void setOp3Error(String op3Error) {
        this.op3Error = op3Error;
    }

    /** The coin of the pair; the Firebase "market" field. */
    public String getBaseCurrency() {
        return market;
    }

    /** The quote market; the Firebase "tradingMarket" field. */
    public String getQuoteCurrency() {
        return tradingMarket;
    }

    /** EXCHANGE, MARGIN, MARGIN_ISO, FUTURES or FUT_COIN_M; the Firebase "tradingMode" field. */
    public String getMarketType() {
        return tradingMode;
    }

    /** Coin-margined contracts are counted in the coin of the pair. */
    public String getContractCurrency() {
        // Strips the quote from the end of the pair. For example, market "BTCUSD" with
        // tradingMarket "USD" gives "BTC". A market equal to the quote or not ending in it, or a
        // null part, returns market unchanged.
        String coin = market;
        if (coin != null && tradingMarket != null && coin.endsWith(tradingMarket) && coin.length() > tradingMarket.length()) {
            coin = coin.substring(0, coin.length() - tradingMarket.length());
        }
        return coin;
    }

    public boolean isDeleted() {
        return "true".equalsIgnoreCase(deleted);
    }

    public boolean isFinished() {
        return "true".equalsIgnoreCase(finished);
    }

    public boolean isPaused() {
        return "true".equalsIgnoreCase(paused);
    }

    /** Status 1 is "error at operation". */
    public boolean isFailed() {
        return status == 1;
    }

    public boolean isVirtual() {
        return "true".equalsIgnoreCase(virtualBot);
    }

    /** Firebase keeps the flag as "1" or "0". */
    public boolean isNotificationsOn() {
        return "1".equals(notifEnabled) || "true".equalsIgnoreCase(notifEnabled);
    }

    public void setNotificationsOn(boolean on) {
        // Writes the "1"/"0" form, so a flag read earlier as "true" becomes "1" once set.
        notifEnabled = on ? "1" : "0";
    }

    public boolean isRepeatOn() {
        return "true".equalsIgnoreCase(repeat);
    }

    public void setRepeatOn(boolean on) {
        // repeat uses "true"/"false", unlike the notification flag.
        repeat = on ? "true" : "false";
    }

    public boolean isRepeatWithLoss() {
        return "true".equalsIgnoreCase(repeatWithLoss);
    }

    /** Maximum number of losing cycles before repeating stops: "repeatConditions" is "max" or "max/C". */
    public int getRepeatMax() {
        // Example: "3/C" gives 3 and "5" gives 5. Null, empty or a non-number first part gives 0,
        // which hasRepeatLimit reads as no limit.
        if (repeatConditions == null || repeatConditions.isEmpty()) return 0;
        try {
            return Integer.parseInt(repeatConditions.split("/")[0].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The losing cycles must follow each other ("max/C") to stop the repeat. */
    public boolean isRepeatConsecutive() {
        // Upper-casing lets "3/c" count too. A value of just "/C" also counts, though getRepeatMax
        // then gives 0.
        return repeatConditions != null && repeatConditions.toUpperCase().endsWith("/C");
    }

    public boolean hasRepeatLimit() {
        // A limit exists only when the parsed maximum is above 0.
        return getRepeatMax() > 0;
    }

    /** Losing cycles run so far. */
    public int getRepeatCount() {
        return repeatLossCycles;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The database that the bot was read from: true for the test database, as BotSyncRepository's isMainFlag. */
    public boolean isMainFlag() {
        return mainFlag;
    }

    public void setMainFlag(boolean mainFlag) {
        this.mainFlag = mainFlag;
    }

    public BotSignal getSignal() {
        return signal;
    }

    public boolean isFromSignal() {
        return signal != null;
    }

    /** Bots of a link group are run by a broker for its followers. */
    public boolean isShared() {
        return linkGroup != null && !linkGroup.isEmpty();
    }

    /**
     * Reads only the finished and deleted flags, so a paused or failed bot still counts as
     * editable.
     */
    public boolean isEditable() {
        return !isFinished() && !isDeleted();
    }

    /** Contract size under the name the running-bots list uses. */
    public double getLeverage() {
        return contractSize;
    }

    public ArrayList<BotOperation> getOperationList() {
        return operationList;
    }

    public ArrayList<BotOperation> getOperations() {
        // Returns the same live list as getOperationList, not a copy.
        return operationList;
    }

    public BotOperation getFirstOperation() {
        // Returns null for an empty list rather than throwing.
        return operationList.isEmpty() ? null : operationList.get(0);
    }

    /** The operation the bot is waiting on. */
    public BotOperation getOperation() {
        // A negative or too-large index gives null; for example, currentOp 3 with three
        // operations.
        if (currentOp < 0 || currentOp >= operationList.size()) return null;
        return operationList.get(currentOp);
    }

    public int getCurrentOperationIndex() {
        return currentOp;
    }

    /** Type of the current operation, -1 when there is none or the bot is finished. */
    public int getCurrentOperationType() {
        BotOperation op = getOperation();
        // A finished bot reports -1 even while currentOp still points at an operation.
        return op == null || isFinished() ? -1 : op.getType();
    }

    /**
     * Searches from currentOp, or from 0 when it is negative, to the end, for the first type 2
     * operation other than the current one; a finished bot has none. Example: types 0, 1, 2 with
     * currentOp 0 give the operation at index 2.
     */
    private BotOperation getStopOperation() {
        if (isFinished()) return null;
        for (int i = Math.max(currentOp, 0); i < operationList.size(); i++) {
            BotOperation op = operationList.get(i);
            if (i != currentOp && op.getType() == 2) return op;
        }
        return null;
    }

    /** Type of the stop loss that guards the current operation, -1 when there is none. */
    public int getCurrentStopType() {
        BotOperation op = getStopOperation();
        // getStopOperation only returns type 2 operations, so the result is 2 or -1.
        return op == null ? -1 : op.getType();
    }

    public double getStopLoss() {
        BotOperation op = getStopOperation();
        // Returns 0 when there is no stop loss.
        return op == null ? 0D : op.getPrice();
    }

    private double marketPriceFor(BotOperation op) {
        // Buys are compared with the ask and every other operation with the bid.
        return op.isBuy() ? askPrice : bidPrice;
    }

    private double changeTo(BotOperation op) {
        if (op == null) return 0D;
        double market = marketPriceFor(op);
        // Uses the limit price, or the trigger price when no price is set.
        double target = op.getPrice() > 0D ? op.getPrice() : op.getTrigger();
        // Without a market price or a target, the distance is 0 rather than a division by zero.
        if (market <= 0D || target <= 0D) return 0D;
        // Example: a buy at 95 with an ask of 100 gives (95 - 100) / 100 * 100 = -5.
        return (target - market) / market * 100D;
    }

    /** Percent the market still has to move to reach the current operation's price. */
    public double getCurrentOpChange() {
        return changeTo(getOperation());
    }

    /** Percent the market still has to move to reach the stop loss. */
    public double getCurrentOpStopChange() {
        return changeTo(getStopOperation());
    }

    /** Price of the next sell after the current operation. */
    public double getTakeProfitPrice() {
        // Takes the first operation of type 1 or 4 from currentOp on, the current one included,
        // unlike the stop search. Returns 0 when there is none.
        for (int i = Math.max(currentOp, 0); i < operationList.size(); i++) {
            BotOperation op = operationList.get(i);
            if (op.getType() == 1 || op.getType() == 4) return op.getPrice();
        }
        return 0D;
    }

    public boolean hasProfitTargets() {
        // True when either target exists; a take-profit price of 0 counts as none.
        return getTakeProfitPrice() > 0D || getStopOperation() != null;
    }

    /** Price the first filled buy was executed at. */
    public double getOpenPrice() {
        for (BotOperation op : operationList) {
            // Takes the first buy in list order with status "F" in any case, not the one at
            // currentOp.
            if (op.isBuy() && "F".equalsIgnoreCase(op.getStatus())) {
                return op.getExecutedPrice() > 0D ? op.getExecutedPrice() : op.getPrice();
            }
        }
        return 0D;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public double getChangeRate() {
        return changeRate;
    }

    public ArrayList<Candle> getCandles() {
        return candles;
    }

    /** Marks each operation's position; the lists were read in order. */
    public void updateOperations() {
        // Only clamps currentOp: past the end it moves to the last index, or to 0 for an empty
        // list. A negative index is left as it is.
        if (currentOp >= operationList.size()) {
            currentOp = operationList.isEmpty() ? 0 : operationList.size() - 1;
        }
    }

    /** Sums the filled buys and sells of the current cycle. */
    public void updateTotals() {
        // Reset first so that repeated calls don't add up.
        boughtTotal = 0D;
        soldTotal = 0D;
        boughtQuantity = 0D;
        soldQuantity = 0D;
        for (BotOperation op : operationList) {
            // Only operations whose status is "F", in any case, count.
            if (!"F".equalsIgnoreCase(op.getStatus())) continue;
            double price = op.getExecutedPrice() > 0D ? op.getExecutedPrice() : op.getPrice();
            double value = cycleValue(price, op.getQuantity());
            // Every operation that is not a buy is counted as sold, whatever its type.
            if (op.isBuy()) {
                boughtTotal += value;
                boughtQuantity += op.getQuantity();
            } else {
                soldTotal += value;
                soldQuantity += op.getQuantity();
            }
        }
    }

    /** Same as {@link #updateTotals()}, for a copy whose operations were changed. */
    public void recalculate() {
        updateTotals();
    }

    private double cycleValue(double price, double amount) {
        // A coin-margined value is amount times contract size over price: 10 contracts of 100 at
        // 50000 give 0.02, and a price of 0 gives 0. Other modes use price times amount, so 2 at
        // 30000 gives 60000.
        if ("FUT_COIN_M".equalsIgnoreCase(tradingMode)) {
            return price > 0D ? amount * contractSize / price : 0D;
        }
        return price * amount;
    }

    public double getBoughtTotal() {
        return boughtTotal;
    }

    public double getSoldTotal() {
        return soldTotal;
    }

    public double getProfitAmount() {
        return soldTotal - boughtTotal;
    }

    public double getProfitPercent() {
        // Example: bought 1000 and sold 1100 give 100 / 1000 * 100 = 10. The result is 0 when
        // nothing was bought.
        return boughtTotal > 0D ? getProfitAmount() / boughtTotal * 100D : 0D;
    }

    /** Percent of the bought quantity not sold yet. */
    public double getRemainingPercent() {
        if (boughtQuantity <= 0D) return 0D;
        // Example: bought 2 and sold 0.5 give 75. Selling more than was bought gives 0, not a
        // negative percent.
        return Math.max(0D, boughtQuantity - soldQuantity) / boughtQuantity * 100D;
    }

    public boolean isProfitVisible() {
        return boughtTotal > 0D;
    }

    /** Profit of the previous cycles in "opAgg": cycles split by "#", "type/price/amount" entries by ";". */
    public double getRealizedProfit() {
        double profit = 0D;
        if (opAgg == null || opAgg.isEmpty()) return profit;
        // Example: "0/100/2;1/110/2" gives -200 + 220 = 20. Types 0, 3 and 5 are subtracted and
        // every other type is added. Each value goes through cycleValue, so coin-margined entries
        // use the contract size. Entries with fewer than three parts, or with non-number parts,
        // are skipped.
        for (String cycle : opAgg.split("#")) {
            for (String entry : cycle.split(";")) {
                String[] parts = entry.split("/");
                if (parts.length < 3) continue;
                try {
                    int type = Integer.parseInt(parts[0].trim());
                    double value = cycleValue(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()));
                    if (type == 0 || type == 3 || type == 5) {
                        profit -= value;
                    } else {
                        profit += value;
                    }
                } catch (NumberFormatException e) {
                    // skip malformed entry
                }
            }
        }
        return profit;
    }

    /** Total profit of the bot in USDT, as the bot service stores it. */
    public double getTotalProfit() {
        return usdtProfit;
    }

    public void setOpAggAlt(String opAgg) {
        // Writes the same field as setOpAgg.
        this.opAgg = opAgg;
    }

    /** Index of the broker account this copy of the bot runs on (0 is the main account). */
    public int getAccountIndex() {
        return accountIndex;
    }

    public void setAccountIndex(int accountIndex) {
        this.accountIndex = accountIndex;
    }

    public int getBrokerAccountIndex() {
        return brokerAccountIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public int getKind() {
        return kind;
    }

    /** Finished bots use the older row with the finished-bot menu and cycle history. */
    public boolean isBotViewType() {
        return isFinished();
    }
}
