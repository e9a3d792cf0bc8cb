package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ContextFragment extends Fragment {
    /**
     * Set from getActivity() in onActivityCreated and set back to null in onDestroy, as long as the
     * bound views of the screens (unbound in onDestroy) may still be given data.
     */
    protected Context hostContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.hostContext = this.getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.hostContext = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public boolean shouldRetainState() {
        return false;
    }
}
