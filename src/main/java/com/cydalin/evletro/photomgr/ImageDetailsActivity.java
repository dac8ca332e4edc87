package com.cydalin.evletro.photomgr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.ConfirmDialog;
import com.cydalin.evletro.filemanager.DefaultLoadingListener;
import com.cydalin.evletro.util.ConfigUtil;
import com.cydalin.evletro.util.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over the photos passed in the "photos" extra, opening at "cur_index"; deleting
 * removes the shown photo from this list, from the calling screen's static lists and from the
 * media store.
 */
public class ImageDetailsActivity extends BaseActivity implements OnPageChangeListener, OnClickListener{
    
	// RGB_565, power-of-two sampling, default placeholder on empty uri and failure
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.photos_default).showImageOnFail(R.drawable.photos_default).cacheOnDisk(true).considerExifParams(true).build();
	private ArrayList<PhotoItem> photoList;
	private HackyViewPager viewPager;
	private int currentIndex;
	ImageLoader imageLoader;
	ConfirmDialog dialog = null;
	private ImageLoadingListener loadingListener = new DefaultLoadingListener();
	private ImagePagerAdapter adapter;
    
	private ArrayList<PhotoItem> categoryList;
	private int titleRes;
	private View bottomLayout;
	private ImageView deleteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ImageDetailsActivity.this).threadPoolSize(5)
