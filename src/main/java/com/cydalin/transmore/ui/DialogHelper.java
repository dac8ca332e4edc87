/*
 * Builds modal dialogs from layout resources and shows them. It holds at most one custom dialog in
 * `dialog` and one spinner in `progressDialog`. Each show method first dismisses both, then fills
 * a layout's text and wires its listeners. It returns the shown dialog, or null if any step
 * throws. Buttons wired to a caller's listener do not dismiss the dialog themselves, so the caller
 * must call dismissDialog when a click is handled.
 */
package com.cydalin.transmore.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cydalin.transmore.R;
import com.cydalin.transmore.widget.LoadingDialog;

public class DialogHelper {
    /**
     * Spinner made by showProgress. It is null when none is held, and dismissProgress resets it to
     * null.
     */
    private ProgressDialog progressDialog;
    public Context context;
    /**
     * The current custom dialog. Every show method other than showProgress replaces it,
     * showProgress only clears it, and dismissDialog sets it to null after dismissing.
     */
    public Dialog dialog;

    /**
     * Context used to build dialogs and to look up string resources; showStyledDialog uses its own
     * argument instead.
     */
    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows a spinner with message that touching outside does not cancel. Returns the shown dialog, or
     * null if any step throws.
     */
    public Dialog showProgress(String message) {
        try {
            dismissDialog();
            dismissProgress();
            // After dismissProgress the field is null unless dismiss threw. So this branch is
            // normally taken, and null is returned only when a spinner could not be dismissed.
            if (this.progressDialog == null || (!this.progressDialog.isShowing())) {
                this.progressDialog = new ProgressDialog(this.context);
                this.progressDialog.setMessage(message);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.show();
                return this.progressDialog;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * cancel is a string resource id; 0 or below makes the cancel view INVISIBLE, which hides it
     * but keeps its space. One listener receives clicks from both the confirm and cancel views, so
     * it must tell them apart by view id.
     */
    public Dialog showTitledDialog(String content, String title, @StringRes int cancel, String confirm, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgress();
            // dismissDialog has just nulled the field, so this returns null only when that
            // dismissal threw and the old dialog is still showing.
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setContentView(R.layout.dialog_helper);
            ((TextView) this.dialog.findViewById(R.id.dlg_title)).setText(title);
            ((TextView) this.dialog.findViewById(R.id.dlg_content)).setText(content);
            TextView textView = this.dialog.findViewById(R.id.ok);
            textView.setText(confirm);
            TextView textView2 = this.dialog.findViewById(R.id.dialog_cancel);
            if (cancel > 0) {
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(context.getResources().getString(cancel));
            } else {
                textView2.setVisibility(View.INVISIBLE);
            }
            // The listener is set on the cancel view even when that view was made invisible above.
            textView2.setOnClickListener(listener);
            textView.setOnClickListener(listener);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * title and confirm are both resource ids, and confirm of 0 or below keeps the layout's own
     * button label. Unlike showTitledDialog, touching outside does not cancel it. Cancel and ok
     * share the listener.
     */
    public Dialog showResourceDialog(@StringRes int title, @StringRes int confirm, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setContentView(R.layout.dialog_resource);
            ((TextView) this.dialog.findViewById(R.id.dlg_title)).setText(context.getResources().getString(title));
            TextView textView = this.dialog.findViewById(R.id.ok);
            if (confirm > 0) {
                textView.setText(context.getResources().getString(confirm));
            }
            this.dialog.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
            textView.setOnClickListener(listener);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nulls the field only after dismiss succeeds. Errors are printed and swallowed, so this can
     * be called when nothing is showing.
     */
    public void dismissProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as dismissProgress, but for the custom dialog. The show methods call it first so
     * only one custom dialog is held at a time.
     */
    public void dismissDialog() {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the LoadingDialog from the context passed in here, not the stored one. It is kept in
     * `dialog`, so dismissDialog or the next show call closes it.
     */
    public Dialog showStyledDialog(Context context) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new LoadingDialog(context, R.style.this_loading_dialog);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like showTitledDialog but with an extra close view that dismisses the dialog directly
     * without calling the listener.
     */
    public Dialog showOptionDialog(String content, String title, @StringRes int cancel, String confirm, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setContentView(R.layout.dialog_option);
            ((TextView) this.dialog.findViewById(R.id.dlg_title)).setText(title);
            ((TextView) this.dialog.findViewById(R.id.dlg_content)).setText(content);
            TextView textView = this.dialog.findViewById(R.id.ok);
            textView.setText(confirm);
            this.dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses without nulling the field, so `dialog` still refers to the closed
                    // dialog until the next dismissDialog or show call. isShowing is then false,
                    // so the next show is not blocked.
                    DialogHelper.this.dialog.dismiss();
                }
            });
            TextView textView2 = this.dialog.findViewById(R.id.dialog_cancel);
            if (cancel > 0) {
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(context.getResources().getString(cancel));
            } else {
                textView2.setVisibility(View.INVISIBLE);
            }
            textView2.setOnClickListener(listener);
            textView.setOnClickListener(listener);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The title string goes into the summary view, and resId > 0 relabels the done button. Done
     * goes to the listener, while cancel dismisses the dialog on its own.
     */
    public Dialog showButtonDialog(String title, @StringRes int resId, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setContentView(R.layout.dialog_question);
            ((TextView) this.dialog.findViewById(R.id.market_summary)).setText(title);
            Button button = this.dialog.findViewById(R.id.done);
            if (resId > 0) {
                button.setText(resId);
            }
            button.setOnClickListener(listener);
            this.dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.this.dialog.dismiss();
                }
            });
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes -1 so the done button keeps the label from its layout.
     */
    public Dialog showSimpleDialog(String title, View.OnClickListener listener) {
        return showButtonDialog(title, -1, listener);
    }

    /**
     * Uses three separate listeners, so the caller reads the check box only through
     * checkedChangeListener. Neither button dismisses the dialog here, and unlike most show
     * methods a failure is also printed.
     */
    public Dialog showCheckDialog(View.OnClickListener doneListener, View.OnClickListener cancelListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setContentView(R.layout.dialog_question_check);
            this.dialog.findViewById(R.id.done).setOnClickListener(doneListener);
            this.dialog.findViewById(R.id.cancel).setOnClickListener(cancelListener);
            ((CheckBox) this.dialog.findViewById(R.id.cb)).setOnCheckedChangeListener(checkedChangeListener);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Confirm and cancel both go to the one listener, which must check the view id to know which
     * was pressed.
     */
    public Dialog showConfirmDialog(View.OnClickListener doneLIstener) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setContentView(R.layout.dialog_confirmdialog);
            this.dialog.findViewById(R.id.button_confirm).setOnClickListener(doneLIstener);
            this.dialog.findViewById(R.id.button_cancel).setOnClickListener(doneLIstener);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Has a single done button. The message is set from a resource id, so resId must name a
     * string.
     */
    public Dialog showTextResDialog(@StringRes int resId, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgress();
            if (this.dialog != null && this.dialog.isShowing()) {
                return null;
            }
            this.dialog = new Dialog(this.context, R.style.Theme_Dialog);
            this.dialog.setContentView(R.layout.dialog_textres);
            ((TextView) this.dialog.findViewById(R.id.market_summary)).setText(resId);
            ((Button) this.dialog.findViewById(R.id.done)).setOnClickListener(listener);
            this.dialog.show();
            return this.dialog;
        } catch (Exception e) {
            return null;
        }
    }
}
