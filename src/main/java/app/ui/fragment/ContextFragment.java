package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ContextFragment extends Fragment {
    /**
     * Set from dd() in Ud and set back to null in fe, so it is null outside that span.
     */
    protected Context hostContext;

    @Override
    public void Ud(Bundle savedInstanceState) {
        super.Ud(savedInstanceState);
        this.hostContext = this.dd();
    }

    @Override
    public void fe() {
        super.fe();
        this.hostContext = null;
    }

    @Override
    public void ke(boolean hidden) {
        super.ke(hidden);
    }

    public boolean shouldRetainState() {
        return false;
    }
}
