/*
 * Lets the user pick candidate apps to add to the advanced ignore list. The candidates come from
 * AdvancedAppListAct's static whiteList. SelectableAppAdapter reports each toggle through the
 * handler (1 selected, 0 deselected), which keeps selectedCount and the button label in step.
 * Confirming with at least one selection returns the adapter's selected positions as a result with
 * code 10. Leaving without confirming calls setSystem(false) on each selected app in onDestroy.
 */
package com.cydalin.evletro.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.util.FloatingToast;

import java.util.ArrayList;
import java.util.List;

public class AdvancedAppAddListAct extends BaseActivity {
    private String TAG = "AdvancedAppAddListAct";

    private List<ProcessInfo> allApps;
    private List<ProcessInfo> whiteListApps;
    private SelectableAppAdapter adapter;
    private View contentView;
    private Button operateButton;
    private ListView listView;
    private View emptyView;
    private TextView tipsView;
    /**
     * Kept only from handler messages, starting at 0; it is never read back from the adapter, so
     * it stays right only if every toggle sends exactly one message.
     */
    private int selectedCount;

    private boolean confirmed = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0 means an app was deselected and 1 means one was selected. Case 1 falls into
                // default, which only breaks.
                case 0:
                    selectedCount--;
                    updateOperateButton();
                    break;

                case 1:
                    selectedCount++;
                    updateOperateButton();

                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_app_list);
        initToolBar(this, R.string.ignore_list);

        GlobalApp.registerActivity(this);
        PushAgent.getInstance(this).onAppStart();

        initViews();
    }

    private void initViews() {
        // These are the same list objects as AdvancedAppListAct's static fields, so changes made
        // to their items here are seen there.
        allApps = AdvancedAppListAct.whiteList;
        whiteListApps = AdvancedAppListAct.whiteDbList;
        contentView = findViewById(R.id.content);
        contentView.setVisibility(View.VISIBLE);

        operateButton = (Button) findViewById(R.id.whitelist_operate);
        operateButton.setText(R.string.ensure);

        listView = (ListView) findViewById(R.id.white_list);
        emptyView = findViewById(R.id.empty);
        tipsView = (TextView) findViewById(R.id.tips_bar_left);
        tipsView.setText(getString(R.string.advanced_whitelist_tip1));

        adapter = new SelectableAppAdapter(getApplicationContext(), allApps, handler);
        listView.setAdapter(adapter);

        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection, the user gets a tip and stays here.
                if (selectedCount > 0) {
                    // Marks the selection as handed over, so onDestroy leaves the chosen apps
                    // alone.
                    confirmed = true;
                    List<Integer> positions = adapter.getSelectedPositions();

                    Intent intent = new Intent();
                    // The key spelling "postion" must match what
                    // AdvancedAppListAct.onActivityResult reads. The positions index allApps as
                    // the adapter shows it.
                    intent.putIntegerArrayListExtra("postion",
                            (ArrayList<Integer>) positions);
                    // AdvancedAppListAct acts only on result code 10. A plain Back returns no such
                    // code, so nothing is added.
                    AdvancedAppAddListAct.this.setResult(10, intent);

                    finish();
                } else {
                    FloatingToast.showProcessToast(FloatingToast.MODE_DONE,
                            getString(R.string.clear_white_list_add_tips));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs when the screen closes without confirming, for example on Back with apps ticked.
        // Each selected entry in the shared list gets setSystem(false).
        if(selectedCount > 0 && !confirmed) {
            List<Integer> positions = adapter.getSelectedPositions();
            for (int pos : positions) {
                allApps.get(pos).setSystem(false);
            }
        }
    }

    private void updateOperateButton() {
        if (selectedCount > 0) {
            // With three apps selected, the label reads as the ensure string followed by "(3)".
            operateButton.setText(String.format("%s(%d)", getString(R.string.ensure),
                    selectedCount));
        } else {
            operateButton.setText(R.string.ensure);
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
