/*
 * Shows a yes/no confirmation dialog built on BaseDialog. onCreate sets the warning layout through
 * initViews and attaches handlers to the two buttons. showConfirm fills in the title, the message
 * and whether the checkbox is visible. It stores the two listeners in fields that those handlers
 * read, then shows the dialog. Each button closes the dialog first and then calls its stored
 * listener if one is set.
 */
package com.cydalin.evletro.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class ConfirmDialog extends BaseDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void initViews() {
		setContentView(R.layout.dialog_warning);
		messageView = (TextView) findViewById(R.id.prompt_msg);
		titleView = (TextView) findViewById(R.id.dialog_title);
		neverShowCheck = (CheckBox) findViewById(R.id.tip_nexttime);

		Button yesBtn = (Button) findViewById(R.id.yes_btn);
		Button noBtn = (Button) findViewById(R.id.no_btn);

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The dialog is dismissed before the listener runs. Any exception thrown by
					// the listener is caught and printed, so a click never propagates an error.
					dismiss();
					if (positiveListener != null) {
						positiveListener.onClick(v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dismiss();
					if (negativeListener != null) {
						negativeListener.onClick(v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	public void showConfirm(String title, String message,
			Boolean showCheckBox, View.OnClickListener yesListener,
			View.OnClickListener noListener) {

		// neverShowCheck, titleView and messageView are set only in initViews, which runs from
		// onCreate, so the dialog must already be created here. A null showCheckBox fails when it
		// is unboxed.
		neverShowCheck.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
		titleView.setText(title);
		messageView.setText(message);
		// These replace any listeners left from an earlier showConfirm call, and a null listener
		// makes that button only close the dialog.
		positiveListener = yesListener;
		negativeListener = noListener;

		show();
		// The 0.9 width percent is applied after show().
		setWidthPercent(0.9);
	}

}
