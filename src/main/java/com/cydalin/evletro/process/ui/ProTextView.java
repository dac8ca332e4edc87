/*
 * Text view that, when inflated from XML, replaces its typeface with the one
 * BoostUtils.loadTypeface returns for its context.
 */
package com.cydalin.evletro.process.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydalin.evletro.util.BoostUtils;

public class ProTextView extends TextView {
    public ProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = BoostUtils.loadTypeface(context);
        this.setTypeface(typeface);
    }
}
