/*
 * Stand-in for the mobile ads SDK's banner view (the ads SDK is not served): loading a request
 * shows a plain grey "Ad" placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads a banner.
    public void a(c_2 request) {
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
    }
}
