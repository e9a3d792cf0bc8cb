package app.balance.adapter;

import android.content.Context;

import app.exchange.model.AssetBalance;

import java.util.ArrayList;

/** The cross-margin wallet list: the margin balance rows, refilled through updateItems. */
public class CrossMarginAdapter extends MarginBalanceAdapter {

    public CrossMarginAdapter(Context context, ArrayList<AssetBalance> items, String currency) {
        super(context, items, currency);
    }

    public void updateItems(ArrayList<AssetBalance> items) {
        replaceItems(items);
    }
}
