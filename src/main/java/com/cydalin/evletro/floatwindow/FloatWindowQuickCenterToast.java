/*
 * A toast-style view with four background drawables and a helper that picks one of them at random.
 */
package com.cydalin.evletro.floatwindow;

import android.content.Context;
import android.widget.LinearLayout;

import com.cydalin.evletro.R;

import java.util.Random;

public class FloatWindowQuickCenterToast extends LinearLayout {

    private final int[] bgIds = {R.drawable.toast_bg_1,
            R.drawable.toast_bg_2,
            R.drawable.toast_bg_3,
            R.drawable.toast_bg_4};

    private final Random random = new Random();

    public FloatWindowQuickCenterToast(Context context) {
        super(context);

    }

    private int getBgId() {
        // Math.abs after the remainder keeps the index in 0..3, since a negative nextInt gives a
        // remainder from -3 to 0.
        int r = Math.abs(random.nextInt() % bgIds.length);
        return bgIds[r];
    }

}
