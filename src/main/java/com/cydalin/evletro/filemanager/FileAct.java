/*
 * Browses a folder tree one level at a time. A breadcrumb bar (FilePathTab) shows each opened
 * folder, and the list shows the current folder's entries through FileBrowserAdapter. pathStack
 * mirrors the breadcrumb with one path per item, and every navigation goes through the handler so
 * that the stack, the breadcrumb views and the adapter change together. Message 0 opens a
 * subfolder, message 1 jumps back to a tapped breadcrumb, and message 2 pops the last level on
 * Back. The starting folder comes from the required "path" intent extra.
 */
package com.cydalin.evletro.filemanager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 文件管理界面
 *
 */
@SuppressLint("NewApi")
public class FileAct extends ListViewBaseActivity {
	
	/**
	 * Page name given to the analytics agent in onResume and onPause.
	 */
	private String pageName = "FileAct";
	
	private FilePathTab pathTab;
	
	/**
	 * Holds the absolute paths of the opened folders, root first. Entry i matches breadcrumb item
	 * i, which owns layout children 2i (label) and 2i+1 (arrow).
	 */
	private List<String> pathStack = new ArrayList<String>();
	
	FileBrowserAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer_list);
		PushAgent.getInstance(this).onAppStart();

		// A "tag" extra of 0, or no extra at all, picks the app cache title; any other value picks
		// the privacy cache title.
		if (getIntent().getIntExtra("tag", 0) == 0) {
			initToolBar(this, R.string.app_cache);
		} else {
			initToolBar(this, R.string.app_privacy_cache);
		}
		
		String path = getIntent().getStringExtra("path");
		
		pathTab = (FilePathTab)findViewById(R.id.tab);
		listView = (ListView)findViewById(R.id.file_list);
		// FilePathTab only stores this listener and hands it to labels created afterwards, so it
		// must be set before the first addPathItem. Each label carries its folder path as its tag.
		pathTab.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String path = (String)v.getTag();
				Log.d("bin", path);
				
				// Instead of navigating here, the tap is posted to the handler so all stack and
				// view changes happen in one place.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = path;
				handler.sendMessage(msg);		
			}
			
		});
		
		// The root becomes breadcrumb item 0 and stack entry 0, which keeps the two aligned.
		pathTab.addPathItem(new File(path).getName(), path);
		if(!pathStack.contains(path)){
			pathStack.add(path);
		}
		
		// The shared loader must be initialised before the adapter can use it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// The adapter is given the handler; message 0, which carries a File, is the handler's
		// entry point for opening a subfolder.
		adapter = new FileBrowserAdapter(this, new File(path).listFiles(), handler, imageLoader);
		listView.setAdapter(adapter);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With one entry left, only the root is open, so Back clears the fade-in record and closes
		// the screen. Otherwise message 2 pops the last entry; for example, stack [/a, /a/b] sends
		// /a/b.
		if(keyCode == KeyEvent.KEYCODE_BACK){	
			if(pathStack.size() - 1 == 0){
				FadeInListener.displayedUris.clear();
				this.finish();
			}
			else{
				Message msg = new Message();
				msg.what = 2;
				msg.obj = pathStack.get(pathStack.size() - 1);
				handler.sendMessage(msg);
			}
		}
		return false;
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Opening a folder appends one breadcrumb item and one stack entry. A null listing
			// (unreadable or not a folder) shows an empty list.
			case 0:
				File dir = (File)msg.obj;
				pathTab.addPathItem(dir.getName(), dir.getAbsolutePath());
				pathStack.add(dir.getAbsolutePath());
				File[] files = dir.listFiles();
				adapter.setFiles(files != null ? files : new File[0]);
				adapter.notifyDataSetChanged();
				break;
			// Example: with stack [/a, /a/b, /a/b/c], tapping /a gives index 0 and count 2.
			// Children 2 to 5 are removed (two per item), then stack entries 2 and 1, leaving
			// [/a]. Tapping the last item skips removal and only reloads it.
			case 1:{
				String path = (String)msg.obj;
				
				int index = pathStack.indexOf(path);			
				int count = pathStack.size() - index - 1;
				
				if(index + 1 != pathStack.size()){
					pathTab.getLayout().removeViews((index + 1) * 2, count * 2);
					// Entries are removed from the end so that the indices still to be removed
					// stay valid.
					for(int i = pathStack.size() - 1; i > index; i--){
						pathStack.remove(i);			
					}
				}

				File[] listed = new File(path).listFiles();
				adapter.setFiles(listed != null ? listed : new File[0]);
				adapter.notifyDataSetChanged();
			}
				break;
			// Removes the label and arrow pair at 2*index along with its entry, then lists the
			// folder now at index-1. For example, [/a, /a/b] with /a/b gives index 1, removes
			// children 2 and 3, and lists /a.
			case 2:{
				String path = (String)msg.obj;
				int index = pathStack.indexOf(path);
				
				pathTab.getLayout().removeViews(index * 2, 2);
				pathStack.remove(index);
				
				adapter.setFiles(new File(pathStack.get(index - 1)).listFiles());
				adapter.notifyDataSetChanged();
			}
				break;
			}
		}		
	};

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
	
	/**
	 * Fades each image in only on its first successful load. The static synchronized URI list is
	 * shared by all instances and is cleared when Back closes the root screen.
	 */
	private static class FadeInListener extends SimpleImageLoadingListener {

		static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Later loads of the same URI, such as on scrolling back, show without the 500 ms
				// animation.
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
