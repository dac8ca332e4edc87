/*
 * Builds the floating operation-tip dialog as a LinearLayout that inflates its layout into itself
 * and wires three controls. The confirm button hides both fan windows and opens the quick-center
 * settings screen, the close button hides only the fan setting window, and the checkbox records in
 * FanPreferences whether the tip should appear again. All texts are set from string resources
 * once, during construction.
 */
package com.cydalin.evletro.floatwindow.fan;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.floatwindow.FloatWindowManager;
import com.cydalin.evletro.setting.SettingQucikCenterActivity;

/**
 * 操作提示对话框
 */

public class FloatOperationTip extends LinearLayout
{
    // context
    private Context context; // context
    // 对话框控件
    private Button noButton;  // 取消按钮
    private Button yesButton; // 确定按钮
    private TextView promptText; // 内容文本
    private TextView titleText;  // 标题文本
    /**
     * Checked means the tip should not be shown again; its state is saved on every click.
     */
    private CheckBox nextTimeBox;
    private FanPreferences settings;
    
    public FloatOperationTip(Context context)
    {
        super(context);

        // 保存context
        this.context = context;
        this.settings = new FanPreferences(context);
        // 初始化控件
        initViews();
    }
    
    /**
     * 初始化控件
     */
    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dialog_float_operation_tip, this);
        yesButton = (Button)findViewById(R.id.yes_btn);
        noButton = (Button)findViewById(R.id.no_btn);
        promptText = (TextView)findViewById(R.id.prompt_msg);
        titleText = (TextView)findViewById(R.id.dialog_title);
        nextTimeBox = (CheckBox)findViewById(R.id.tip_nexttime);
        nextTimeBox.setVisibility(VISIBLE);

        // 设置确认按钮
        yesButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 跳转到快捷中心设置界面
                FloatWindowManager.hideFanSetting(context);
                FloatWindowManager.hideFanLayout(context);
                Intent intent = new Intent(context, SettingQucikCenterActivity.class);
                // NEW_TASK lets the activity start from a non-Activity context; SINGLE_TOP reuses
                // the settings screen if it is already on top instead of stacking a copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });

        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the confirm button, this does not call hideFanLayout.
                FloatWindowManager.hideFanSetting(context);
            }
        });

        nextTimeBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("test", "setOnClickListener "+nextTimeBox.isChecked());
                // Inverted: checking the box stores false for operation-tip-needed and unchecking
                // stores true, so the last click decides.
                settings.setOperationTipNeeded(!nextTimeBox.isChecked());
            }
        });

        String title = getResources().getString(R.string.app_name);
        String msg = getResources().getString(R.string.floatwindow_operation_tip_msg);
        // The confirm button is labelled with the settings string, matching the screen it opens.
        String ok = getResources().getString(R.string.settings);
        String cancel = getResources().getString(R.string.clean_dialog_close);
        // 设置标题
        titleText.setText(title);
        // 设置显示内容
        promptText.setText(msg);
        // 设置按钮文字
        yesButton.setText(ok);
        noButton.setText(cancel);
    }
}
