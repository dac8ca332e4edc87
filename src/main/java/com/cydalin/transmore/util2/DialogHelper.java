/*
 * Shows the app's dialogs: renaming a link, a generic confirmation, a mobile-data warning that can
 * be turned off, clearing cached transfers, and a bottom sheet with a custom layout. getInstance
 * gives one helper per thread through a ThreadLocal. Each common dialog goes through showDialog,
 * which first dismisses the helper's current CommonDialog, so at most one is open per helper.
 * Button handlers report choices through Callback and then dismiss. The bottom sheet is tracked
 * separately in a static field that all helpers share.
 */
package com.cydalin.transmore.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.account.api.AccountManager2;
import app.callback.Callback;
import app.net.Encoder;
import app.util.FileUtils2;
import app.util.PreferenceHelper;

import common.log.Logger;

import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.widget.CommonDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class DialogHelper {

    /**
     * Each thread holds its own helper, so all calls from the main thread share one instance and
     * its current dialog.
     */
    private static final ThreadLocal<DialogHelper> instances = new ThreadLocal<>();

    private CommonDialog commonDialog;

    /**
     * dismissDialog nulls the field, so each call builds a new CommonDialog bound to the given
     * activity before applying cancelability and content.
     */
    private void showDialog(View view, Activity activity, boolean isCancel) {
        dismissDialog();
        if (commonDialog == null)
            commonDialog = new CommonDialog(activity);
        commonDialog.setCancelable(isCancel);
        commonDialog.setContentView(view);
        commonDialog.show();
    }

    public static DialogHelper getInstance() {
        if (instances.get() == null) {
            // The slot is per thread, so the check and set create at most one helper for the
            // calling thread.
            synchronized (DialogHelper.class) {
                if (instances.get() == null)
                    instances.set(new DialogHelper());
            }
        }
        return instances.get();
    }

    /**
     * Once the field is null, later calls do nothing.
     */
    public void dismissDialog() {
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }


    /**
     * Shows a cancelable rename dialog for linkId. Confirm hides the keyboard and, if the trimmed
     * text is non-empty, sends it to renameLink, then dismisses at once without waiting for the
     * reply. A 200 reply refreshes through Encoder and posts "refresh_link_list" on the EventBus;
     * any other code shows a rename-error toast.
     */
    public void showRenameDialog(final String linkId, final Activity activity) {
        View mView = View.inflate(activity, R.layout.view_dialog_layout_rename, null);
        showDialog(mView, activity, true);

        final EditText editText = (EditText) mView.findViewById(R.id.edit_content);
        TextView cancel = (TextView) mView.findViewById(R.id.tv_rename_cancel);
        TextView confirm = (TextView) mView.findViewById(R.id.tv_rename_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // For example, "  ab " is sent as "ab", while "   " sends nothing and just closes
                // the dialog.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    AccountManager2.getInstance(v.getContext()).renameLink(editText.getText().toString().trim(), linkId, new AccountManager2.ResultCallback() {
                        @Override
                        public void onResult(Object result, int code) {
                            Logger.log("POSTDEBUG", "showRenameDialog--onResponse: " + code + "--linkId:" + linkId);
                            if (code == 200) {
                                Encoder.refresh(activity);
                                EventBus.getDefault().post("refresh_link_list");
                            } else
                                ToastUtils.show(App.appContext, App.appContext.getString(R.string.rename_error));
                        }
                    });


                }
                dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before dismissing so it does not stay open after the
                // dialog closes.
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                dismissDialog();
            }
        });
    }


    /**
     * 提示对话框
     *
     * @param activity
     * @param title          标题文字
     * @param message        提示消息
     * @param cancelBtnText  左侧取消按钮文字
     * @param confirmBtnText 右侧确定按钮文字
     * @param callback       回调
     */
    public void showConfirmDialog(final Activity activity, String title, String message, String cancelBtnText, String confirmBtnText, final Callback<Boolean> callback) {
        // Only the confirm button reports, always with true; cancel just dismisses, so the
        // callback never receives false from this dialog.
        View mView = View.inflate(activity, R.layout.view_dialog_layout_comm, null);
        showDialog(mView, activity, true);

        TextView txt_title = (TextView) mView.findViewById(R.id.txt_title);
        TextView txt_message = (TextView) mView.findViewById(R.id.txt_message);
        TextView cancel = (TextView) mView.findViewById(R.id.tv_rename_cancel);
        TextView confirm = (TextView) mView.findViewById(R.id.tv_setting);

        txt_title.setText(title);
        txt_message.setText(message);
        cancel.setText(cancelBtnText);
        confirm.setText(confirmBtnText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess(true);
                dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * The preference defaults to true, so the dialog keeps appearing until the user confirms with
     * "don't show again" checked. After that, the callback gets true at once and no dialog is
     * shown. Cancel reports false.
     */
    public void showMobileDialog(final Activity activity, final Callback<Boolean> callback) {
        if (PreferenceHelper.getInstance(activity).getBoolean("show_mobile_dialog", true)) {

            View mView = View.inflate(activity, R.layout.view_dialog_layout_mobile, null);
            showDialog(mView, activity, true);

            final CheckBox dont_show_again = (CheckBox) mView.findViewById(R.id.dont_show_again);
            TextView cancelBtn = (TextView) mView.findViewById(R.id.cancel);
            TextView confirmBtn = (TextView) mView.findViewById(R.id.yes);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is saved only on confirm, so checking it and then cancelling
                    // leaves the dialog enabled.
                    if (dont_show_again.isChecked()) {
                        PreferenceHelper.getInstance(activity).putBoolean("show_mobile_dialog", false);
                    }
                    callback.onSuccess(true);
                    dismissDialog();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSuccess(false);
                    dismissDialog();
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }


    /**
     * Confirm deletes every TaskDBInfo row and then recursively deletes the Transmore directory. A
     * database failure is printed and the file deletion still runs. The success toast appears only
     * when the directory deletion returns true; either way the dialog is dismissed.
     */
    public void showClearDataDialog(final Activity activity, String message) {
        View mView = View.inflate(activity, R.layout.view_dialog_layout_clear_data, null);
        showDialog(mView, activity, true);
        TextView confirm = (TextView) mView.findViewById(R.id.tv_yes);
        TextView cancel = (TextView) mView.findViewById(R.id.tv_rename_cancel);
        TextView transmore_sub_title = (TextView) mView.findViewById(R.id.transmore_tv);
        transmore_sub_title.setText(App.appContext.getString(R.string.clear_cache_desc));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    App.getDb().deleteAll(TaskDBInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (FileUtils2.deleteRecursively(FileUtils2.getTransmoreDir(App.appContext, 0L))) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.success));
                }
                dismissDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    /**
     * Extras are flattened key/value pairs, with String keys and Serializable values. For example,
     * passing "downloadUrl", url puts one extra. The array must have an even length, because an
     * odd count reads past its end.
     */
    public void startActivityWithExtras(Context context, Class<? extends Activity> destination, Object... extras) {
        Intent intent = new Intent(context, destination);
        if (null != extras) {
            // extras are given as key/value pairs
            for (int i = 0, len = extras.length; i < len; i += 2) {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Static, so it is shared by all helpers on all threads, and only the most recently shown
     * bottom sheet is tracked.
     */
    private static Dialog currentDialog;

    /**
     * Builds a new bottom-anchored dialog from the given layout, stretched to the full screen
     * width and closable by touching outside. It returns the inflated view so the caller can wire
     * up its children.
     */
    public View showLayoutDialog(final Activity activity, int contentLayoutId) {
        currentDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View customView = LayoutInflater.from(activity).inflate(contentLayoutId, null);
        currentDialog.setContentView(customView);
        // The params are read after setContentView, which gives the view layout params; the
        // inflated view has none on its own because no parent was passed.
        ViewGroup.LayoutParams params = customView.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        customView.setLayoutParams(params);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        currentDialog.show();
        return customView;
    }

    /**
     * Acts only while the sheet is still showing. cancel is used rather than dismiss, so any
     * cancel listener also fires.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
        }
    }
}
