package com.zalvelio.forbittrex.modules.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose "even if unchanged" listener hears every selection, including a pick of the item
 * already selected, which a plain Spinner swallows.
 */
public class CustomSelectableSpinner extends AppCompatSpinner {

    private AdapterView.OnItemSelectedListener evenIfUnchangedListener;

    public CustomSelectableSpinner(Context context) {
        super(context);
    }

    public CustomSelectableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSelectableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.evenIfUnchangedListener = listener;
        setOnItemSelectedListener(listener);
    }

    @Override
    public void setSelection(int position) {
        boolean unchanged = position == getSelectedItemPosition();
        super.setSelection(position);
        // Spinner fires no event when the same item is picked again; report it here.
        if (unchanged && evenIfUnchangedListener != null) {
            evenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
