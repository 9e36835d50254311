/*
 * Stand-in for the SeekArc library (not served): a seek control handed on to SeekBar, whose
 * listener hears a touch start, progress and a touch end.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekArc extends SeekBar {

    public interface a_2 {
        // A touch ended.
        void a(SeekArc seekArc);

        // A touch started.
        void b(SeekArc seekArc);

        void a(SeekArc seekArc, int progress, boolean fromUser);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekArcChangeListener(final a_2 listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.a(SeekArc.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.b(SeekArc.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.a(SeekArc.this);
            }
        });
    }
}
