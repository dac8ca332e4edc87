/*
 * Inflates a tip panel that offers to open the settings for the floating fan. The yes button hides
 * the fan settings and the fan layout through FloatWindowManager, then starts
 * SettingQucikCenterActivity. The no button hides only the settings. The checkbox saves to
 * FanPreferences whether the tip should appear again. All visible texts come from string resources
 * and are set once the views are inflated.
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

public class OpertationTipDialog extends LinearLayout {


    private final Context context;
    private TextView titleView;
    private TextView promptMsg;
    private Button yesButton;
    private Button noButton;
    private CheckBox nextTimeCheck;
    private final FanPreferences prefs;

    public OpertationTipDialog(Context context) {
        super(context);
        this.context = context;
        prefs = new FanPreferences(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which the findViewById calls below need.
        LayoutInflater.from(context).inflate(R.layout.dialog_float_operation_tip, this);
        yesButton = (Button) findViewById(R.id.yes_btn);
        noButton = (Button) findViewById(R.id.no_btn);
        promptMsg = (TextView) findViewById(R.id.prompt_msg);
        titleView = (TextView) findViewById(R.id.dialog_title);
        nextTimeCheck = (CheckBox) findViewById(R.id.tip_nexttime);
        nextTimeCheck.setVisibility(VISIBLE);

        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManager.hideFanSetting(context);
                FloatWindowManager.hideFanLayout(context);
                Intent intent = new Intent(context, SettingQucikCenterActivity.class);
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                // SINGLE_TOP reuses the settings activity if it is already on top instead of
                // stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManager.hideFanSetting(context);
            }
        });

        nextTimeCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("test", "setOnClickListener " + nextTimeCheck.isChecked());
                // A checked box means "don't show next time", so the stored value is inverted:
                // checked saves false, unchecked saves true.
                prefs.setOperationTipNeeded(!nextTimeCheck.isChecked());
            }
        });

        // The title shows the app name and the prompt shows the tip message. The button labels set
        // here replace whatever text the layout gave them.
        final String appNameTmpl = getResources().getString(R.string.app_name);
        final String titleStr = getResources().getString(
                R.string.floatwindow_operation_tip_msg);

        final String settingStr = getResources().getString(R.string.settings);
        final String closeStr = getResources().getString(R.string.clean_dialog_close);

        titleView.setText(appNameTmpl);
        promptMsg.setText(titleStr);
        yesButton.setText(settingStr);
        noButton.setText(closeStr);
    }

}