.diskCacheExtraOptions(480,320,null).build();
		imageLoader.init(config);
		photoList = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("photos");
		currentIndex = getIntent().getIntExtra("cur_index",0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_details);
		
		bottomLayout = findViewById(R.id.bottom_layout);
		
		
		// titleRes also picks which screen's static lists deleteCurrentPhoto prunes; without the
		// extra, the similar-picture lists are used.
		titleRes = this.getIntent().getIntExtra("title", R.string.similar_picture_clean);
		initToolBar(this,titleRes);
		
		deleteButton = (ImageView) bottomLayout.findViewById(R.id.iv_delete);
		deleteButton.setOnClickListener(this);
		
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(ImageDetailsActivity.this);
		viewPager.setEnabled(false);
	}
	
	class ImagePagerAdapter extends PagerAdapter{
        
		public Object instantiateItem(ViewGroup viewPager,int index){
			String path = photoList.get(index).getPath();
			View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.zoom_image_layout, null);
			
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.zoom_image_view);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// One tap toggles the toolbar and the bottom bar together, so both always
					// share the same visibility.
					if(mToolbar.getVisibility() == View.GONE){
						mToolbar.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.VISIBLE);
					}else{
						mToolbar.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
					}
				}
			});
			imageLoader.displayImage("file://"+path,photoView,displayOptions, loadingListener);
			viewPager.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page's root view, so the key and the view are the same
			// object.
			return view == obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view =(View)object;
			PhotoView photoView = (PhotoView) view.findViewById(R.id.zoom_image_view);
			// The PhotoView goes back to imageLoader before its page leaves the container.
			imageLoader.cancelDisplayTask(photoView);
			container.removeView(view);
		}

	}

	/**
	 * This method will be invoked when the current page is scrolled, either as
	 * part of a programmatically initiated smooth scroll or a user initiated
	 * touch scroll.
	 * 
	 * @param position
	 *            Position index of the first page currently being displayed.
	 *            Page position+1 will be visible if positionOffset is nonzero.
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at
	 *            position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * This method will be invoked when a new page becomes selected. Animation
	 * is not necessarily complete.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
	}
	
	/**
	 * Called when the scroll state changes. Useful for discovering when the
	 * user begins dragging, when the pager is automatically settling to the
	 * current page, or when it is fully stopped/idle.
	 * 
	 * @param state
	 *            The new scroll state.
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_IDLE
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void deleteCurrentPhoto(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; it returns early when there is no list or currentIndex
				// is past its end, so nothing is deleted then.
				if(photoList == null || currentIndex >= photoList.size()){
					return;
				}
				final PhotoItem p = photoList.get(currentIndex);
				ArrayList<PhotoItem> photos = null;
				// For the screenshot and other screens, photos and categoryList are the same list,
				// so it is pruned by id twice. A titleRes outside these
				// cases leaves photos null and categoryList at its previous value.
				switch(titleRes){
					case R.string.similar_picture_clean:
						photos = SimilarPictureActivity.photoList;
						categoryList = SimilarPictureActivity.categoryPhotoList;
						break;
					case R.string.save_space_picture_screenshot:
						photos = ScreenshotPictureActivity.photoList;
						categoryList = ScreenshotPictureActivity.photoList;
						break;
					case R.string.save_space_picture_other:
						photos = OtherPictureActivity.photoList;
						categoryList = OtherPictureActivity.photoList;
						break;
				}
				if(photos!=null){
					for(Iterator<PhotoItem> iterator = photos.iterator();iterator.hasNext();){
						// Only the photo deleted here is removed.
						if(iterator.next().id == p.id){
							iterator.remove();
						}
					}
				}
				if(categoryList != null){
					for(Iterator<PhotoItem> iterator = categoryList.iterator();iterator.hasNext();){
						PhotoItem categoryPhoto = iterator.next();
						// Category entries are matched to the deleted photo by media id.
						if(p.id == categoryPhoto.id){
							synchronized(categoryList){
								iterator.remove();
							}
						}
					}
				}
				// The image row is removed from the media store only after the in-memory lists
				// have been updated.
				getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, p.id), null, null);
				EventTracker.logEventLabel(ImageDetailsActivity.this, "SaveSpace", "similarPicture","similar_picture_del_person");
				EventTracker.logEventValue(ImageDetailsActivity.this, "SaveSpace", "similarPicture",String.valueOf(1));
				// Set whatever screen titleRes selected.
				SimilarPictureActivity.needRefresh = true;
				// Views may only be touched on the main thread, so the pager refresh is posted to
				// the handler.
				handler.obtainMessage(1, p).sendToTarget();
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				// The deleted photo leaves photoList here, on the main thread. A new adapter makes
				// the pager drop its pages and read photoList again. The same
				// index now shows the photo after the deleted one; if the last photo went, the
				// pager clamps to the new last page.
				photoList.remove(msg.obj);
				adapter = new ImagePagerAdapter();
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(currentIndex);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Runs from onPrepareDialog on every showDialog(1), so text and listeners are applied again
	 * each time the dialog opens.
	 */
	public void showDeleteDialog(){
		OnClickListener deleListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrentPhoto();
			}
		};
		OnClickListener cancelListener  = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()){
				    dialog.dismiss();
				 }
			}
		};

		OnClickListener promtListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click flips the delete-tip setting.
				if (ConfigUtil.isDeleteTipEnabled()){
					ConfigUtil.setDeleteTipEnabled(false);
				}else{
					ConfigUtil.setDeleteTipEnabled(true);
				}
				
			}
		};
		String title = getResources().getString(R.string.app_name);
		String msg = getResources().getString(R.string.asure_del_sel_tip);
		String ok = getResources().getString(R.string.msg_button);
		String no = getResources().getString(R.string.scan_progress_cancel);
		dialog.setContent(this,title, msg, false, ok,no, deleListener, cancelListener,promtListener);
		
	}
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			showDeleteDialog();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog tmp = null;
		switch(id){
		case 1:
			// onCreateDialog runs only the first time id 1 is shown; the dialog field set here is
			// the one showDeleteDialog fills later.
			dialog= new ConfirmDialog(this,null,3);
			tmp = dialog;
			break;
		}
		if(tmp!=null){
			Log.i("Dialog", tmp.toString());
		}else{
			Log.i("Dialog", "dialog = null");
		}
		return tmp;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.iv_delete:
				// The first call builds the dialog through onCreateDialog; every call then goes
				// through onPrepareDialog.
				showDialog(1);
						break;
		}
	}
	
	private String pageName = "ImageDetailsActivity";
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onResume here must stay paired with onPageEnd and onPause in onPause, or
		// the page time is not closed.
		MobclickAgent.onPageStart(pageName); // 统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
