/*
 * An abstract fragment type that joins the ViewFragment base with the ClosePositionView contract
 * and adds no members.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import app.ui.fragment.ViewFragment;
import app.trade.chart.listener.ClosePositionView;

public abstract class ClosePositionRDV5Fragment extends ViewFragment implements ClosePositionView {
}
