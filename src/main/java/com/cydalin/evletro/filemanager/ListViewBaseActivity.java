/*
 * Base activity for list screens. On every resume it gives listView and gridView, when assigned, a
 * PauseOnScrollListener that pauses the shared ImageLoader during scrolling or flinging, according
 * to pauseOnScroll (default false) and pauseOnFling (default true). Both flags survive recreation
 * through the saved instance state.
 */
package com.cydalin.evletro.filemanager;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydalin.evletro.BaseActivity;

public class ListViewBaseActivity extends BaseActivity {

	protected ListView listView;
	protected GridView gridView;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	/**
	 * ImageLoader.getInstance returns the library's single loader, so all subclasses share it;
	 * they still call init before use, as FileAct does.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
		pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so listeners built from restored flags replace earlier ones; views
		// still null are skipped.
		setScrollListener();
	}

	private void setScrollListener() {
		if (listView != null) {
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
		if (gridView != null) {
			gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
		outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
	}
}
