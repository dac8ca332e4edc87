/*
 * Reads and sets the default ringtone, notification sound and alarm sound. getSoundsetting reports
 * each current default as a URI string. setSoundsetting takes a media id, an external media
 * content URI or a file path for each, finds a matching music row whose file exists, sets that
 * type's flag column on it when unset and then makes it the default.
 */
package com.evletro.mobile.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.evletro.mobile.target.ISoundsettingAction;
import com.evletro.mobile.target.struct.ISoundsetting;
import com.evletro.mobile.target.struct.impl.TSoundsetting;

import java.io.File;
import java.io.IOException;

public class SoundsettingManager implements ISoundsettingAction
{
	private Context context;

	public SoundsettingManager(Context context)
	{
		this.context = context;
	}

	/**
	 * A type with no default leaves its field unset in the returned object.
	 */
	@Override
	public ISoundsetting getSoundsetting()
	{
		ISoundsetting info;

		info = new TSoundsetting();

		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		if (uri != null)
		{
			info.setCallringtone(uri.toString());
		}

		uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		if (uri != null)
		{
			info.setSmsringtone(uri.toString());
		}

		uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		if (uri != null)
		{
			info.setAlarmringtone(uri.toString());
		}

		return info;
	}

	/**
	 * Applies call, then notification, then alarm; an IOException from one stops the rest with
	 * earlier changes kept, so true is returned only when all three finish.
	 */
	@Override
	public boolean setSoundsetting(ISoundsetting info) throws IOException
	{
		setSoundsetting(info.getCallringtone(), MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);

		setSoundsetting(info.getSmsringtone(), MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);

		setSoundsetting(info.getAlarmringtone(), MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);

		return true;
	}

	private void setSoundsetting(String ringtone, String ringCol, int ringType) throws IOException
	{
		// A null or empty value leaves that default untouched.
		if (ringtone != null && ringtone.length() != 0)
		{
			Uri current = RingtoneManager.getActualDefaultRingtoneUri(context, ringType);
			// Comparing with the current default's string skips all database work when nothing
			// would change.
			if (current != null && ringtone.equals(current.toString()))
			{
				return;
			}
			Uri uri;
			ContentResolver resolver = context.getContentResolver();
			SoundItem item;
			try
			{
				// "42" is looked up as media id 42, while "/sdcard/a.mp3" throws
				// NumberFormatException and is matched as a path instead. An external media
				// content URI is looked up by its trailing id.
				long mediaId = ringtone.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/")
						? ContentUris.parseId(Uri.parse(ringtone)) : Long.valueOf(ringtone);
				
				item = getSoundUri(resolver, mediaId, ringCol);
			}
			catch (NumberFormatException e)// not an id: treat the value as a path
			{
				String path = ringtone;
				
				item = getSoundUri(resolver, path, ringCol);
			}
			
			// Null means no music row matched or its file is missing on disk.
			if (item == null)
			{
				throw new IOException("never media");
			}
			
			uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.id);
			
			//if not yet flagged, set the ringtone flag
			if(item.is_ringtone == 0){
				ContentValues values = new ContentValues();
				values.put(ringCol, true);
				int i = resolver.update(uri, values, null, null);
				if (0 >= i)
				{
					throw new IOException("no media update");
				}
			}

			RingtoneManager.setActualDefaultRingtoneUri(context, ringType, uri);
		}
	}

	private class SoundItem
	{
		/**
		 * Holds the value of the flag column named by ringCol, not only the ringtone flag.
		 */
		private int is_ringtone;
		private long id;
	}

	/**
	 * Matches by id among music rows only, and returns null when the row's file does not exist.
	 */
	private SoundItem getSoundUri(ContentResolver resolver, long id, String ringCol)
	{
		
		final String where = MediaStore.Audio.Media._ID + "=" + id + " and " + MediaStore.Audio.Media.IS_MUSIC + "=1";
		String[] ringtone_Data = new String[]
		{ MediaStore.Audio.Media.DATA, ringCol };
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone_Data, where, null, null);
		SoundItem item = null;

		if (cursor != null)
		{	
			if (cursor.moveToFirst())
			{
				String path = cursor.getString(0);
				File file = new File(path);
				if (file.exists())
				{
					item = new SoundItem();
					item.id = id;
					item.is_ringtone = cursor.getInt(1);
				}
			}
			cursor.close();
		}
		return item;
	}
	
	/**
	 * Scans every music row and compares paths ignoring case; the first match whose file exists
	 * wins, and matches with a missing file are passed over.
	 */
	private SoundItem getSoundUri(ContentResolver resolver, String path, String ringCol)
	{
		final String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
		String[] ringtone_Data = new String[]
		{ MediaStore.Audio.Media.DATA, ringCol, MediaStore.Audio.Media._ID };
		
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone_Data, where, null, null);
		
		SoundItem item = null;
		if (cursor != null)
		{	
			if (cursor.moveToFirst()){
				do {
					String cPath = cursor.getString(0);
					if(path.equalsIgnoreCase(cPath)){
						File file = new File(cPath);
						if (file.exists())
						{
							item = new SoundItem();
							item.id = cursor.getInt(2);
							item.is_ringtone = cursor.getInt(1);
							
							break;
						}
					}
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		return item;
	}
}
