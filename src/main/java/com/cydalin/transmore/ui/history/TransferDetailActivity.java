package com.cydalin.transmore.ui.history;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TransferFile;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Report of one history entry: the files of the transfer a row names (key_superid, on the page
 * key_transfer_type, from the device key_title) with their states. The delete menu item opens a
 * confirmation dialog; confirm passes the remove-file choice to fileOperator.
 */
public class TransferDetailActivity extends BaseActivity
        implements TransferOperator.Callback, View.OnClickListener {

    private TransferOperator fileOperator = new TransferOperator();
    DialogHelper dialogHolder;
    private final List<Object> items = new ArrayList<>();
    private TransferListAdapter adapter;
    private String superId;

    @Override
    public void initView() {
        appComponent.inject(this);
    }

    @Override
    public void initFragments() {

    }

    @Override
    public void loadData() {
        /**注册**/
        EventBus.getDefault().register(this);
        initToolBar(this, 0);
        toolbar.setTitle(getIntent().getStringExtra("key_title"));
        superId = getIntent().getStringExtra("key_superid");
        // Every record of that transfer on its page is this entry; the newest one lists the files.
        for (TaskDBInfo record : TransferOperator.records(getIntent().getIntExtra("key_transfer_type", 0) == 1)) {
            if (String.valueOf(record.id).equals(superId)) {
                if (items.isEmpty()) {
                    items.addAll(TransferOperator.entry(this, record));
                }
                fileOperator.add(record);
            }
        }
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferListAdapter(this, items);
        list.setAdapter(adapter);
        findViewById(R.id.layout_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel does nothing here apart from the dismiss after the switch.
            case R.id.button_cancel:
                break;
            case R.id.button_confirm:

                // Both guards return before the dismiss below, because there is no dialog to read
                // or close.
                if (dialogHolder == null)
                    return;
                if (dialogHolder.dialog == null)
                    return;

                CheckBox checkBox = dialogHolder.dialog.findViewById(R.id.checkbox_is_remove_file);
                boolean isDelFile = checkBox.isChecked();

                Logger.log("isDelFile :" + isDelFile);
                fileOperator.delete(isDelFile);

                break;
            default:
                return;
        }


        // Reached only for cancel and confirm, because every other id returns from the default
        // case.
        dialogHolder.dialog.dismiss();

    }


    /** A file of this transfer that reports its state (1 uploaded, 3 received, else failed) shows it. */
    @Subscribe
    public void onEventMainThread(TransferFileStatus event) {
        if (event.filekey == null || superId == null || !superId.equals(event.id)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TransferFile && event.filekey.equals(((TransferFile) items.get(i)).getKey())) {
                ((TransferFile) items.get(i)).setStatus(TransferOperator.rowStatus(event.taskstatus));
                adapter.notifyItemChanged(i);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {

            EventBus.getDefault().post(new TransferFileStatus());

            // A new helper is made on every delete. onClick reads the checkbox from this latest
            // dialog.
            dialogHolder = new DialogHelper(context);
            dialogHolder.showConfirmDialog(this);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_item_report;
    }

    @Override
    protected void bindListeners() {

    }
}
