/*
 * Abstract base for a progress screen used during an erase job. onCreate inflates the working
 * layout, sets the toolbar title, reads the "data" list and "type" extras, binds the progress
 * views and starts two endlessly rotating spinner images. As its last step it calls startWork, so
 * subclasses find items, workType and every view ready. startWork runs synchronously on the main
 * thread inside onCreate.
 */
package com.cydalin.evletro;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.process.ui.ProTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWorkingActivity extends BaseActivity implements View.OnClickListener {

    protected String tag = "BaseWorkingActivity";

    /**
     * The empty list is replaced in onCreate by the "data" extra. It becomes null if the intent
     * carries no such extra.
     */
    protected List<VideoFolder> items = new ArrayList<VideoFolder>();

    /**
     * The "type" intent extra, 0 when absent. This class only stores it.
     */
    protected int workType;

    protected View percentLayout;
    protected ImageView doneImage;
    protected ProTextView percentText;
    protected Button eraseButton;
    protected ImageView spinnerImage1, spinnerImage2;
    protected Animation rotateAnim1, rotateAnim2;
    protected TextView tipsText;
    protected int progressValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initToolBar and the view lookups, which both search this
        // layout.
        setContentView(R.layout.activity_earse_working);

        initToolBar(this, R.string.earse);

        PushAgent.getInstance(this).onAppStart();
        // The cast to List is checked at runtime, but the element type is not. A non-list extra
        // fails here, while wrong element types fail only when an item is read.
        items = (List<VideoFolder>) getIntent().getSerializableExtra("data");
        workType = getIntent().getIntExtra("type", 0);

        percentLayout = (LinearLayout) findViewById(R.id.ll_earse_working_percent);

        doneImage = (ImageView) findViewById(R.id.iv_earse_working_done);
        tipsText = (TextView) findViewById(R.id.tv_earse_working_tips);
        percentText = (ProTextView) findViewById(R.id.tv_pb_percent);
        eraseButton = (Button) findViewById(R.id.earse_button);
        eraseButton.setOnClickListener(this);

        spinnerImage1 = (ImageView) findViewById(R.id.iv_earse_working_pb1);
        spinnerImage2 = (ImageView) findViewById(R.id.iv_earse_working_pb2);

        // Rotation is around the image's own center (0.5 of its width and height), one full turn
        // per 1000 ms at constant speed, repeating forever. fillAfter keeps the last angle if the
        // animation ends.
        rotateAnim1 = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
        rotateAnim1.setInterpolator(new LinearInterpolator());
        rotateAnim1.setDuration(1000);// 设置动画持续时间
        rotateAnim1.setRepeatCount(Animation.INFINITE);
        rotateAnim1.setFillAfter(true);
        spinnerImage1.startAnimation(rotateAnim1);

        rotateAnim2 = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
        rotateAnim2.setInterpolator(new LinearInterpolator());
        rotateAnim2.setDuration(1000);
        rotateAnim2.setRepeatCount(Animation.INFINITE);
        rotateAnim2.setFillAfter(true);
        spinnerImage2.startAnimation(rotateAnim2);

        // Called last, so every view, both animations and the intent data are in place before
        // subclass work begins.
        startWork();
    }

    /**
     * Subclasses implement the actual work here and drive percentText, doneImage, tipsText and the
     * spinners from it.
     */
    protected abstract void startWork();
}
