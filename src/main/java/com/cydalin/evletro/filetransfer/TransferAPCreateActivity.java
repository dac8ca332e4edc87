/*
 * Runs a full-screen sequence that switches on this device's Wi-Fi hotspot with the configuration
 * from NetworkUtil.getApConfiguration and shows its progress. onCreate first switches off any
 * hotspot that is enabled or enabling, then startCreating fades the images in. When that fade
 * ends, the hotspot is switched on and message 0 starts the rotation. When the mid image's
 * rotation ends, the hotspot state picks message 2 (success) or 3 (failure). Success cross-fades
 * to the done view and, 1300 ms later, message 4 opens TransferMainActivity; failure offers a
 * retry that starts again from startCreating.
 */
package com.cydalin.evletro.filetransfer;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.anim.AnimationEndListener;
import com.cydalin.evletro.filetransfer.support.WifiApManager;
import com.cydalin.evletro.filetransfer.support.WifiApState;
import com.cydalin.evletro.util.NetworkUtil;

import java.lang.ref.WeakReference;

/**
 * Views, apManager and wifiConfig are all set in onCreate and must exist before any animation
 * listener or handler message runs, since those call into them.
 */
public class TransferAPCreateActivity extends BaseActivity {
    private RelativeLayout inHandLayout;
    private RelativeLayout inProgressLayout;
    private RelativeLayout doneLayout;
    private RelativeLayout failedLayout;
    private ImageView midImage;
    private ImageView outImage;
    private TextView tipsText;
    private ImageButton cancelButton;
    private WifiApManager apManager;
    private WifiConfiguration wifiConfig;
    /**
     * Every step change goes through this handler by message code: 0 starts the rotation, 2 shows
     * success, 3 shows failure and 4 opens the main transfer screen.
     */
    private final Handler handler = new CreateHandler(this);

    /**
     * Called on both outcomes so the repeating rotations stop before the success or failure views
     * appear.
     */
    private void stopAnimations() {
        midImage.clearAnimation();
        outImage.clearAnimation();
    }

