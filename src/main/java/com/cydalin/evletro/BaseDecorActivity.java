/*
 * Puts Umeng push start-up and page tracking on top of BaseActivity. onCreate keeps the concrete
 * subclass's simple name as the page name. onResume opens a page with that name and onPause closes
 * it, so each visible stretch of the screen is reported once.
 */
package com.cydalin.evletro;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/*
 Base activity that reports page starts and ends to Umeng analytics.
 */
public class BaseDecorActivity extends BaseActivity {
	protected String pageName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 PushAgent.getInstance(this).onAppStart();
	     pageName = getClass().getSimpleName();
	}


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
		
	public void onResume() { 
		super.onResume(); 
		// The page start is reported after super.onResume and before the session resume, mirroring
		// the order in onPause.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this); 
	} 
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

}
