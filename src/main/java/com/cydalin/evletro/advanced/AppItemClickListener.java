/*
 * Handles a tap on a child row of the preloaded-apps list. It logs usage statistics, then opens a
 * dialog showing the app's icon, name, package name and formatted size. The dialog's confirm
 * button hands this listener and the dialog to ConfirmClickListener, which calls back into the
 * adapter's watchAppSettings with the stored position and app. The cancel button only closes the
 * dialog.
 */
package com.cydalin.evletro.advanced;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.R;
import com.cydalin.evletro.logging.FileSizeUtil;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.util.AppConfig;

class AppItemClickListener implements OnClickListener {

    final PreloadedAppsListAdapter adapter;
    final RunningProcess app;
    /**
     * Holds the group index, because getChildView passes its groupPosition here and not the
     * child's position.
     */
    final int position;

    AppItemClickListener(PreloadedAppsListAdapter adapter, RunningProcess app, int position) {
        this.adapter = adapter;
        this.app = app;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {

        // function report
        BoostStatsReporter.getInstance().reportAdvancedBoostButton("preloaded_click_app_detail", "click_app_detail_num");
        // The per-person report is sent only while this flag is true. Clearing it right after
        // means later clicks skip that report unless the flag is set true again.
        if (AppConfig.getBooleanByKey("click_app_detail_person")) {
            BoostStatsReporter.getInstance().reportAdvancedBoostButton("preloaded_click_app_detail", "click_app_detail_person");
            AppConfig.setBooleanByKey(false, "click_app_detail_person");
        }

        final AlertDialog dialog = new AlertDialog.Builder(
                  adapter.activity).create();
          // show() comes before setContentView on the window, so the custom layout replaces the
          // dialog's default content instead of being overwritten when the dialog is first
          // created.
          dialog.show();
          Window window = dialog.getWindow();
          window.setContentView(R.layout.preloaded_item_dialog);
          ImageView logo = (ImageView) window.findViewById(R.id.preloaded_app_logo);
          TextView appName = (TextView) window.findViewById(R.id.preloaded_app_name);
          TextView appInfo = (TextView) window.findViewById(R.id.preloaded_app_info);
          TextView dialogPrompt = (TextView) window.findViewById(R.id.dialog_prompt);
          TextView appSize = (TextView) window.findViewById(R.id.preloaded_app_size);
          Button submitButton = (Button) window.findViewById(R.id.preloaded_dialog_submit);
          Button cancelButton = (Button) window.findViewById(R.id.preloaded_dialog_cancel);
          logo.setImageDrawable(AppManager.getInstance(adapter.activity).getAppIcon(app.getPackageName()));
          appName.setText(app.getAppName());
          appInfo.setText(app.getPackageName());
          // getSizeText must hold a decimal byte count here. With no catch around the parse, a
          // non-numeric value throws NumberFormatException out of onClick.
          appSize.setText(FileSizeUtil.formatSize(Long.parseLong(app
          .getSizeText())));
          // The confirm listener gets this object so it can reach the adapter, position and app,
          // and gets the dialog so it can close it afterwards.
          submitButton.setOnClickListener(new ConfirmClickListener(this, dialog));
          cancelButton.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                  dialog.cancel();
              }
          });
      }
}
