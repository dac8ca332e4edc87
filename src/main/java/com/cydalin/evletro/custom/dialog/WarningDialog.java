/*
 * Yes/no confirmation dialog. onCreate sets the warning layout and wires both buttons. showWarning
 * sets the title and message, shows or hides the "never show" checkbox, stores the two callbacks,
 * then shows the dialog at 90 percent of the screen width. Each button dismisses the dialog first
 * and then calls its stored listener, if there is one.
 */
package com.cydalin.evletro.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class WarningDialog extends BaseDialog {

    public WarningDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The click handlers read positiveListener and negativeListener when a button is clicked, not
     * when they are wired. A later showWarning call therefore replaces the callbacks without
     * rewiring the buttons.
     */
    public void initViews() {
        setContentView(R.layout.dialog_warning);
        messageView = (TextView) findViewById(R.id.prompt_msg);
        titleView = (TextView) findViewById(R.id.dialog_title);
        neverShowCheck = (CheckBox) findViewById(R.id.tip_nexttime);
        Button yesBtn = (Button) findViewById(R.id.yes_btn);
        Button noBtn = (Button) findViewById(R.id.no_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Dismissing first closes the dialog even if the listener then throws. The
                    // catch below prints that exception instead of passing it on.
                    dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showWarning(String title, String message, Boolean showNeverShow, View.OnClickListener positive, View.OnClickListener negative) {
        // showNeverShow is unboxed here, so it must not be null.
        neverShowCheck.setVisibility(showNeverShow ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        messageView.setText(message);
        positiveListener = positive;
        negativeListener = negative;
        show();
        setWidthPercent(0.9);
    }
}
