/*
 * Picker page listing apps that can be added to the white list. It works on the static candidate
 * list owned by WhiteListAct and counts selections from handler messages sent by WhiteAppAdapter.
 * On confirm it returns the selected positions to WhiteListAct with result code 10 under the key
 * postion. If the page closes without confirming, the selected candidates have their system flag
 * reset.
 */
package com.cydalin.evletro.setting.whitelist;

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

/**
 * @ClassName: WhiteAppAddListAct
 * @Description: 白名单添加列表
 */
public class WhiteAppAddListAct extends BaseActivity {

    private ListView listView;
    private View emptyView;
    private View contentView;
    private TextView tipsText;

    private Button operateButton;
    private WhiteAppAdapter adapter;

    /**
     * Number of rows currently selected. The confirm button shows it and refuses to return while
     * it is zero.
     */
    private int selectedCount;

    private List<ProcessInfo> candidateApps;// 可添加项列表
    private List<ProcessInfo> whiteApps;

    private String pageName = "WhiteAppAddListAct";
    private boolean confirmed = false;

    /**
     * Handles messages on the thread that built the activity. Message 1 raises the count and
     * message 0 lowers it, and both relabel the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // 移除数据勾选未删除后，选项降一
                selectedCount--;
                refreshOperateButton();
                break;
            case 1:
                // 每个数据添加后，选项加
                selectedCount++;
                refreshOperateButton();
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_app_list);
        GlobalApp.registerActivity(this);
        PushAgent.getInstance(this).onAppStart();
        initViews();
    }

    private void initViews() {
        // Same list object as WhiteListAct.toAddApps, so the positions returned later index into
        // the list that WhiteListAct reads.
        candidateApps = WhiteListAct.toAddApps;
        whiteApps = WhiteListAct.whiteApps;
        contentView = (View) findViewById(R.id.content);
        contentView.setVisibility(View.VISIBLE);

        operateButton = (Button) findViewById(R.id.whitelist_operate);
        operateButton.setText(R.string.ensure);
        initToolBar(WhiteAppAddListAct.this, R.string.process_game_add);

        listView = (ListView) findViewById(R.id.white_list);
        emptyView = (View) findViewById(R.id.empty);
        tipsText = (TextView) findViewById(R.id.tips_bar_left);
        tipsText.setText(getString(R.string.app_can_add) + candidateApps.size());
        adapter = new WhiteAppAdapter(getApplicationContext(), candidateApps, handler);
        listView.setAdapter(adapter);

        operateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedCount > 0) {
                    confirmed = true;
                    List<Integer> postions = adapter.getSelectedPositions();
                    Intent intent = new Intent();
                    // The cast needs getSelectedPositions to return an ArrayList, or it throws
                    // ClassCastException. The key and result code 10 must match what
                    // WhiteListAct.onActivityResult reads.
                    intent.putIntegerArrayListExtra("postion", (ArrayList<Integer>) postions);
                    setResult(10, intent);
                    finish();
                } else {
                    FloatingToast.showProcessToast(FloatingToast.MODE_DONE, getString(R.string.clear_white_list_add_tips));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without confirming sets the system flag of each selected candidate to false, the
        // same value WhiteListAct sets on candidates it does add.
        if (selectedCount > 0 && !confirmed) {
            List<Integer> postions = adapter.getSelectedPositions();
            for (int position : postions) {
                candidateApps.get(position).setSystem(false);
            }
        }
    }

    private void refreshOperateButton() {
        if (selectedCount > 0) {
            // With 3 selected, the button reads the ensure label followed by (3).
            operateButton.setText(String.format("%s(%d)", getString(R.string.ensure), selectedCount));
        } else {
            operateButton.setText(R.string.ensure);
        }
    }

}
