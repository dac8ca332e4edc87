/*
 * Lets the user pick apps to lock from a grid of installed apps. AppsLoadTask loads the app list
 * on a worker thread, reusing the list cached in GlobalApp or filling that cache on first use.
 * Back on the UI thread it drops apps already in the LockPrefs locked set and hands the rest to
 * AppsLockListAdapter. An info dialog (id 1) and a usage-access prompt (id 2) use the
 * managed-dialog callbacks: onCreateDialog builds a CustomDialog, and onPrepareDialog fills and
 * shows it each time it appears.
 */
package com.cydalin.evletro.appslock;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CustomDialog;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppsLockAddActivity extends BaseActivity {
    private GridView appGrid;
    private AppsLockListAdapter adapter;
    private List<ProcessInfo> apps;
    private Context context;
    /**
     * Holds the dialog built most recently for either id. onPrepareDialog works on this field, not
     * on its own dialog parameter.
     */
    private CustomDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appslock_add);
        initToolBar(this,R.string.process_game_add);

        appGrid = (GridView) findViewById(R.id.gv_appslock_content);

        context = this;
        apps = new ArrayList<ProcessInfo>();
        adapter = new AppsLockListAdapter(context, apps);
        appGrid.setAdapter(adapter);

        // The grid starts bound to the empty apps list and fills in once the task's onPostExecute
        // runs.
        new AppsLoadTask().execute((Void[]) null);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When launched with extra_first_init set to true, the up button opens the main
                // lock screen before this one finishes; otherwise it only finishes.
                if(getIntent().getBooleanExtra("extra_first_init",false)){
                    Intent intent = new Intent();
                    intent.setClass(this,AppsLockMainActivity.class);
                    startActivity(intent);
                }
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appslock_add, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_info:
                showDialog(1);
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Stays null for ids other than 1 and 2, and the null is returned so no dialog is created
        // for them.
        CustomDialog created = null;
        switch (id)
        {
            case 1 :
                // We create the dialog
                dialog = new CustomDialog(this,null, 13);
                created = dialog;
                break;

            case 2 :
                dialog = new CustomDialog(this,null, 3);
                created = dialog;
                break;

            default:
                break;
        }

        if(created != null)
        {
            Log.i("Dialog", created.toString());
        }
        else
        {
            Log.i("Dialog", "dialog = null");
        }

        return created;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        String dialogTitle = getResources().getString(R.string.app_name);
        switch (id)
        {
            case 1 :
                String dialogConfirm = getResources().getString(R.string.i_know);
                // Looks up the confirm button in the dialog's window, so CustomDialog's layout
                // must contain confirm_btn.
                Button btn_confirm = (Button) this.dialog.getWindow().findViewById(R.id.confirm_btn);
                btn_confirm.setText(dialogConfirm);

                this.dialog.showSimple(this);
                break;

            case 2 :
                String permissionText = getResources().getString(R.string.appslock_tips_access_dialog);
                // The positive button opens the system usage-access settings screen.
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                this.dialog.showTwoButtonDialog(this, dialogTitle, permissionText, false,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppsLockAddActivity.this.dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppsLockAddActivity.this.dialog.dismiss();
                    }
                });
                break;
        }

        super.onPrepareDialog(id, dialog);
    }

    private class AppsLoadTask extends AsyncTask<Void,Void,List<ProcessInfo>>{

        @Override
        protected List<ProcessInfo> doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        protected void onPostExecute(List<ProcessInfo> list) {
            showApps(list);
        }

        protected List<ProcessInfo> loadApps(Void... params) {

            // Empties the shared apps list before the reload, so showApps fills it from nothing.
            apps.clear();
            List<ProcessInfo> list = null;
            // The installed-app list is queried once and cached in GlobalApp; later loads,
            // including the main screen's, reuse the cached list.
            if(GlobalApp.getProcessInfos() == null) {
                list = InstalledAppManager.getInstance(GlobalApp.getAppContext()).getInstalledApps();
                GlobalApp.setProcessInfos(list);
            }else {
                list = GlobalApp.getProcessInfos();
            }

            return  list;
        }

        protected void showApps(List<ProcessInfo> list) {

            Set<String> lockSet = LockPrefs.getLockedPackages(context);
            // With no locked packages, apps is replaced by the loaded list itself, which is the
            // cached list. Otherwise only unlocked apps are copied into the existing list, and one
            // fixed package name is also left out in that branch.
            if (lockSet == null || lockSet.size() == 0) {
                apps = list;
            }else {
                for (ProcessInfo info : list) {
                    if (!lockSet.contains(info.getPackageName()) && !"com.google.android.googlequicksearchbox".equals(info.getPackageName())) {
                        apps.add(info);
                    }
                }
            }
            // The adapter is given the list and then told to redraw; both calls run on the UI
            // thread in onPostExecute.
            adapter.updateItems(apps);
            adapter.notifyDataSetChanged();
        }
    }

}
