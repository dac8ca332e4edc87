package com.cydalin.transmore.ui.history;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TransferFileStatus;
import com.cydalin.transmore.ui.DialogHelper;
import com.cydalin.transmore.ui.base.BaseActivity;
import com.cydalin.transmore.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Report screen whose delete menu item opens a confirmation dialog. Confirm passes the remove-file
 * choice to fileOperator.
 */
public class TransferDetailActivity extends BaseActivity
        implements TransferOperator.Callback, View.OnClickListener {

    private TransferOperator fileOperator = new TransferOperator();
    DialogHelper dialogHolder;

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
        EventBus.getDefault().c(this);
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


    @Subscribe
    public void onEventMainThread(TransferFileStatus event) {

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

            EventBus.getDefault().b(new TransferFileStatus());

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
