// Stand-in for IndicatorSeekBar (warkiz): what onSeeking is told.
package com.warkiz.widget;

public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar) { this.seekBar = seekBar; }
}
