/*
 * Shows a guide screen by handing GuidePageView a list of page values and a callback. onPageBound
 * treats -1 as "no image" and uses any other value as a drawable resource id. With the single -1
 * entry given here, the one page's image view is hidden, and clicks on a page do nothing.
 */
package com.cydalin.evletro.process.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.GuidePageView;

public class GuideActivity extends FragmentActivity {

	// 当前页面
	private int currentIndex = 0;
	private GuidePageView pageView;

	/**
	 * The single -1 entry makes onPageBound hide the image view rather than load a resource.
	 */
	private static final int[] noImageIds = { -1 };

	GuidePageView.PageClickListener pageCallback = new GuidePageView.PageClickListener() {
		@Override
		public void onPageBound(int index, ImageView imageView) {
			if (index != -1) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(index);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageClick(int index, View pageView) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_activity);
		pageView = (GuidePageView) findViewById(R.id.ad_view);
		pageView.setPages(noImageIds, pageCallback);
	}

}
