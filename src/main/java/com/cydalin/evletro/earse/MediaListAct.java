/*
 * Lists the photo, video or protected-file folders received in the "data" extra, and lets the user
 * select them for erasure or protection. onCreate reads the mode, total and list from the intent,
 * then initMode builds the MediaAdapter and wires the action button for that mode. Selection is
 * stored in the FolderItem and MediaItem objects, and selectedCount sums it across folders. The
 * select menu action toggles the whole list, or only currentFolder's files while the grid is
 * shown. exitSelectMode folds grid changes back into selectedCount, and openSecretActivity
 * regroups protected files into folders for SecretActivity.
 */
package com.cydalin.evletro.earse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cydalin.evletro.Analytics;
import com.cydalin.evletro.R;
import com.cydalin.evletro.custom.CleanConfirmDialog;
import com.cydalin.evletro.dataprotection.SecretActivity;
import com.cydalin.evletro.dataprotection.SecretFile;
import com.cydalin.evletro.dataprotection.SecretFileLoader;
import com.cydalin.evletro.filemanager.ListViewBaseActivity;
import com.cydalin.evletro.util.StoragePaths;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaListAct extends ListViewBaseActivity {
	
	
	MediaAdapter adapter;
	GridAdapter gridAdapter;
    MenuItem selectMenuItem;


	TextView countText;
	Button actionButton;
	private View progressView;
	/**
	 * This is the number of selectable entries from KEY_TOTAL. When selectedCount equals it,
	 * everything counts as selected, which sets the select icon and the direction of the toggle.
	 */
	private int totalCount;
	List items = new ArrayList();
	private boolean loaded = false;
	/**
	 * This is the running selection total across all folders, changed by the list toggle and by
	 * exitSelectMode.
	 */
	int selectedCount;
	private View emptyView;
	private ImageView thumbImage;
	private int selectedGridCount;
	private int folderSelectedCount;
	/**
	 * This is the folder whose files the grid shows and toggles. In TYPE_SEC_PHOTO, initMode
	 * starts it at the first folder left after filtering.
	 */
	FolderItem currentFolder;
	/**
	 * This is the folder's selected count at grid entry. exitSelectMode adds only the change since
	 * then to selectedCount.
	 */
	int initialSelected;

	private View selectBar;

	int mode;

	private String pageName = "MediaListAct";

	View.OnClickListener backClick = new BackClickListener(this);

	View.OnClickListener selectClick = new SelectClickListener(this);

	View.OnClickListener clearClick = new ClearClickListener(this);
	
	/**
	 * These ids are passed to showDialog, and each one maps to its own CleanConfirmDialog field
	 * below.
	 */
	static final int DIALOG_DELETE = 1;
	static final int DIALOG_SECRET = 2;
	/**
	 * onCreateDialog fills these fields and onPrepareDialog reuses them, because it configures
	 * these fields rather than its dialog argument.
	 */
	CleanConfirmDialog deleteDialog = null;
	CleanConfirmDialog confirmDialog = null;
	
	Handler handler = new MediaHandler(this);
	
	@Override
    protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch( id )
		{
			case DIALOG_DELETE:
			{
				deleteDialog = new CleanConfirmDialog(this, null, 3);
				dialog = deleteDialog;
				break;
			}
			case DIALOG_SECRET:
			{
				confirmDialog = new CleanConfirmDialog(this, null, 9);
				dialog = confirmDialog;
				break;
			}
		}
		
		if ( dialog != null )
		{
			Log.i("Dialog", dialog.toString() );
		}
		else
		{
			Log.i("Dialog", "dialog = null");
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		switch( id )
		{
			case DIALOG_DELETE:
			{
				String msgTitle = getResources().getString( R.string.data_erasure );
				String msgContent = getResources().getString( 2131165410 );

				DeleteClickListener deleteClick = new DeleteClickListener(this);
				CancelClickListener cancelClick = new CancelClickListener(this);
				deleteDialog.setCheckContent( this, msgTitle, msgContent, false, deleteClick, cancelClick);
				break;
			}
			case DIALOG_SECRET:
			{
				String msgTitle = getResources().getString( R.string.protect_file );
				// The count is read at each showing, because onPrepareDialog runs before every
				// display of a managed dialog.
				String msgContent = String.format( getString(R.string.to_protect_fils), selectedCount );
				String btnConfirm = getResources().getString( R.string.to_protect_video );
				String btnCancel = getResources().getString( 2131165532 );
		
				SecretConfirmListener secretConfirm = new SecretConfirmListener(this);
				// Configuring is skipped when the activity is already finishing.
				if ( !isFinishing() )
					confirmDialog.setContent( this, msgTitle, msgContent, btnConfirm, btnCancel, null, secretConfirm);
				break;
			}
		}
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Expects countText, actionButton, listView, items and mode to be set, as onCreate does before
	 * calling it.
	 */
	private void initMode() {
		switch( mode )
		{
			case TYPE_PHOTO:
			{
				loaded = false;
				countText.setText( String.format( getString(R.string.selected_photo), 0) );
				initToolBar( this, R.string.photo );
				adapter = new MediaAdapter( this, items, imageLoader, handler, mode);
				listView.setAdapter(adapter);
				// In photo mode the action button selects all; in video mode it gets a
				// ModeClickListener.
				actionButton.setOnClickListener( new SelectAllClickListener(this) );
				break;
			}
			case TYPE_VIDEO:
			{
				loaded = false;
				countText.setText( String.format( getString(R.string.selected_video), 0) );
				initToolBar( this, R.string.video );
				adapter = new MediaAdapter( this, items, imageLoader, handler, mode);
				listView.setAdapter(adapter);
				actionButton.setOnClickListener( new ModeClickListener(this) );
				break;	
			}
			case TYPE_SEC_PHOTO:
			{
				initToolBar( this, 2131165534 );
				// drop folders that have nothing to show
				if ( items != null )
				{
					// A null entry is skipped and stays in the list. A folder with path "/x" and
					// files [] is removed, but with files null it stays, and a folder with no path
					// is removed only when its size is 0.
					Iterator iter = items.iterator();
					while( iter.hasNext() )
					{
						FolderItem item = (FolderItem)iter.next();
						if( item == null )
							continue;
						
						if ( ( TextUtils.isEmpty(item.getPath()) && item.getSize() == 0 )
								|| ( !TextUtils.isEmpty(item.getPath()) && item.getFiles() != null && item.getFiles().isEmpty()	))
						{
							iter.remove();
						}
					}
				}
				// When nothing is left, only the action button is hidden, and adapter and
				// currentFolder stay unset.
				if(items==null ||items.isEmpty()){
					actionButton.setVisibility(View.GONE);
				}
				else
				{
					loaded = false;
					countText.setText( String.format( getString(R.string.selected_photo), 0) );
					countText.setVisibility( View.GONE );
				
					adapter = new MediaAdapter( this, items, imageLoader, handler, mode);
					listView.setAdapter(adapter);
					actionButton.setText( R.string.back );
					actionButton.setOnClickListener( backClick );
					currentFolder = (FolderItem) items.get(0);
				}
				break;
			}
			case TYPE_SECRET:
			{
				initToolBar( this, R.string.photo );
				// drop folders that have nothing to show
				if ( items != null )
				{
					Iterator iter = items.iterator();
					while( iter.hasNext() )
					{
						FolderItem item = (FolderItem)iter.next();
						if( item == null )
							continue;
						
						if ( ( TextUtils.isEmpty(item.getPath()) && item.getSize() == 0 )
								|| ( !TextUtils.isEmpty(item.getPath()) && item.getFiles() != null && item.getFiles().isEmpty()	))
						{
							iter.remove();
						}
					}
				}
				// An empty list switches the screen to the empty view and hides the action bar,
				// select bar and progress view. A non-empty list reverses all four.
				if(items==null ||items.isEmpty()){
					findViewById(R.id.LinearLayout_action).setVisibility(View.GONE);
					selectBar.setVisibility( View.GONE );
					progressView.setVisibility( View.GONE );
					emptyView.setVisibility(View.VISIBLE);
				}
				else
				{
					loaded = false;
					countText.setText( String.format( getString(R.string.selected_photo), 0) );
					countText.setVisibility( View.GONE );
					adapter = new MediaAdapter( this, items, imageLoader, handler, mode);
					findViewById(R.id.LinearLayout_action).setVisibility(View.VISIBLE);
					selectBar.setVisibility( View.VISIBLE );
					progressView.setVisibility( View.VISIBLE );
					emptyView.setVisibility(View.GONE);
					listView.setAdapter(adapter);
					actionButton.setText( R.string.clear );
					actionButton.setOnClickListener( clearClick );
				}
				break;
			}
		}

	}
	/**
	 * These are the intent extra keys and mode values used by EarseMainAct and openSecretActivity.
	 * onCreate falls back to TYPE_PHOTO and a total of 0 when an extra is missing.
	 */
	final static String KEY_TYPE = "type";
	final static String KEY_TOTAL = "total";

	static final int TYPE_PHOTO = 0; 
	static final int TYPE_VIDEO = 1;
	static final int TYPE_SECRET = 8;
	static final int TYPE_SEC_PHOTO = 7;


	 final void openSecretActivity()
	    {
	    	List dataList = SecretFileLoader.getSecretFiles();
			// items is emptied in place, or created when null, and then rebuilt from dataList.
			if ( items != null )
				items.clear();
			else
				items = new ArrayList();
			List fileList = new ArrayList();

			
			if ( dataList != null )
			{
				FolderItem folderItem = null;
				MediaItem mediaItem = null;	
				String preBucket = null;
				String preData = null;
				// files of the same bucket are grouped into one folder item
				if ( !dataList.isEmpty() )
				{
					fileList = new ArrayList();
					SecretFile dataFile = (SecretFile) dataList.get(0);
					preBucket = dataFile.bucketName;
					preData = "";
					for ( Object obj : dataList )
					{
				    	dataFile = (SecretFile) obj;
				    	mediaItem = new MediaItem();
				    	mediaItem.setPath(StoragePaths.secretDir + dataFile.fileName );

				    	// Only buckets that follow each other are merged. Buckets A, A, B, A give
				    	// three folders of 2, 1 and 1 files. Each folder's path is secretDir plus
				    	// the file name of the last file in its run.
				    	if ( preBucket.equals( dataFile.bucketName ) )
				    	{
				    		preData = dataFile.fileName;
					    	fileList.add(mediaItem);
				    	}
				    	else
				    	{
				    		folderItem = new FolderItem();
				    		folderItem.setPath(StoragePaths.secretDir + preData);
				    		folderItem.setBucketName(preBucket);
				    		// A copy is stored because fileList is cleared and refilled for the
				    		// next bucket.
				    		folderItem.setFiles(new ArrayList(fileList));
				    		folderItem.setCount(fileList.size());
				    		items.add(folderItem);
				    		fileList.clear();

				    		preBucket = dataFile.bucketName;
				    		preData = dataFile.fileName;
					    	fileList.add(mediaItem);
				    	}
					}
				}
				
				// The last run is closed here, after the loop. With an empty dataList this still
				// adds one folder with no files and a null bucket name.
				folderItem = new FolderItem();
	    		folderItem.setPath(StoragePaths.secretDir + preData);
	    		folderItem.setBucketName(preBucket);
	    		folderItem.setFiles(new ArrayList(fileList));
	    		folderItem.setCount(fileList.size());
				items.add(folderItem);


				{
					// Hands the rebuilt folders to SecretActivity in TYPE_SEC_PHOTO mode with a
					// total of 0, then finishes this activity. Nothing launches when dataList is
					// null.
					Intent intent = new Intent();
					intent.putExtra(MediaListAct.KEY_TYPE, MediaListAct.TYPE_SEC_PHOTO);
					intent.putExtra(MediaListAct.KEY_TOTAL, 0);
            		 intent.putExtra("data",(Serializable)items);
					intent.setClass(this, SecretActivity.class );
					this.startActivity(intent);
					this.finish();
				}
				
			}
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_media_list); 
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();  
			
         // The loader is initialised before initMode hands imageLoader to any MediaAdapter.
         imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        listView = (ListView)findViewById(R.id.listViewMediaList);
        listView.setDivider(null);

	    gridView = (GridView) findViewById(R.id.gridViewMediaList);
	    gridView.setVisibility(View.GONE);
		// A selector with colour 0 is fully transparent, so grid cells show no pressed highlight.
		gridView.setSelector(new ColorDrawable(0));     
	    countText = (TextView) findViewById(R.id.textViewMediaListCount);
	    actionButton = (Button) findViewById(R.id.buttonMediaListAction);
	    selectBar = findViewById(R.id.LinearLayout_top);
	    emptyView = findViewById(R.id.LinearLayout_empty);
	    thumbImage = (ImageView) findViewById(R.id.imageViewEmpty);
	    progressView = findViewById(R.id.loading_container);
	    Intent intent = getIntent();
	    mode = intent.getIntExtra(KEY_TYPE, 0 );
	    totalCount = intent.getIntExtra(KEY_TOTAL, 0 );
	    // This may be null if the extra is missing. The secret branches of initMode check for
	    // that; the photo and video branches pass it straight to the adapter.
	    items =(List) intent.getSerializableExtra("data");

	    initMode();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Requires selectMenuItem, which is assigned only in onCreateOptionsMenu.
	 */
	public void updateSelectIcon()
	{
		if ( selectedCount == totalCount )
			selectMenuItem.setIcon(R.drawable.ic_deselect);
		else
			selectMenuItem.setIcon(R.drawable.ic_select);
	}

	public void updateFolderSelectIcon()
	{
	
		// The folder counts as fully selected when its selected count equals its item count.
		if ( currentFolder.getSelectedCount() == currentFolder.getCount() )
			selectMenuItem.setIcon(R.drawable.ic_deselect);
		else
			selectMenuItem.setIcon(R.drawable.ic_select);


	}

	final void updateSelectedCount()
	{
		// Every mode other than TYPE_PHOTO, including both secret modes, uses the video wording.
		if ( mode == TYPE_PHOTO )
			countText.setText( String.format( getString(R.string.selected_photo), selectedCount) );
		else
			countText.setText( String.format( getString(R.string.selected_video), selectedCount) );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back in the grid only leaves selection mode and consumes the key. In TYPE_SECRET it
			// first rebuilds and opens SecretActivity, then still passes the key to super.
			if ( gridView.isShown() )
			{
				exitSelectMode();
				return true;
			}
			else if ( mode == TYPE_SECRET )
			{
				openSecretActivity();
			}
		}

		return super.onKeyDown( keyCode, event );
	}

	public void exitSelectMode()
	{
		gridView.setVisibility(View.GONE);
		countText.setVisibility( View.GONE );
	    listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();

		if ( currentFolder != null )
		{
			// If the folder had 2 selected at grid entry and has 5 now, selectedCount grows by 3.
			// A shrinking folder makes the change negative.
			selectedCount += currentFolder.getSelectedCount() - initialSelected;

		}
		if ( mode == TYPE_SEC_PHOTO )
		{
			countText.setVisibility( View.GONE );
			selectMenuItem.setVisible(false);
			actionButton.setText( R.string.back );
			actionButton.setOnClickListener( backClick );
		}
		else
		{
			countText.setVisibility( View.VISIBLE );
			// The video wording is used only for TYPE_VIDEO; all other modes here show the photo
			// count text.
			countText.setText( String.format( getString( mode == TYPE_VIDEO ? R.string.selected_video : R.string.selected_photo ), selectedCount) );
			selectMenuItem.setVisible(true);
			if ( mode == TYPE_SECRET )
			{
				actionButton.setText( R.string.clear );
				actionButton.setOnClickListener( clearClick );
			}
			else
			{
				actionButton.setText( getString(R.string.file_list_delete) );
			}
		}
		// TYPE_SECRET keeps the unlock icon, because its select action opens the protect dialog
		// rather than toggling.
		if ( mode == TYPE_SECRET )
			selectMenuItem.setIcon(R.drawable.action_unlock);
		else
			updateSelectIcon();
	}



	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean hasFinished = false;
		switch (item.getItemId()) {

			case android.R.id.home:
				if ( gridView.isShown() )
				{
					exitSelectMode();
				}
				else
					finish();
				// Returns true for home whether it left the grid or finished the activity.
				hasFinished = true;
				break;
			default:
				hasFinished = super.onOptionsItemSelected(item);
				break;
		}

		return hasFinished;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_media_list, menu);

		selectMenuItem = menu.findItem( R.id.action_select );
		// TYPE_SEC_PHOTO has no select action. TYPE_SECRET shows unlock; other modes start on the
		// select icon.
		if ( mode == TYPE_SEC_PHOTO )
		{
			selectMenuItem.setVisible(false);
		}
		else
		{
			if ( mode == TYPE_SECRET )
				selectMenuItem.setIcon(R.drawable.action_unlock);
			else
				selectMenuItem.setIcon(R.drawable.ic_select);
			selectMenuItem.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch( item.getItemId() )    
		{
			case R.id.action_select:
	        {
	        	// In TYPE_SECRET, while the list or empty view is showing, the select action asks
	        	// for protection instead of toggling.
	        	if ( ( mode == TYPE_SECRET )
	        			&& ( ( emptyView.getVisibility() == View.VISIBLE ) || listView.isShown() ) )
	        	{
	        		showDialog( DIALOG_SECRET );
	        		break;
	        	}
	        	
	        	if ( listView.isShown() )
	        	{
					// If every entry is selected, this clears all of them; otherwise it selects
					// all.
					if ( selectedCount == totalCount )
					{
						Analytics.getInstance().logEvent( "Erase", "select_not_all" );

						selectedCount = 0;
						item.setIcon(R.drawable.ic_select);
						for ( Object aItem : items )
						{
							((FolderItem)aItem).setSelectedCount(0);
							((FolderItem)aItem).setSelected(false);
						}
						
						updateSelectedCount();
					}
					else
					{
						Analytics.getInstance().logEvent( "Erase", "select_all" );

						selectedCount = totalCount;
						item.setIcon(R.drawable.ic_deselect);
						for ( Object aItem : items )
						{
							// Photo folders count each of their files, and other items count 1.
							// Folders of 3 and 4 photos get 3 and 4, while selectedCount is set
							// directly to totalCount.
							if ( mode == TYPE_PHOTO && ((FolderItem)aItem) != null && ((FolderItem)aItem).getFiles() != null)
							{
                                ((FolderItem)aItem).setSelectedCount( ((FolderItem)aItem).getFiles().size());
                            }
							else
							{
								((FolderItem)aItem).setSelectedCount(1);
							}
							((FolderItem)aItem).setSelected(true);
						}
						
						updateSelectedCount();
					}
					adapter.notifyDataSetChanged();
					// This break skips the gridAdapter refresh below, which runs only after the
					// grid branch.
					break;
				}
				else
				{
					// The grid toggle changes only currentFolder, comparing its file count with
					// its selected count. selectedCount is reconciled later by exitSelectMode.
					selectedGridCount = currentFolder.getFiles().size();
					folderSelectedCount = currentFolder.getSelectedCount();
					if ( selectedGridCount == folderSelectedCount )
					{
						Analytics.getInstance().logEvent( "Erase", "select_not_all" );

						folderSelectedCount = 0;
						currentFolder.setSelectedCount(0);
						currentFolder.setSelected(false);
						item.setIcon(R.drawable.ic_select);
						for ( Object aItem : currentFolder.getFiles() )
						{
							((MediaItem)aItem).setSelected(false);
						}
						countText.setText(String.format(getString(R.string.selected_photo), folderSelectedCount));
					}
					else
					{
						Analytics.getInstance().logEvent( "Erase", "select_all" );

						folderSelectedCount = selectedGridCount;
						item.setIcon(R.drawable.ic_deselect);
						for ( Object aItem : currentFolder.getFiles() )
						{
							((MediaItem)aItem).setSelected(true);
						}
						
						currentFolder.setSelected(true);
						currentFolder.setSelectedCount(folderSelectedCount);
						
						countText.setText(String.format(getString(R.string.selected_photo), folderSelectedCount));
					}
				}
				
	    		gridAdapter.notifyDataSetChanged();
				break;
			}

			default:
				break;
		}

		// Returns false for every item, including handled ones.
		return false;
	}

}
