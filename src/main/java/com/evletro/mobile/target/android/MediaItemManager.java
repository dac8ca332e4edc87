/*
 * Base for MediaStore-backed media managers: a subclass supplies the content URI, listing and
 * thumbnail handling, and this class counts rows, deletes and renames items and empties the table
 * through one shared ContentResolver. Deleting goes database row, then file, then thumbnail, each
 * step only if the previous one succeeded. checkRealItemID and updateItem are hooks that do
 * nothing here and can be overridden.
 */
package com.evletro.mobile.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;

import com.evletro.mobile.cmd.target.FileCmdManager;
import com.evletro.mobile.target.IFileAction;
import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.struct.IMediaItem;

import java.io.File;

public abstract class MediaItemManager implements IMediaItemAction {

	private static final String[] MEDIA_DATA = {MediaColumns.SIZE};

	protected ContentResolver contentResolver;
	private Context context;

	protected MediaItemManager(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	public abstract Uri getExternalUri();

	/**
	 * Null means no filter; getCount passes the result as the query selection.
	 */
	public String getExternalUriWhere(){
		return null;
	}
	
	public IMediaCount getCount() {
		TMediaCount mediaCount = new TMediaCount();

		Uri external_uri = getExternalUri();
		String where=getExternalUriWhere();

		// Only the SIZE column is read, so a null cursor or no rows leaves both totals at zero.
		Cursor cursor = contentResolver.query(external_uri, MEDIA_DATA, where,null,null);
		long size = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					size = cursor.getLong(0);
					mediaCount.mediaCount++;
					mediaCount.totalSize += size;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return mediaCount;
	}

	// Times with 13 or more digits are in milliseconds; convert them to seconds
	protected long checkValidTime(long addTime){
		String addTimeStr=String.valueOf(addTime);
		// Example: 1234567890123 has 13 digits and becomes 1234567890; a 10-digit value passes
		// through unchanged.
		if(addTimeStr.length()>=13)
			addTime=addTime/1000;
		return addTime;
	}

	public abstract IMediaItem[] getAll();

	public abstract Bitmap createThumbnail(IMediaItem item);

	protected abstract boolean removeThumbnail(IMediaItem item);

	public boolean remove(IMediaItem item) {
		Uri external_uri = getExternalUri();

		Uri uri_id;
		uri_id = ContentUris.withAppendedId(external_uri, item.getId());
		// When no row is deleted, the file is left alone and false is returned.
		int num = contentResolver.delete(uri_id, null, null);
		boolean isSuss=num > 0;

		if (isSuss) {
			try {
				isSuss=false;
				IFileAction mgr = FileCmdManager.getTargetMgr(context);
				String path=item.getPath();
				// The result now depends on the file deletion; any exception leaves it false, and
				// the thumbnail result is not checked.
				isSuss=mgr.delFile(path);

				if (isSuss) {
					removeThumbnail(item);
				}
			}catch(Exception e){
			}
		}
		return isSuss;
	}

	public boolean remove(IMediaItem[] items) {
		if (items != null){
			for (IMediaItem item : items)
				remove(item);
			// True whenever the array is non-null, whatever each single removal returned.
			return true;
		}
		return false;
	}

	public boolean update(IMediaItem item) {
		String filepath = item.getPath();
		File file = new File(filepath);
		if(!file.exists())
			return false;

		String newName = item.getName();
		String oldName = file.getName();
		// A rename happens only for a non-null name that differs from the file's current name.
		boolean isRename = (newName != null && !oldName.equals(newName));
		if (isRename){
			IFileAction fileMgr = FileCmdManager.getTargetMgr(context);
			boolean isRenameSuss = fileMgr.renameFileTo(filepath, newName);
			if (!isRenameSuss)
				return false;
			else {
				// The new path keeps the old directory, e.g. /x/a.jpg renamed to b.jpg becomes
				// /x/b.jpg, and the item is updated to that path before its row is written.
				String newPath = new StringBuilder(String.valueOf(file.getParent())).append('/').append(newName).toString();
				item.setPath(newPath);
			}
		}

		Uri external_uri = getExternalUri();

		Uri uri_id;
		checkRealItemID(item);
		uri_id = ContentUris.withAppendedId(external_uri, item.getId());


		ContentValues values = new ContentValues();
		if (newName != null) {
			int dIndex=newName.lastIndexOf('.');
			// Title drops the last extension, so "b.jpg" gives "b"; a name like ".nomedia" whose
			// only dot is at index 0 stays whole.
			String title=dIndex>0?newName.substring(0,dIndex):newName;
			values.put(MediaColumns.TITLE, title);
			values.put(MediaColumns.DISPLAY_NAME, newName);
		}
		if(isRename)
			values.put(MediaColumns.DATA, item.getPath());
		// Without a name nothing is written here; the subclass hook below still runs.
		int count = values.size() > 0 ? contentResolver.update(uri_id, values, null, null) : 1;
		boolean isSuss = count > 0;

		// Runs even when the row update changed nothing.
		updateItem(uri_id,item);

		return isSuss;
	}
	
	protected boolean checkRealItemID(IMediaItem item){
		return true;
	}

	protected void updateItem(Uri uri_id,IMediaItem item){

	}

	/**
	 * Fields are filled only by getCount.
	 */
	public class TMediaCount implements IMediaCount {
		protected long totalSize;
		protected int mediaCount;
		public long getTotalSize() {
			return totalSize;
		}
		public int getMediaCount() {
			return mediaCount;
		}
	}

	public boolean clearMediaStore() {
		Uri external_uri = getExternalUri();
		// Deletes every row under the URI, with no selection, and reports true whatever the number
		// of rows removed.
		contentResolver.delete(external_uri, null,null);
		return true;
	}

}
