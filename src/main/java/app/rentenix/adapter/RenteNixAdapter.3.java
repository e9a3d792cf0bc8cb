package app.rentenix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.Candle;
import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Binds trading bots to list rows: price and target labels, profit and loss figures with progress
 * bars, and a line chart of candle closes with entry and stop-loss lines.
 */
public class RenteNixAdapter extends BaseBotAdapter {

    private ArrayList<RenteNix> items;

    private DecimalFormat percentFormat;
    private DecimalFormat amountFormat;
    private DecimalFormat priceFormat;

    private Context context;

    private boolean allLoaded;

    private BotActionListener listener;

    @Override
    public void setListener(BotActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void refreshItem(RenteNix bot) {
        int i = 0;
        if (items != null) {
            for (RenteNix b : items) {
                // Matches by reference, so the bot passed in must be the same instance held in the
                // list, not an equal copy.
                if (b == bot) {
                    break;
                }
                i++;
            }
        }
        notifyItemChanged(i);
    }

    @Override
    public void bindItem(RenteNix bot, RecyclerView.ViewHolder holder, boolean animate) {

        if (holder == null || !(holder instanceof BotViewHolder) || bot == null) {

        } else {
            final double newPrice = bot.getLastPrice();
            final double newOffer = bot.getTakeProfitPrice();

            final BotViewHolder viewHolder = (BotViewHolder) holder;

            // A zero price is treated as not yet loaded, and the label keeps whatever it showed
            // before.
            if (newPrice == 0) {
                // Price not loaded yet
            } else {
                final String priceText = FormatUtils.formatPrice(newPrice);
                // Rebinding with unchanged text does nothing, so repeated refreshes do not replay
                // the fade.
                if (!priceText.equalsIgnoreCase(viewHolder.currentPriceLabel.getText().toString())) {
                    if (viewHolder.currentPriceLabel != null) {
                        if (animate) {
                            // Fades out over 200 ms, swaps the text in the end action, then fades
                            // back in over 200 ms, so the new value appears only while the label
                            // is hidden.
                            viewHolder.currentPriceLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The end action runs after the fade, so the label is checked
                                    // again at that point.
                                    if (viewHolder.currentPriceLabel != null) {
                                        viewHolder.currentPriceLabel.setText(priceText);
                                        viewHolder.currentPriceLabel.animate().setDuration(200).alpha(1).start();
                                    }
                                }
                            }).start();
                        } else {
                            viewHolder.currentPriceLabel.setText(priceText);
                        }
                    }
                }
            }

