/*
 * Base activity for grid screens. On each resume it gives gridView and secondGridView, when
 * assigned, a PauseOnScrollListener, so the shared ImageLoader pauses loading while scrolling or
 * flinging according to the two flags. The flags are saved to and restored from the instance-state
 * bundle, defaulting to false for scroll and true for fling.
 */
package com.cydalin.evletro.filemanager;

import android.os.Bundle;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydalin.evletro.BaseActivity;

public class GridViewBaseActivity extends BaseActivity {

	protected GridView gridView;
	protected GridView secondGridView;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	protected ImageLoader imageLoader = ImageLoader.getInstance();


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
		pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subclasses must assign their grids in onCreate so they exist by now; a null grid is
		// skipped.
		setScrollListener();
	}

	private void setScrollListener() {
		if (gridView != null) {
			gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
		if (secondGridView != null) {
			secondGridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
		outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
	}
}
