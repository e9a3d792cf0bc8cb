// Stand-in for IndicatorSeekBar (warkiz): the bubble above the thumb that shows the progress.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Indicator {
    private final TextView mContent;

    public Indicator(Context context) {
        mContent = new TextView(context);
        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(Color.WHITE);
        mContent.setBackgroundColor(Color.DKGRAY);
    }

    public View getContentView() { return mContent; }

    void setText(String text) { mContent.setText(text); }
}
