/*
 * Stand-in for the SeekArc library (not served): a seek control handed on to SeekBar, whose
 * listener hears a touch start, progress and a touch end.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekArc extends SeekBar {

    public interface OnSeekArcChangeListener {
        void onStopTrackingTouch(SeekArc seekArc);

        void onStartTrackingTouch(SeekArc seekArc);

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekArcChangeListener(final OnSeekArcChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekArc.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekArc.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekArc.this);
            }
        });
    }
}