            if (newOffer == 0) {
                // Offer not loaded yet
            } else {
                final String offerText = FormatUtils.formatPrice(newOffer);
                if (!offerText.equalsIgnoreCase(viewHolder.bidValueLabel.getText().toString())) {
                    if (viewHolder.bidValueLabel != null) {
                        if (animate) {
                            viewHolder.bidValueLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewHolder.bidValueLabel != null) {
                                        viewHolder.bidValueLabel.setText(offerText);
                                        viewHolder.bidValueLabel.animate().setDuration(200).alpha(1).start();
                                    }
                                }
                            }).start();
                        } else {
                            viewHolder.bidValueLabel.setText(offerText);
                        }
                    }
                }
            }

            try {
                int state = bot.getStatus();

                // A status code of -1 means the bot is stopped; stopped bots, and bots missing a
                // price or target, skip the whole profit section and keep their previous figures.
                boolean stopped = state == -1;

                if (newPrice > 0 && newOffer > 0 && !stopped) {

                        double tfChange = bot.getChangeRate();
                        // Arrow shows the sign and the number shows the magnitude with two
                        // decimals, e.g. -0.456 gives "▼0.46".
                        final String profitText = (tfChange >= 0 ? "▲" : "▼") + String.format( AppLocale.locale , "%.2f", Math.abs(tfChange));

                        // The warning shows whenever the magnitude is under 1, whether the value
                        // is positive or negative.
                        if (Math.abs(tfChange) < 1) {
                            viewHolder.currentOpOffsetWarning.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.currentOpOffsetWarning.setVisibility(View.GONE);
                        }

                        if ( viewHolder.currentOpOffsetValue != null && !viewHolder.currentOpOffsetValue.getText().toString().equalsIgnoreCase(profitText) ) {
                            if (animate) {
                                viewHolder.currentOpOffsetValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewHolder.currentOpOffsetValue != null) {
                                            viewHolder.currentOpOffsetValue.setText(profitText);
                                            viewHolder.currentOpOffsetValue.animate().setDuration(200).alpha(1).start();
                                        }
                                    }
                                }).start();
                            } else {
                                viewHolder.currentOpOffsetValue.setText(profitText);
                            }
                        }

                        double difference = bot.getProfitAmount();

                        // Same format as the change rate, e.g. 12.3 gives "▲12.30".
                        final String tsText = (difference >= 0 ? "▲" : "▼") + String.format(AppLocale.locale, "%.2f", Math.abs(difference));

                        if (Math.abs(difference) < 1) {
                            viewHolder.currentOpStopOffsetWarning.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.currentOpStopOffsetWarning.setVisibility(View.GONE);
                        }

                        if ( viewHolder.currentOpStopOffsetValue != null && !viewHolder.currentOpStopOffsetValue.getText().toString().equalsIgnoreCase(tsText) ) {
                            if (animate) {
                                viewHolder.currentOpStopOffsetValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewHolder.currentOpStopOffsetValue != null) {
                                            viewHolder.currentOpStopOffsetValue.setText(tsText);
                                            viewHolder.currentOpStopOffsetValue.animate().setDuration(200).alpha(1).start();
                                        }
                                    }
                                }).start();
                            } else {
                                viewHolder.currentOpStopOffsetValue.setText(tsText);
                            }
                        }

                        double profit = bot.getProfitPercent();

                        // Scales the percentage so 10 percent fills 100 units, then clamps to
                        // 5..100. For example, 2.5 gives 25, 0.1 gives 1 and is raised to 5, and
                        // 15 gives 150 and is capped at 100. The 5 floor keeps a sliver visible
                        // for tiny moves.
                        double pct = (Math.abs(profit) / 10.0) * 100;
                        pct = Math.min( 100 , Math.max(pct, 5) );

                        final String qualifier;

                        // Only one pair of bars is visible at a time; a zero profit counts as
                        // profit.
                        if ( profit >= 0 ) {
                            viewHolder.lossProgressBarAux.setVisibility(View.GONE);
                            viewHolder.lossProgressBar.setVisibility(View.GONE);
                            viewHolder.profitProgressBar.setVisibility(View.VISIBLE);
                            viewHolder.profitProgressBarAux.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.lossProgressBarAux.setVisibility(View.VISIBLE);
                            viewHolder.lossProgressBar.setVisibility(View.VISIBLE);
                            viewHolder.profitProgressBar.setVisibility(View.GONE);
                            viewHolder.profitProgressBarAux.setVisibility(View.GONE);
                        }

                        if (profit >= 0) {
                            qualifier = context.getString(R.string.profit);
                            viewHolder.profitProgressBar.setProgress((float) pct);
                            viewHolder.profitProgressBarAux.setProgress((float) pct);

                            // At 100 percent or more the bar maximum drops from 180 to 170, so a
                            // capped progress of 100 fills a larger share of the bar.
                            if (profit >= 100) {
                                viewHolder.profitProgressBar.setMax(170);
                                viewHolder.profitProgressBarAux.setMax(170);
                            } else if (profit >= 1000) {
                                viewHolder.lossProgressBar.setMax(190);
                                viewHolder.lossProgressBarAux.setMax(190);
                            } else {
                                viewHolder.profitProgressBar.setMax(180);
                                viewHolder.profitProgressBarAux.setMax(180);
                            }

                            // The plus sign is added by hand because the format prints a sign only
                            // for negatives.
                            String text = "+" + String.format(AppLocale.locale, "%.2f", profit) + "%";

                            viewHolder.profitProgressBarAux.setProgressText( text );
                        } else {
                            qualifier = context.getString(R.string.loss);
                            viewHolder.lossProgressBar.setProgress((float) pct);
                            viewHolder.lossProgressBarAux.setProgress((float) pct);

                            if (profit <= -100) {
                                viewHolder.lossProgressBar.setMax(170);
                                viewHolder.lossProgressBarAux.setMax(170);
                            } else if (profit <= -1000) {
                                viewHolder.lossProgressBar.setMax(190);
                                viewHolder.lossProgressBarAux.setMax(190);
                            } else {
                                viewHolder.lossProgressBar.setMax(180);
                                viewHolder.lossProgressBarAux.setMax(180);
                            }

                            // No sign is added here because a negative value already formats with
                            // its minus.
                            String text = String.format(AppLocale.locale, "%.2f", profit) + "%";

                            viewHolder.lossProgressBarAux.setProgressText( text );
                        }

                        viewHolder.profitLossLabel.setText(qualifier);

                }
            } catch ( Exception e ) {

            }
        }


    }

    @Override
    public void setItems(ArrayList<RenteNix> items) {
        // Copies the contents into the existing list instead of replacing it, so the adapter keeps
        // its own list object. Nothing happens if that list was never created.
        if (this.items != null) {
            // A plain set always clears the all-loaded flag; use replaceItems to set it.
            allLoaded = false;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void replaceItems(ArrayList<RenteNix> items, boolean loadedAll) {
        if (this.items != null) {
            allLoaded = loadedAll;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItem(RenteNix bot) {
        items.add(bot);
        // The new bot is appended, so its position is the last index.
        notifyItemInserted(items.size()-1);
    }

    public RenteNix getItem(int position) {
        return items.get(position);
    }

    public void bindChart(RenteNix bot, RecyclerView.ViewHolder holder) {

        if (holder == null  || bot == null) {

        }
        else {
            final BotViewHolder viewHolder = (BotViewHolder) holder;

            final ArrayList<Candle> priceVector = bot.getCandles();

            if (priceVector != null) {
                final LineChart chart = viewHolder.priceChart;

                ArrayList<Entry> yValues = new ArrayList<>();
                float yAxisMin = 999999.0f;
                float yAxisMax = 0;

                int index = 0;
                // Each close becomes one point at x = 0, 1, 2, ... in candle order; candle times
                // are not used.
                for (Candle point : priceVector) {
                    float y = (float) point.getClose();
                    yValues.add(new Entry(index, y));
                    index++;

                    if (y < yAxisMin) {
                        yAxisMin = y;
                    }

                    if (y > yAxisMax) {
                        yAxisMax = y;
                    }
                }

                // create a dataset and give it a type
                LineDataSet set1;

                viewHolder.chartLoadingText.setVisibility(View.GONE);
                chart.setNoDataText("");

                // Reuses the existing dataset when the row already has a chart, so the one-time
                // styling below is applied only when the chart is first built.
                if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                    set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
                    set1.setValues(yValues);
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                } else {

                    set1 = new LineDataSet(yValues, "");

                    set1.setDrawIcons(false);

                    set1.setLineWidth(1.f);
                    set1.setDrawCircleHole(false);
                    set1.setDrawCircles(false);
                    set1.setDrawValues(false);

                    set1.setDrawFilled(true);
                    // Zero offsets let the line and fill reach the edges of the view, since all
                    // labels, axes and the legend are hidden.
                    chart.setViewPortOffsets(0.f, 0.f, 0.f, 0.f);

                    chart.setDescription(null);

                    chart.getAxisLeft().setDrawLabels(false);
                    chart.getAxisRight().setDrawLabels(false);
                    chart.getXAxis().setDrawLabels(false);
                    chart.getLegend().setEnabled(false);
                    chart.setDrawGridBackground(false);
                    // Touch, drag, scale and zoom are all off, so the chart is display-only inside
                    // the list.
                    chart.setTouchEnabled(false);
                    chart.getAxisLeft().setEnabled(true);
                    chart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
                    chart.getXAxis().setDrawAxisLine(false);
                    chart.getAxisLeft().setDrawGridLines(false);
                    chart.getXAxis().setDrawGridLines(false);
                    chart.getAxisRight().setDrawGridLines(false);
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setDoubleTapToZoomEnabled(false);

                    // create a data object with the datasets
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    LineData data = new LineData(dataSets);

                    chart.setData(data);
                }

                boolean positiveTrend = true;
                // The trend compares the last close with the first; an empty list or a single
                // candle counts as positive.
                if (priceVector.size() > 1) {
                    double startValue = priceVector.get(0).getClose();
                    double fvalue = priceVector.get(priceVector.size() - 1).getClose();
                    positiveTrend = fvalue >= startValue;
                }

                if (positiveTrend) {

                    set1.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    if (Utils.getSDKInt() >= 18) {
                        // fill drawable only supported on api level 18 and above
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids);
                        set1.setFillDrawable(drawable);
                    }
                    else {
                        set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    }

                } else {
                    set1.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    if (Utils.getSDKInt() >= 18) {
                        // fill drawable only supported on api level 18 and above
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks);
                        set1.setFillDrawable(drawable);
                    }
                    else {
                        set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    }
                }

                // Limit lines are attached to the right axis even though the variable says left.
                AxisBase leftAxis = chart.getAxisRight();
                // Rows are recycled, so lines from the previously bound bot must be cleared before
                // adding new ones.
                leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

                // Values to mark in the price chart (current entry, and current stoploss)
                try {
                    // Any failure in this block, such as no operation at the current index, skips
                    // the limit lines and the invalidate call, but the chart is still made visible
                    // below.
                    BotOperation operation = bot.getOperations().get(bot.getCurrentOperationIndex());

                    float limit = (float) bot.getOpenPrice();
                    LimitLine entryLimit = new LimitLine(limit);
                    // Buy operations draw the entry line green and sell operations draw it red;
                    // the stop-loss line uses the same colour.
                    if (operation.isBuy()) {
                        entryLimit.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                    } else {
                        entryLimit.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                    }
                    entryLimit.setLineWidth(1f);

                    leftAxis.addLimitLine(entryLimit);

                    limit = (float) bot.getStopLoss();
                    // A stop-loss of zero or less draws no line.
                    if (limit > 0) {
                        LimitLine slLimit = new LimitLine(limit);
                        if (operation.isBuy()) {
                            slLimit.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                        } else {
                            slLimit.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                        }
                        slLimit.setLineWidth(1f);

                        leftAxis.addLimitLine(slLimit);
                    }

                    chart.invalidate();
                } catch ( Exception e ) {

                }
                viewHolder.priceChart.setVisibility(View.VISIBLE);
            } else {
                // Invisible rather than gone, so the row keeps its chart space when there are no
                // candles.
                viewHolder.priceChart.setVisibility(View.INVISIBLE);
            }
        }
    }


}
