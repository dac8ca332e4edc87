/*
 * Shows an information dialog with a title, up to four tip lines and a single button that cancels
 * it. onCreate sets the layout. showTips fills the views, then shows the dialog and sets it to 90
 * percent of the screen width.
 */
package com.cydalin.evletro.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class TipDialog extends BaseDialog {


    public TipDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }


    private void initLayout() {
        setContentView(R.layout.dialog_advance);
    }

    /**
     * A null title or a null tip 1 to 3 leaves that view's layout text unchanged. Tip 4's row is
     * made visible only for non-null text. Its text is set in every case, so null clears it.
     */
    public void showTips(String title, String tip1Info, String tip2Info, String tip3Info, String tip4Info) {

        LinearLayout tip4Layout = (LinearLayout) findViewById(R.id.preloaded_info_tip4_layout);
        TextView tip1TextView = (TextView) findViewById(R.id.preloaded_info_tip1);
        TextView tip2TextView = (TextView) findViewById(R.id.preloaded_info_tip2);
        TextView tip3TextView = (TextView) findViewById(R.id.preloaded_info_tip3);
        TextView tip4TextView = (TextView) findViewById(R.id.preloaded_info_tip4);
        titleView = (TextView) findViewById(R.id.dialog_title);

        if (title != null) {
            titleView.setText(title);
        }

        if (tip1Info != null) {
            tip1TextView.setText(tip1Info);
        }

        if (tip2Info != null) {
            tip2TextView.setText(tip2Info);
        }

        if (tip3Info != null) {
            tip3TextView.setText(tip3Info);
        }

        if (tip4Info != null) {
            tip4Layout.setVisibility(View.VISIBLE);
        }
        tip4TextView.setText(tip4Info);
        // The button is looked up through the window. Clicking it calls cancel, which runs any
        // cancel listener before the dialog is dismissed.
        Button knownButton = (Button) getWindow().findViewById(R.id.dialog_known_button);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // The width is applied after show, on the window now being displayed.
        show();
        setWidthPercent(0.9);
    }
}
