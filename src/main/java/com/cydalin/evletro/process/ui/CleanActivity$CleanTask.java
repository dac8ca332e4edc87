/*
 * Deletes what was selected on a background thread, one CleanGroup at a time, choosing the method
 * by the group's type. onPreExecute sets cleanRuning and starts the activity's countdown of the
 * selected size. That countdown, not this task, clears cleanRuning and opens the result page, so
 * deletion and animation run side by side. The app-cache branches read cleanRuning and stop
 * deleting once the countdown has ended.
 */
package com.cydalin.evletro.process.ui;

import android.os.AsyncTask;

import com.cydalin.evletro.daemon.target.android.CacheCleaner;
import com.cydalin.evletro.daemon.target.android.FileManager;
import com.cydalin.evletro.daemon.util.DebugLog;
import com.cydalin.evletro.process.bean.CleanChild;
import com.cydalin.evletro.process.bean.CleanGrandchild;
import com.cydalin.evletro.process.bean.CleanGroup;
import com.cydalin.evletro.process.bean.SelectState;
import com.cydalin.evletro.process.helper.PrivacyCleaner;
import com.cydalin.evletro.util.SystemLogCleaner;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class CleanActivity$CleanTask extends AsyncTask<Void, String, Void> {
	/**
	 * Groups unwrapped by getCleanDataAndCleanUp; their order is the order of deletion.
	 */
	List cleanData;
	/**
	 * Total selected bytes; it is used only to size the countdown.
	 */
	private long size;
	final CleanActivity activity;

	public CleanActivity$CleanTask(CleanActivity activity,
			List cleanData2, long size2) {
		super();
		this.activity = activity;
		this.cleanData = cleanData2;
		this.size = size2;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.cleanRuning = true;
		// The stop button stays disabled while the clean starts; clickBack is what enables it
		// again.
		this.activity.stop.setClickable(false);
		this.activity.startCleanTimer(size);
	}

	@Override
	protected Void doInBackground(Void[] params) {
		Iterator<CleanGroup> groupIterator;
		groupIterator = this.cleanData.iterator();
		while ( groupIterator.hasNext()) {
			CleanGroup group = (CleanGroup) groupIterator.next();
			switch (group.getType()) {
			default:
				break;
			case CACHE:
				// The system cache group is cleared as a whole through CacheCleaner, without
				// looking at its children's select states.
				CacheCleaner cleaner = new CacheCleaner(activity.getApplicationContext(), null);
				cleaner.clean();
				break;
			case APK_FILE:
			case LARGE_FILE:
				for (Iterator childIterator = group.getChildren().iterator(); childIterator.hasNext();) {
					CleanChild child = (CleanChild) childIterator.next();
					if(child.getSelectState().equals(SelectState.SELECTED)){
						// File.delete returns false instead of throwing, and the result is not
						// checked, so a file that cannot be removed is passed over.
						new File(child.getPath()).delete();
					}
				}
				break;
			case PRIVACY:
				PrivacyCleaner privacyCleaner = new PrivacyCleaner(this.activity.getApplicationContext());
				for (Object childIterator = group.getChildren().iterator(); ((Iterator)childIterator).hasNext(); ) {
					CleanChild cleanChild = (CleanChild)(((Iterator)childIterator).next());
					if(cleanChild.getSelectState().equals(SelectState.SELECTED)){
						switch (cleanChild.getPrivacyType()) {
						case BROWSER_HISTORY:
							privacyCleaner.clean(cleanChild.getPrivacyType() , null);
							break;
						case BROWSER_BOOKMARK:
							privacyCleaner.clean(cleanChild.getPrivacyType() , null);
							break;
						case CLIPBOARD:
							// Only the clipboard entry needs the activity's ClipboardManager; the
							// two browser entries pass null.
							privacyCleaner.clean(cleanChild.getPrivacyType() , activity.clipboard);
							break;
						default:
							break;
						}
					}
				}
				break;
			case UNINSTALL_REMAIN:
				for (Iterator childIterator = group.getChildren().iterator(); ((Iterator)childIterator).hasNext(); ) {
					CleanChild uninstallRemainChild = (CleanChild)(((Iterator)childIterator).next());
					if(uninstallRemainChild.getSelectState().equals(SelectState.SELECTED)){
						switch (uninstallRemainChild.getUninstallType()) {
						case SYSTEM_LOG:
							// The system log row clears all logs in one call and has no path of
							// its own.
							SystemLogCleaner.clean();
							break;
						case EMPTY_FOLDER:
							new File(uninstallRemainChild.getPath()).delete();
							// The removed folder's path is published, but onProgressUpdate is
							// empty, so nothing on screen changes.
							publishProgress(new String[] {uninstallRemainChild.getPath()});
							break;
						default:
							break;
						}
					}
				}
				break;
				
			case APP_CACHE:
	            Iterator<CleanChild> iterator = group.getChildren().iterator();
	            
	            while(iterator.hasNext()){
	            	CleanChild cachechild=iterator.next();
	            	List<CleanGrandchild> grandchildren = cachechild.getGrandchildren();
	            	Iterator<CleanGrandchild> iterator2 = grandchildren.iterator();
	            	while(iterator2.hasNext()){
	            		// cleanRuning is cleared by the countdown's timer thread, so after the
	            		// animation ends this child's remaining grandchildren are skipped. The
	            		// break leaves only the inner loop, so each later child is still visited
	            		// and checked the same way.
	            		if(activity.cleanRuning){
		            		CleanGrandchild grandchild=iterator2.next();
	            			if(grandchild.getSelectState().equals(SelectState.SELECTED)){
	            				FileManager fm=new FileManager();
	            				// Each selected grandchild holds a cache folder path, which is
	            				// handed to FileManager.deleteFolder.
	            				fm.deleteFolder(new File(grandchild.getPath()));
	            			}
	            		}else{
	            			break;
	            		}
	            	}
	            }
				
				break;
			case APP_LIMIT_CACHE:
	            // Same walk as APP_CACHE, reusing the iterator variable declared there.
	            iterator = group.getChildren().iterator();
	            
	            while(iterator.hasNext()){
	            	CleanChild cachechild=iterator.next();
	            	List<CleanGrandchild> grandchildren = cachechild.getGrandchildren();
	            	Iterator<CleanGrandchild> iterator2 = grandchildren.iterator();
	            	while(iterator2.hasNext()){
	            		if(activity.cleanRuning){
		            		CleanGrandchild grandchild=iterator2.next();
	            			if(grandchild.getSelectState().equals(SelectState.SELECTED)){
	            				FileManager fm=new FileManager();
	            				fm.deleteFolder(new File(grandchild.getPath()));
	            			}
	            		}else{
	            			break;
	            		}
	            	}
	            }
				break;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// Only logs; the result page is opened by the countdown's what 4 message.
		DebugLog.info("finished");
	}

	@Override
	protected void onProgressUpdate(String[] values)
	{
	}
}
