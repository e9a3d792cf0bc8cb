/*
 * Caches one inflated root view so that createRootView returns the same View whenever the
 * fragment's view is built again. onDestroyView drops that view and resets viewCreated, so the
 * next call inflates a fresh one.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewFragment extends ContextFragment {

    public boolean viewCreated;
    private View rootView;

    public ViewFragment() {
        viewCreated = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null)
            rootView = null;
        viewCreated = false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // Inflates the layout once and detaches the cached view from its old parent on reuse
    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResource) {
        if (rootView == null) {
            // No parent is passed, so the view is not attached here and the layout attributes on
            // its root element are not turned into layout params.
            rootView = inflater.inflate(layoutResource, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }
}
