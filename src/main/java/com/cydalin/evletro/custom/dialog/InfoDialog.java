/*
 * Shows an information dialog with a title, up to four text lines and one button that cancels the
 * dialog. onCreate only sets the layout. showInfo finds the views, fills in whichever texts are
 * non-null, attaches the button handler and shows the dialog.
 */
package com.cydalin.evletro.custom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class InfoDialog extends BaseDialog {

	public InfoDialog(Context context) {
		super(context);
	}

	private void initLayout() {
		setContentView(R.layout.dialog_advance);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	public void showInfo(String title, String info1, String info2,
			String info3, String info4) {
		// These lookups search the layout set in onCreate, so the dialog must already be created
		// before showInfo is called.
		LinearLayout info4Layout = (LinearLayout) findViewById(R.id.preloaded_info_tip4_layout);
		TextView info1View = (TextView) findViewById(R.id.preloaded_info_tip1);
		TextView info2View = (TextView) findViewById(R.id.preloaded_info_tip2);
		TextView info3View = (TextView) findViewById(R.id.preloaded_info_tip3);
		TextView info4View = (TextView) findViewById(R.id.preloaded_info_tip4);

		titleView = (TextView) findViewById(R.id.dialog_title);

		if (title != null) {
			titleView.setText(title);
		}
		if (info1 != null) {
			info1View.setText(info1);
		}
		if (info2 != null) {
			info2View.setText(info2);
		}
		if (info3 != null) {
			info3View.setText(info3);
		}
		// A non-null info4 makes its row visible. A null info4 leaves the row's visibility as it
		// was.
		if (info4 != null) {
			info4Layout.setVisibility(View.VISIBLE);
		}
		// Unlike the other three lines, info4 is written even when it is null, and the text view
		// shows null as empty text.
		info4View.setText(info4);

		Button button = (Button) getWindow().findViewById(
				R.id.dialog_known_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() also calls any cancel listener set on the dialog before it is
				// dismissed.
				cancel();
			}
		});

		show();
		setWidthPercent(0.9);
	}

}
