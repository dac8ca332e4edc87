/*
 * Compound row for one optimization step: it inflates item_optimize into itself and switches
 * between a spinning loading circle and a check box. The texts are recolored once the step is
 * checked, and the number text is built from a format string.
 */
package com.cydalin.evletro.process.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class OptimizeItemView extends LinearLayout {
    public OptimizeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_optimize, this);
        loadingCircleImageView =  (ImageView) findViewById(R.id.lodingCircle);
        checkBoxImageView = (ImageView) findViewById(R.id.checkBox);
        optNameTextView = (TextView) findViewById(R.id.tv_opt_name);
        numberTextView = (TextView) findViewById(R.id.tv_opt_number);
    }

    private ImageView loadingCircleImageView;
    private ImageView checkBoxImageView;
    private TextView optNameTextView;
    private TextView numberTextView;

    private Context context;

    /**
     * Shows the circle with the process_rotate animation at a linear rate and hides the check box,
     * which showChecked reverses.
     */
    public void showLoading() {
        loadingCircleImageView.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.process_rotate);
        animation.setInterpolator(new LinearInterpolator());
        loadingCircleImageView.startAnimation(animation);
        checkBoxImageView.setVisibility(GONE);
    }

    public void showChecked() {
        // The animation is cleared before hiding so the circle stops spinning. Then the name turns
        // blue and the number golden.
        loadingCircleImageView.clearAnimation();
        loadingCircleImageView.setVisibility(GONE);
        checkBoxImageView.setVisibility(VISIBLE);
        int blue = getResources().getColor(R.color.common_blue_main);
        int orange = getResources().getColor(R.color.common_tv_golden);
        optNameTextView.setTextColor(blue);
        numberTextView.setTextColor(orange);
    }

    public void setOptName(String name) {
        optNameTextView.setText(name);
    }

    /**
     * formatNumber needs one placeholder, so "%s items" with "5" shows "5 items".
     */
    public void setNumberText(String formatNumber, String number) {
        String text = String.format(formatNumber, number);
        numberTextView.setText(text);
    }
}