    /**
     * Starts each attempt, from onCreate and from the retry tap. The one-second fade from 0 to 1
     * is shared by both images, and only its end switches the hotspot on, so the request waits
     * until the fade has finished.
     */
    private void startCreating() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The hotspot request is issued before message 0, so the roughly six-second
                // rotation that follows gives the hotspot time to start before its state is read.
                enableAp();
                handler.sendEmptyMessage(0);
            }
        });
        midImage.setAnimation(alphaAnimation);
        outImage.setAnimation(alphaAnimation);

        // Undoes what showFailed set up: the failure view is hidden, the in-progress view is shown
        // again and the retry click is removed, so a tap on the tips cannot start a second
        // attempt.
        failedLayout.setVisibility(View.GONE);
        inHandLayout.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(getResources().getString(R.string.apcreating_traffic_tips));
        tipsText.setOnClickListener(null);

        alphaAnimation.start();
    }

    private void enableAp() {
        // Only the request is made here; the outcome is read later, when the mid image's rotation
        // ends.
        apManager.setHotspotEnabled(wifiConfig, true);
        handler.sendEmptyMessage(1);
    }

    /**
     * Shown when the rotation ends in any state other than enabled. The tips text becomes a retry
     * button whose tap reruns startCreating, which removes this listener again.
     */
    private void showFailed() {
        stopAnimations();
        inHandLayout.setVisibility(View.GONE);

        failedLayout.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(getString(R.string.try_again));
        tipsText.setTextSize(20);
        tipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCreating();
            }
        });
    }

    /**
     * Cross-fades over one second: the in-progress view dims from 1 to 0.1 while the done view
     * rises from 0.1 to 1. When the done fade ends, the in-progress view is taken out of the
     * layout.
     */
    private void showSuccess() {
        stopAnimations();
        final AlphaAnimation animationInHand = new AlphaAnimation(1f, 0.1f);
        animationInHand.setDuration(1000);
        animationInHand.setFillAfter(true);
        final AlphaAnimation animationDone = new AlphaAnimation(0.1f, 1f);
        animationDone.setDuration(1000);
        animationDone.setFillAfter(true);
        animationDone.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                inProgressLayout.clearAnimation();
                inProgressLayout.setVisibility(View.GONE);
            }
        });

        doneLayout.setVisibility(View.VISIBLE);
        inProgressLayout.startAnimation(animationInHand);
        doneLayout.startAnimation(animationDone);

        tipsText.setVisibility(View.VISIBLE);
        // The SSID of wifiConfig is formatted into the success text.
        tipsText.setText(getResources().getString(R.string.apcreated, wifiConfig.SSID));
        // Message 4 fires 1300 ms later, just after the one-second cross-fade; the cancel button
        // removes it, so a cancelled screen does not also open the next screen.
        handler.sendEmptyMessageDelayed(4, 1300);
    }

    /**
     * Two counter-rotating spins on the mid and outer images, each 2000 ms with repeat count 2, so
     * three turns take about 6000 ms. Only the mid image's spin has a listener, so the outcome is
     * decided once per attempt.
     */
    protected void startRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(2);
        rotateAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The state is read once the spin ends: enabled sends message 2, while failed,
                // enabling or any other state sends message 3, so a hotspot that is still starting
                // after the spin counts as a failure.
                if (apManager.getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED) {
                    handler.sendEmptyMessage(2);
                } else if (apManager.getWifiApState() == WifiApState.WIFI_AP_STATE_FAILED){
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        midImage.startAnimation(rotateAnimation);

        RotateAnimation reverseAnimation = new RotateAnimation(0, -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(2000);
        reverseAnimation.setFillAfter(true);
        reverseAnimation.setRepeatCount(2);
        outImage.startAnimation(reverseAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature comes before setContentView, because window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_apcreate);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inHandLayout = (RelativeLayout) findViewById(R.id.rl_transfer_apcreate_inhand);
        inProgressLayout = (RelativeLayout) findViewById(R.id.rl_transfer_apcreate_inprogress);
        doneLayout = (RelativeLayout) findViewById(R.id.rl_transfer_apcreate_done);
        failedLayout = (RelativeLayout) findViewById(R.id.rl_transfer_apcreate_failed);
        midImage = (ImageView) findViewById(R.id.iv_transfer_apcreate_mid);
        outImage = (ImageView) findViewById(R.id.iv_transfer_apcreate_out);
        ImageView doneImage = (ImageView) findViewById(R.id.iv_transfer_apcreate_done);
        TextView statusText = (TextView) findViewById(R.id.tv_transfer_apcreate_status);
        tipsText = (TextView) findViewById(R.id.tv_transfer_apcreate_tips);
        cancelButton = (ImageButton) findViewById(R.id.imgbtn_transfer_apcreate_cancel);
        // The result reflects the hotspot state when the user cancels: RESULT_OK if it is already
        // enabled, even before message 4 has run, and otherwise RESULT_CANCELED.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (apManager.getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                handler.removeMessages(4);
                finish();
            }
        });

        wifiConfig = NetworkUtil.getApConfiguration();
        apManager = new WifiApManager(this);
        // A hotspot that is already on or starting is switched off first, so the attempt started
        // below begins from a stopped hotspot.
        if (apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLED) ||
                apManager.getWifiApState().equals(WifiApState.WIFI_AP_STATE_ENABLING)) {
        	apManager.setHotspotEnabled(wifiConfig, false);
        }

        startCreating();
    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages such as the
     * delayed message 4 do not keep a destroyed activity alive; once the activity is collected,
     * each message is dropped.
     */
    static class CreateHandler extends Handler {

        private final WeakReference<TransferAPCreateActivity> activityRef;

        public CreateHandler(TransferAPCreateActivity ap) {
            activityRef = new WeakReference<TransferAPCreateActivity>(ap);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final TransferAPCreateActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Codes with no case, such as the 1 sent by enableAp, match nothing here and do
            // nothing.
            switch (msg.what) {
                case 0: //开始创建热点
                    activity.startRotateAnimation();
                    break;

                case 2: //热点创建成功
                    activity.showSuccess();
                    break;

                case 3: //热点创建失败
                    activity.showFailed();
                    break;

                case 4: //转到TransferMainActivity
                    // Left by Back during the success fade: the user cancelled.
                    if (activity.isFinishing()) {
                        break;
                    }
                    // The from_where extra set to ap_create marks this screen as the source; this
                    // screen then finishes, so Back does not return to it.
                    Intent intent = new Intent(activity, TransferMainActivity.class);
                    intent.putExtra("from_where", "ap_create");
                    activity.startActivity(intent);
                    activityRef.get().finish();
                    break;
            }
        }
    }
}
