/*
 * Guide screen in front of AdvancedAppListAct. It receives the candidate list and the ignore list
 * as intent extras. When the setting button is pressed, it reports an event and passes both lists
 * on unchanged under the same keys. It then finishes, so Back from the list screen skips this
 * guide.
 */
package com.cydalin.evletro.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.EventReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvancedWhiteListGuideAct extends BaseActivity implements
        View.OnClickListener {
    private String TAG = "AdvancedWhiteListGuideAct";
    private Button settingButton;
    /**
     * These empty lists are replaced in onCreate by the intent extras; a missing extra makes the
     * field null.
     */
    public List<ProcessInfo> whiteList = new ArrayList<ProcessInfo>();
    public List<ProcessInfo> whiteDbList = new ArrayList<ProcessInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_white_list_guide);

        PushAgent.getInstance(this).onAppStart();

        settingButton = (Button) findViewById(R.id.setting);
        settingButton.setOnClickListener(this);
        whiteList = (List<ProcessInfo>) getIntent().getSerializableExtra("whiteData");
        whiteDbList = (List<ProcessInfo>) getIntent().getSerializableExtra("whiteDbData");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                EventReporter.getInstance().reportSameValueEvent("AdvancedBoost",
                        "click_white_guide_person");

                Intent intent = new Intent(this, AdvancedAppListAct.class);
                // The keys must match those read in AdvancedAppListAct.initViews. The casts let
                // the lists be passed to putExtra as Serializable values.
                intent.putExtra("whiteDbData",(Serializable) whiteDbList);
                intent.putExtra("whiteData",(Serializable) whiteList);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
