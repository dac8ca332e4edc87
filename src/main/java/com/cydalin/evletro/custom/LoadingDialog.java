/*
 * Shows a loading dialog that cannot be cancelled by the user and whose layout is chosen in
 * onCreate from the mode passed to the constructor. Modes 0 and 2 use the same loading layout, and
 * mode 2 also changes its label to a waiting-for-server message. For those two modes an image in
 * the layout then gets an endless wave animation. Any other mode sets no content view and starts
 * no animation.
 */
package com.cydalin.evletro.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class LoadingDialog extends Dialog {
    
    private final int mode;
    private final Context context;
    
    private ImageView eyeView;

    public LoadingDialog(Context context, int mode) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.mode = mode;
    }
    
    // Only modes 0 and 2 show the animated loading view
    private void startWaveAnimation() {
        // The view lookup below depends on the layout that onCreate sets for these same two modes,
        // so this condition has to match the cases in that switch.
        if (mode == 0 || mode == 2) {
            eyeView = (ImageView) findViewById(R.id.iv_droid_eye);
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.wave);
            animation.setRepeatCount(Animation.INFINITE);
            // Together with INFINITE repeats, REVERSE makes the wave play forward, then backward,
            // and so on until the view is cleared.
            animation.setRepeatMode(Animation.REVERSE);
            eyeView.startAnimation(animation);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch(mode){
        case 0:
            setContentView(R.layout.process_loading_view1);
            break;
        case 2:
            setContentView(R.layout.process_loading_view1);
            TextView view=(TextView) findViewById(R.id.tv_loading);
            view.setText(R.string.account_waiting_server_response);
            break;
        }     
        // This must come after setContentView, because startWaveAnimation finds the image inside
        // the layout that was just set.
        startWaveAnimation();
        // Back presses and outside taps do not close the dialog, so the code that shows it must
        // dismiss it itself.
        setCancelable(false); 
    }
}
