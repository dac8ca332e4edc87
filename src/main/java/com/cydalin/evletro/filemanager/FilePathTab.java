/*
 * A horizontally scrolling breadcrumb bar. Each addPathItem appends two children to one inner
 * horizontal LinearLayout: a clickable label tagged with its path, then an arrow image. Because
 * every item adds exactly two children, callers can remove items by child index in pairs through
 * getLayout. The click listener is stored and given only to labels created after it is set, never
 * to the bar itself.
 */
package com.cydalin.evletro.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.evletro.R;

public class FilePathTab extends HorizontalScrollView {

	private LinearLayout layout;

	private View.OnClickListener clickListener;

	public FilePathTab(Context context) {
		this(context, null);
	}

	public FilePathTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilePathTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Stretches the inner layout to fill the viewport when its content is narrower.
		setFillViewport(true);
		setWillNotDraw(false);

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(layout);
	}

	/**
	 * The label shows the name in 18sp text with 20 px left padding; its tag holds the full path,
	 * which click handlers read back.
	 */
	public void addPathItem(String name, String path) {
		TextView txtName = new TextView(getContext());
		txtName.setText(name);
		txtName.setFocusable(true);
		txtName.setGravity(Gravity.CENTER);
		txtName.setSingleLine();
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtName.setPadding(20, 0, 0, 0);
		txtName.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The listener is read when the label is created, so a later setOnClickListener does not
		// change existing labels.
		txtName.setOnClickListener(clickListener);
		txtName.setTag(path);
		layout.addView(txtName);

		// Arrow
		ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(R.drawable.icon_path_arrow_big);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		arrow.setLayoutParams(params);
		layout.addView(arrow);
	}

	public LinearLayout getLayout() {
		return layout;
	}

	/**
	 * Only swaps the reference: the given layout is not added to this view, but later items go
	 * into it.
	 */
	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}
}
