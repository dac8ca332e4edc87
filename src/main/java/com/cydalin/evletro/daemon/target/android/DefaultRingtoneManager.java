/*
 * Reads and sets the device's default ringtone, notification and alarm sounds through one
 * Attribute, which carries them in key, value and unit in that order. getResult reports the
 * current defaults as URI strings. accept passes each slot to setDefaultRingtone, which resolves
 * the string to a music track in the external media store, first as a numeric id and otherwise as
 * a file path. It then flags the track for that use if it is not flagged yet and makes it the
 * default. Null or empty slots are left as they are.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import com.cydalin.evletro.filebrowser.Task2;
import com.cydalin.evletro.filebrowser.DataModels.Attribute;

import java.io.File;
import java.io.IOException;

public class DefaultRingtoneManager implements Task2 {

	private final Context context;

	public DefaultRingtoneManager(Context ctx) {
		context = ctx;
	}

	@Override
	public Attribute getResult() {
		Attribute attr = new Attribute();
		attr.key = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE).toString();
		attr.value = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION).toString();
		attr.unit = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM).toString();
		return attr;
	}

	/**
	 * The slots are handled in order, so an IOException on the ringtone stops the notification and
	 * alarm from being set. True comes back only after all three calls return normally.
	 */
	@Override
	public boolean accept(Attribute attr) throws Exception {
		setDefaultRingtone(attr.key, Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
		setDefaultRingtone(attr.value, Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
		setDefaultRingtone(attr.unit, Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
		return true;
	}

	/**
	 * Describes a matched media row: its _id, and the value read from the requested type column,
	 * where 0 means the track is not yet flagged for that use.
	 */
	private class MediaRef {
		private long id;
		private int mediaType;
	}

	// Accepts either a media id or a file path; flags the track for the given type before setting it.
	private void setDefaultRingtone(String audioId, String type, int realtype) throws IOException {
		if (audioId != null && audioId.length() != 0) {
			Uri current = RingtoneManager.getActualDefaultRingtoneUri(context, realtype);
			// A value equal to the current default's URI string, such as one handed back unchanged
			// from getResult, needs no work.
			if (current != null && audioId.equals(current.toString())) {
				return;
			}
			ContentResolver resolver = context.getContentResolver();
			MediaRef ref;
			// Digits such as "42" go to the id lookup. Anything Long.valueOf rejects, such as
			// "/sdcard/a.mp3" or a content URI string, is looked up as a path instead.
			try {
				ref = findAudioRef(resolver, Long.valueOf(audioId), type);
			} catch (NumberFormatException e) {
				ref = findAudioRefByPath(resolver, audioId, type);
			}
			if (ref == null) {
				throw new IOException("never media");
			}
			Uri uri = ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, ref.id);
			// Only an unflagged track first gets its type column set to true. An update that
			// touches no row is reported as an IOException.
			if (ref.mediaType == 0) {
				ContentValues values = new ContentValues();
				values.put(type, true);
				int ct = resolver.update(uri, values, null, null);
				if (ct <= 0) {
					throw new IOException("no media update");
				}
			}
			RingtoneManager.setActualDefaultRingtoneUri(context, realtype, uri);
		}
	}

	private MediaRef findAudioRef(ContentResolver resolver, long id, String type) {
		// Only rows marked as music match, and the file must still exist on disk; otherwise the
		// result is null.
		String selection = Audio.Media._ID + "=" + id + " and " + Audio.Media.IS_MUSIC + "=1";
		String[] projection = { MediaStore.Files.FileColumns.DATA, type };
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
		MediaRef ref = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String path = cursor.getString(0);
				File file = new File(path);
				if (file.exists()) {
					ref = new MediaRef();
					ref.id = id;
					ref.mediaType = cursor.getInt(1);
				}
			}
			cursor.close();
		}
		return ref;
	}

	private MediaRef findAudioRefByPath(ContentResolver resolver, String path, String type) {
		String[] projection = { MediaStore.Files.FileColumns.DATA, type, MediaStore.Files.FileColumns._ID };
		String selection = Audio.Media.IS_MUSIC + "=1";
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
		MediaRef ref = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String dataPath = cursor.getString(0);
					// Every music row is scanned and its path compared ignoring case, since the
					// query itself does not filter on the path. The first row whose file exists
					// wins.
					if (path.equalsIgnoreCase(dataPath)) {
						File file = new File(dataPath);
						if (file.exists()) {
							ref = new MediaRef();
							ref.id = cursor.getInt(2);
							ref.mediaType = cursor.getInt(1);
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return ref;
	}
}
