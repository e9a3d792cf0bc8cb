/*
 * Connects MarginPositionsRDFragment to its inflated layout. The constructor looks up every
 * required view by id, casts it to the field's type and stores it on the fragment. It also wires
 * four click targets to the fragment's click handlers through DebouncingOnClickListener. unbind
 * reverses this by nulling each field it set and detaching the click listeners. It may run only
 * once, because a second call finds target null and throws; the fragment gets this object as the
 * Unbinder from ButterKnife.bind and calls unbind in onDestroyView.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class MarginPositionsRDFragment_ViewBinding implements Unbinder
{

    /**
     * Set in the constructor and cleared in unbind; a null value marks the bindings as already
     * released.
     */
    private MarginPositionsRDFragment target;
    /**
     * Clickable views are kept separately so that unbind can still remove their listeners after
     * the fragment's own fields have been nulled.
     */
    private View addMarginViewButtonView;
    private View removeMarginViewButtonView;
    private View saveMarginViewButtonView;

    /**
     * The close button has no field on the fragment, only a click handler, so this is the only
     * reference to it.
     */
    private View closeTransferMarginViewButtonView;

    public MarginPositionsRDFragment_ViewBinding(MarginPositionsRDFragment target, View source)
    {
        this.target = target;


        // The quoted description goes into the exception raised when the id is missing from the
        // layout or the view has another type, so binding fails at once instead of leaving a null
        // field.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);

        target.mOpenOrdersRecyclerView = Utils.findRequiredViewAsType(source, R.id.openOrdersRecyclerView, "field 'mOpenOrdersRecyclerView'", RecyclerView.class);

        // Bound as a plain View, so no type check is made for this field.
        target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);

        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);

        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);

        target.mVirtualOrdersLabel = Utils.findRequiredViewAsType(source, R.id.virtualOrdersLabel,"field 'mVirtualOrdersLabel'",TextView.class);

        target.mTransferMarginView = Utils.findRequiredViewAsType(source, R.id.transferMarginView,"field 'mTransferMarginView'",ViewGroup.class);
        target.mTransferMarginLoadingView = Utils.findRequiredView(source, R.id.transferMarginLoadingView,"field 'mTransferMarginLoadingView'");
        target.mTransferMarginLoadingImage = Utils.findRequiredViewAsType(source, R.id.transferMarginLoadingImage,"field 'mTransferMarginLoadingImage'",ImageView.class);

        target.mMarginTypesRadioGroup = Utils.findRequiredViewAsType(source, R.id.marginTypesRadioGroup,"field 'mMarginTypesRadioGroup'", RadioGroup.class);

        target.mAssignedMarginValue = Utils.findRequiredViewAsType(source, R.id.assignedMarginValue,"field 'mAssignedMarginValue'",TextView.class );
        target.mAvailableMarginView = Utils.findRequiredViewAsType(source, R.id.availableMarginView,"field 'mAvailableMarginView'",ViewGroup.class );
        target.mAvailableMarginValue = Utils.findRequiredViewAsType(source, R.id.availableMarginValue,"field 'mAvailableMarginValue'",TextView.class );

        target.mMaxRemovableView = Utils.findRequiredViewAsType(source, R.id.maxRemovableView,"field 'mMaxRemovableView'",ViewGroup.class );
        target.mMaxRemovableValue = Utils.findRequiredViewAsType(source, R.id.maxRemovableValue,"field 'mMaxRemovableValue'",TextView.class );
        target.mMarginAmount = Utils.findRequiredViewAsType(source, R.id.marginAmount, "field 'mMarginAmount'", EditText.class);
        target.mMarginValueCoin = Utils.findRequiredViewAsType(source, R.id.marginValueCoin, "field 'mMarginValueCoin'", TextView.class);

        target.mTransferMarginTypeView = Utils.findRequiredViewAsType(source, R.id.transferMarginTypeView, "field 'mTransferMarginTypeView'", ViewGroup.class);

        // The view is found without a cast first, so the same untyped reference can be stored for
        // unbinding and given the click listener. castView then checks the type for the fragment's
        // field.
        View addMarginButton = Utils.findRequiredView(source, R.id.addMarginViewButton, "field 'mAddMarginViewButton' and method 'onAddMarginButtonClicked'");
        target.mAddMarginViewButton = Utils.castView(addMarginButton, R.id.addMarginViewButton, "field 'mAddMarginViewButton'", TextView.class);
        addMarginViewButtonView = addMarginButton;
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to doClick,
        // so one tap does not run the handler twice.
        addMarginButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                // The listener captures target, so clicks reach the fragment until unbind removes
                // this listener.
                target.onAddMarginButtonClicked();
            }
        });

        View removeMarginButton = Utils.findRequiredView(source, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton' and method 'onRemoveMarginButtonClicked'");
        target.mRemoveMarginViewButton = Utils.castView(removeMarginButton, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton'", TextView.class);
        removeMarginViewButtonView = removeMarginButton;
        removeMarginButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onRemoveMarginButtonClicked();
            }
        });

        View saveMarginButton = Utils.findRequiredView(source, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton' and method 'onSaveMarginButtonClicked'");
        target.mSaveMarginViewButton = Utils.castView(saveMarginButton, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton'", TextView.class);
        saveMarginViewButtonView = saveMarginButton;
        saveMarginButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onSaveMarginButtonClicked();
            }
        });

        // brokerOrderInfoView is not bound here; only its container is, so the card field keeps
        // its value across unbind.
        target.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.brokerOrderInfoContainerView,"field 'mBrokerOrderInfoContainerView'", ViewGroup.class);

        // The description names only the method, because the fragment has no field for this
        // button.
        View closeTransferMarginButton = Utils.findRequiredView(source, R.id.closeTransferMarginViewButton, "method 'onCloseTransferMarginViewButtonClicked'");
        closeTransferMarginViewButtonView = closeTransferMarginButton;
        closeTransferMarginButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onCloseTransferMarginViewButtonClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        MarginPositionsRDFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // target is cleared before the fields so that the object is marked released even if a
        // later statement throws.
        this.target = null;

        // Every field set in the constructor is nulled here, which is why the fragment's view
        // callbacks check for null before touching views.
        target.mSwipeRefreshLayout = null;

        target.mOpenOrdersRecyclerView = null;

        target.mLoadingView = null;
        target.mLoadingImage = null;

        target.mErrorView = null;
        target.mErrorText = null;

        target.mEmptyView = null;
        target.mEmptyText = null;

        target.mVirtualOrdersLabel = null;

        target.mTransferMarginView = null;
        target.mTransferMarginLoadingView = null;
        target.mTransferMarginLoadingImage = null;

        target.mMarginTypesRadioGroup = null;

        target.mAssignedMarginValue = null;
        target.mAvailableMarginView = null;
        target.mAvailableMarginValue = null;
        target.mMaxRemovableView = null;
        target.mMaxRemovableValue = null;
        target.mMarginAmount = null;
        target.mMarginValueCoin = null;
        target.mTransferMarginTypeView = null;
        target.mAddMarginViewButton = null;
        target.mRemoveMarginViewButton = null;
        target.mSaveMarginViewButton = null;

        target.mBrokerOrderInfoContainerView = null;

        // Listeners are detached so the views no longer hold the anonymous listeners that
        // reference the fragment. The stored view references are then dropped.
        addMarginViewButtonView.setOnClickListener(null);
        addMarginViewButtonView = null;

        removeMarginViewButtonView.setOnClickListener(null);
        removeMarginViewButtonView = null;

        saveMarginViewButtonView.setOnClickListener(null);
        saveMarginViewButtonView = null;

        closeTransferMarginViewButtonView.setOnClickListener(null);
        closeTransferMarginViewButtonView = null;
    }
}
