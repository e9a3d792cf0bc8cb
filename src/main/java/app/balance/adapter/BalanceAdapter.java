/*
 * Renders margin balance rows for trading pairs: each row shows a coin icon, a BASE/MARKET title,
 * two asset amounts, a fiat value with its percentage change, and a collapsible detail block with
 * per-asset values and a risk level. Several views take values from getters whose names differ
 * from the view's meaning (getFee feeds the market amount, getDebt the fiat value, getReserved the
 * percentage), so check onBindViewHolder before changing either side. The expanded state lives on
 * the AssetBalance objects via setEnabled, and a toggle re-binds only that row. setItems replaces
 * the whole list and refreshes all rows.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.AssetBalance;
import com.bumptech.glide.Glide;
import app.purchase.orders.AccountManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class BalanceAdapter extends  RecyclerView.Adapter<BalanceAdapter.BalanceHolder> {
	public interface OnBalanceClickListener {
		public  abstract void onBalanceClick(AssetBalance balance);
	}
	private Context context; 
	private  ArrayList<AssetBalance> balances;
    private OnBalanceClickListener listener;
    /**
     * Truncates to exactly two decimals with the separators of AppLocale.locale; for example
     * 12.349 becomes 12.34.
     */
    private DecimalFormat fiatFormat;
    /**
     * Suffix appended after the fiat value; it does not change after construction.
     */
    private String quoteCurrency;

	/**
	 * The list is copied, but its elements are the caller's objects, so toggling a row's detail
	 * block changes the caller's AssetBalance too.
	 */
	public BalanceAdapter(Context context, ArrayList<AssetBalance> balances, String quoteCurrency){
		this.context = context;
		this.balances = new ArrayList<AssetBalance>();
        this.balances.addAll(balances);
        this.quoteCurrency = quoteCurrency;
        fiatFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        fiatFormat.setRoundingMode(RoundingMode.DOWN);
        fiatFormat.applyPattern("0.00");
	}

    /**
     * Replaces the contents in place rather than the reference, so the field keeps the same list
     * object, then redraws every row.
     */
    public void setItems(ArrayList<AssetBalance> items) {
        balances.clear();
        balances.addAll(items);
        notifyDataSetChanged();
    }
	@Override
	public int getItemCount() {
		return balances != null ? balances.size() : 0;
	}

	@Override
	public void onBindViewHolder(final BalanceHolder holder, int position) {

         final AssetBalance balance = balances.get(position);
         // Each bind attaches a fresh listener capturing this row's balance, replacing the one
         // left from the row the holder showed before.
         holder.containerView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(listener != null) {
                     listener.onBalanceClick(balance);
                 }
             }
         });
        // Icon keys are lowercase; a symbol starting with a digit gets a leading underscore, e.g.
        // 1abc becomes _1abc.
        String coinType = balance.getSymbol().toLowerCase();
        if(coinType != null && !coinType.isEmpty() && Character.isDigit(coinType.charAt(0))) {
               coinType = "_" + coinType;
        }

        // Wallet accounts use separate icons for fiat currencies
        if(coinType.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            // coinType is already lowercase here, so the check depends on ignoring case; eur
            // becomes the key eur_w.
            coinType = "eur_w";
        } else if(coinType.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            coinType = "usd_w";
        }
        final String url = FormatUtils.getIconUrl(coinType, context);
		// With no URL the icon view is hidden so a recycled row does not show another coin's
		// image.
		if(url != null && !url.isEmpty()) {
			Glide.with(context).load(url).into(holder.currencyIconView);
			holder.currencyIconView.setVisibility(View.VISIBLE);
		} else {
			holder.currencyIconView.setVisibility(View.GONE);
		}
		String baseString = balance.getSymbol();
		baseString = baseString.toUpperCase();
		String marketString = balance.getExtra().toUpperCase();
		// Example: symbol eth with extra btc gives the title ETH/BTC.
		String title = baseString+ "/"+ marketString;
        holder.currencySymbolView.setText(title);
		holder.currencyView.setText(balance.getLabel());

         // Values are first rounded half-down to eight decimals, then cut down to the pattern
         // chosen below.
         BigDecimal balanceVal = new BigDecimal(balance.getTotal()).setScale(8, BigDecimal.ROUND_HALF_DOWN);
        BigDecimal fundsVal = new BigDecimal(balance.getFee()).setScale(8, BigDecimal.ROUND_HALF_DOWN);

        DecimalFormat baseFormat =   (DecimalFormat)  DecimalFormat.getNumberInstance(AppLocale.locale);
        baseFormat.setRoundingMode(RoundingMode.DOWN);

          // Decimal pattern by asset: BTC keeps up to six decimals, ETH and BCH up to four, others
          // exactly two, always truncating; e.g. for BTC 0.123456789 shows 0.123456 and 5 shows
          // 5.00.
          if(baseString.equalsIgnoreCase("BTC")) {
            baseFormat.applyPattern("0.00####");
        } else if(baseString.equalsIgnoreCase("ETH")){
              baseFormat.applyPattern("0.00##");
          }else if(baseString.equalsIgnoreCase("BCH")){
              baseFormat.applyPattern("0.00##");
          }
          else {
            baseFormat.applyPattern("0.00");
        }
        String baseBalance =  baseFormat.format(balanceVal)+ " "+ baseString;

        // baseFormat is reused for the market asset, so the base amount must be formatted before
        // this pattern replaces its own.
        if(marketString.equalsIgnoreCase("BTC")) {
            baseFormat.applyPattern("0.00####");
        } else if(marketString.equalsIgnoreCase("ETH")){
            baseFormat.applyPattern("0.00##");
        }else if(marketString.equalsIgnoreCase("BCH")){
            baseFormat.applyPattern("0.00##");
        }
        else {
            baseFormat.applyPattern("0.00");
        }

        // Fixed four-decimal truncating format for the detail block values.
        DecimalFormat defFormat =   (DecimalFormat)  DecimalFormat.getNumberInstance(AppLocale.locale);
        defFormat.setRoundingMode(RoundingMode.DOWN);
        defFormat.applyPattern("0.0000");

         String marketBalance =  baseFormat.format(fundsVal)+ " "+ marketString;
        holder.balanceView.setText(baseBalance);
        holder.tradingBalanceView.setText(marketBalance);

        // getDebt supplies the fiat value shown in quoteCurrency.
        String fiatPrice = fiatFormat.format(balance.getDebt());

           holder.fiatPriceView.setText(fiatPrice + " "+ quoteCurrency);
        String value = "";
	       // getReserved is the percentage change; only positive values get an explicit plus sign,
	       // and its sign also picks the colour and arrow glyph below, with zero getting the
	       // primary text colour and no glyph.
	       if(balance.getReserved() > 0) {
              value += "+";
           }
          String arrowIcon = "";
          if(balance.getReserved() > 0) {
              holder.fiatIncrementView.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
              arrowIcon = "\u25B2";
          } else if(balance.getReserved() < 0) {
              holder.fiatIncrementView.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
              arrowIcon = "\u25BC";
          } else {
              holder.fiatIncrementView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
          }
          value += FormatUtils.formatNumber(balance.getReserved(), true, false, 2);
	      holder.fiatIncrementView.setText(value + "% "+ arrowIcon);
         holder.marketLabel.setText(baseString);
          // The base side of the detail block shows getDailyInterest and getBorrowed; the market
          // side below shows getInitialMargin and getPrevBalance.
          BigDecimal basePrice = new BigDecimal(balance.getDailyInterest()).setScale(8, BigDecimal.ROUND_HALF_DOWN);
        holder.marketEqValueView.setText(defFormat.format(basePrice));

         BigDecimal baseBorrowed = new BigDecimal(balance.getBorrowed()).setScale(8, BigDecimal.ROUND_HALF_DOWN);
        holder.marketBorrowedValueView.setText(defFormat.format(baseBorrowed));

        holder.tradingMarketLabel.setText(marketString);
        BigDecimal marketPrice = new BigDecimal(balance.getInitialMargin()).setScale(8, BigDecimal.ROUND_HALF_DOWN);
        holder.tradingMarketEqValueView.setText(defFormat.format(marketPrice));

        BigDecimal marketBorrowed = new BigDecimal(balance.getPrevBalance()).setScale(8, BigDecimal.ROUND_HALF_DOWN);
        holder.tradingMarketBorrowedValueView.setText(defFormat.format(marketBorrowed));
        // getPositionValue is the margin level that sets the risk label.
        double marginLevel = balance.getPositionValue();
        String marginText = "";
        // Lower margin level means higher risk
        if(marginLevel < 1.3) {
             // Below 1.3 is HIGH in red, from 1.3 up to under 1.5 MEDIUM in the primary colour,
             // 1.5 or more LOW in green; e.g. 1.4 gives MEDIUM.
             marginText = this.context.getString( R.string.high).toUpperCase();
            holder.riskValueView.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            holder.riskStatusView.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else if(marginLevel < 1.5) {
            marginText = this.context.getString( R.string.medium).toUpperCase();
            holder.riskValueView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            holder.riskStatusView.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }  else {
            marginText = this.context.getString( R.string.low).toUpperCase();
            holder.riskValueView.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            holder.riskStatusView.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        }

        DecimalFormat defFormat2 =   (DecimalFormat)  DecimalFormat.getNumberInstance(AppLocale.locale);
        defFormat2.setRoundingMode(RoundingMode.DOWN);
        // The margin level shows two to four decimals, truncated; e.g. 1.23456 shows 1.2345.
        defFormat2.applyPattern("0.00##");

        BigDecimal marginValue = new BigDecimal(marginLevel).setScale(8, BigDecimal.ROUND_HALF_DOWN);

        holder.riskValueView.setText(defFormat2.format(marginValue));
        holder.riskStatusView.setText(marginText);

         // isEnabled holds whether the detail block is expanded; both branches set text and
         // visibility because holders are recycled.
         if(balance.isEnabled()) {
             holder.expandMarginButton.setText(this.context.getString(R.string.see_less_info));
             holder.marginDetailView.setVisibility(View.VISIBLE);
         } else {
             holder.expandMarginButton.setText(this.context.getString(R.string.see_more_info));
             holder.marginDetailView.setVisibility(View.GONE);
         }
           // The margin block is shown on every row; only its detail part collapses.
           holder.marginView.setVisibility(View.VISIBLE);
         holder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
	             // Flips the flag on the model and re-binds just this row; getAdapterPosition is
	             // read at click time so the row's current index is used even if items moved since
	             // binding.
	             boolean enabled = !balance.isEnabled();
                 balance.setEnabled(enabled);
                 notifyItemChanged(holder.getAdapterPosition());
             }
         });


	}

	@Override
	public BalanceHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_item_mar_iso_v1_row, null);
	    BalanceHolder holder = new BalanceHolder(view);
	    return holder;
	}

	/**
	 * Holds the views of one row, looked up once per inflated layout so binding does no searches.
	 */
	public static class BalanceHolder extends RecyclerView.ViewHolder {

		public ImageView currencyIconView;
		public TextView currencyView;
		public TextView currencySymbolView;

		public TextView balanceView;
        public TextView tradingBalanceView;
        public TextView fiatPriceView;
        public TextView fiatIncrementView;
		public View containerView;
		public ViewGroup marginView;
		public  ViewGroup marginDetailView;
		public TextView expandMarginButton;
		public TextView marketLabel;
		public TextView marketEqValueView;
		public TextView marketBorrowedValueView;
        public TextView tradingMarketLabel;
        public TextView tradingMarketEqValueView;
        public TextView tradingMarketBorrowedValueView;
		public TextView riskValueView;
		public TextView riskStatusView;
		public ViewGroup marginBottomView;
        public ViewGroup titleView;

		public BalanceHolder(View itemView) {
			super(itemView);
            titleView = (ViewGroup) itemView.findViewById(R.id.titleView);
			containerView =    itemView.findViewById(R.id.containerView);
			currencyIconView =   (ImageView)itemView.findViewById(R.id.currency_icon);
			currencyView =    (TextView)itemView.findViewById(R.id.currency);
			currencySymbolView = (TextView)itemView.findViewById(R.id.currencySymbol);
			balanceView =   (TextView)itemView.findViewById(R.id.balance);
            tradingBalanceView =    (TextView)itemView.findViewById(R.id.balanceTradingMarket);
            fiatPriceView = (TextView)itemView.findViewById(R.id.fiatPrice);
            fiatIncrementView =   (TextView)itemView.findViewById(R.id.fiatIncrement);
   		    marginView =   (ViewGroup) itemView.findViewById(R.id.marginView);
            marginDetailView =    (ViewGroup) itemView.findViewById(R.id.marginDetailView);
            expandMarginButton =   (TextView)itemView.findViewById(R.id.expandMarginButton);
            marketLabel =  (TextView) itemView.findViewById(R.id.marketSubviewLabel);
             marketEqValueView =   (TextView)itemView.findViewById(R.id.marketEqValueLabel);

			marketBorrowedValueView = (TextView)itemView.findViewById(R.id.marketBorrowedValueLabel);
            marginBottomView =   (ViewGroup) itemView.findViewById(R.id.marginBottomView);
            tradingMarketLabel =  (TextView) itemView.findViewById(R.id.tradingMarketSubviewLabel);

			 tradingMarketEqValueView =   (TextView)itemView.findViewById(R.id.trMarketEqValueLabel);
             tradingMarketBorrowedValueView =   (TextView)itemView.findViewById(R.id.trMarketBorrowedValueLabel);
            riskValueView =    (TextView)itemView.findViewById(R.id.riskValueLabel);
			riskStatusView =  (TextView)itemView.findViewById(R.id.riskStatusLabel);
		}
	}

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops tap
     * reports.
     */
    public void setOnBalanceClickListener(OnBalanceClickListener listener) {
        this.listener = listener;
    }
}
