/*
 * Shows the advanced optimization layout under a toolbar titled advanced_one_click. It reports
 * page start, page end and session timing to MobclickAgent on each resume and pause.
 */
package com.cydalin.evletro.process.ui;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;

public class AdvanceOptimizeActivity extends BaseActivity {
   
	/**
	 * The same string goes to both onPageStart and onPageEnd.
	 */
	private String pageName = "AdvanceOptimizeActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_optimize);
		initToolBar(this, R.string.advanced_one_click);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName); 
		MobclickAgent.onPause(this);
	}

}
