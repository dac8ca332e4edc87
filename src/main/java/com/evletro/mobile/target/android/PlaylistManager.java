/*
 * Reads and writes audio playlists through the media content provider, choosing at construction
 * between the standard playlist URIs and an alternate pair of URIs for certain devices. The
 * constructor probes the device once and stores the result in specialModel. Every later call goes
 * through getExternalUri or getExternalMemberUri, so that choice decides both the table addressed
 * and how member rows are written. Playlists can be listed with their ordered member audio ids,
 * created, renamed with their members replaced, or deleted, and member rows get a play order equal
 * to their array index.
 */
package com.evletro.mobile.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.evletro.mobile.target.IPlaylistAction;
import com.evletro.mobile.target.struct.IPlaylist;
import com.evletro.mobile.target.struct.Item;
import com.evletro.mobile.target.struct.impl.TItem;
import com.evletro.mobile.target.struct.impl.TPlaylist;
import com.evletro.mobile.util.SysConst;
import com.evletro.mobile.util.TargetNotFoundException;

import java.io.File;
import java.util.ArrayList;

public class PlaylistManager implements IPlaylistAction {

	private ContentResolver contentResolver;

	/**
	 * Column 0 is the playlist id and column 1 its name; getAllPlaylist and the device probe read
	 * them by these positions.
	 */
	private static final String[] playlistProjection = new String[] {
			MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
	private static final String[] memberProjection = new String[] { "audio_id" };

	private final String Samsung_EXTERNAL_URI = "content://media/external/audio/music_playlists";
	private final String Samsung_EXTERNAL_MEMBER_URI = "content://media/external/audio/music_playlists/%d/members";

	/**
	 * Codes are bit sets: bit 0 marks the alternate-URI family and higher bits tell two models
	 * apart, so normal is 0 and the other three constants are 1, 3 and 5.
	 */
	private enum SpecialModel {
		normal(0), Samsung(1), SamsungI9000(1 | (0x01) << 1), SamsungP1000(1 | (0x01) << 2);
		private int code;

		private SpecialModel(int code) {
			this.code = code;
		}

		/**
		 * Tests bit 0 only, e.g. code 5 gives 5 & 1 = 1 and returns true, while normal gives 0 & 1
		 * = 0 and returns false, so all three non-normal constants take the alternate URIs.
		 */
		public boolean isSamsung() {
			return (Samsung.code & this.code) == Samsung.code;
		}
	}

	/**
	 * Fixed for the life of the object, so the URIs used and the member-insert format never change
	 * between calls.
	 */
	private SpecialModel specialModel;

	public PlaylistManager(Context context) {
		contentResolver = context.getContentResolver();
		specialModel = tryIsSpecialModel();
	}

	/**
	 * Resolves in order by platform version, manufacturer name and then model prefix; a model
	 * matching none of the three prefixes falls back to probing the file system and the alternate
	 * URI, and stays normal unless that query returns a cursor.
	 */
	private SpecialModel tryIsSpecialModel() {
		SpecialModel sModel = SpecialModel.normal;
		if (SysConst.SysVersion() >= 1.6f) {
			String manufacturer = new DeviceBuild().getManufacturer();
			if ("Samsung".equalsIgnoreCase(manufacturer)) {
				String I9K_MODEL = "GT-I";
				String P1K_MODEL = "GT-P";
				String SCH_I_MODEL = "SCH-I";

				// Upper-casing makes the prefix checks case-insensitive.
				String model = Build.MODEL.toUpperCase();

				if (model.startsWith(I9K_MODEL)) {
					sModel = SpecialModel.SamsungI9000;
				} else if (model.startsWith(P1K_MODEL)) {
					sModel = SpecialModel.SamsungP1000;
				} else if (model.startsWith(SCH_I_MODEL)) {
					// This prefix is kept out of the probe below and always uses the standard
					// URIs.
					sModel = SpecialModel.normal;
				} else {
					/*
					 * if the path /dbdata/ exists and Samsung_EXTERNAL_URI
					 * can be queried, use Samsung_EXTERNAL_URI for playlists
					 */
					final String Samsung_DBPATH = "/dbdata/";
					boolean isUseSpecialURI = false;
					
					File file = new File(Samsung_DBPATH);
					if (file.exists() && file.isDirectory()) {
						Uri samsung = Uri.parse(Samsung_EXTERNAL_URI);
						Cursor c = null;
						// A null cursor or an IllegalStateException both leave isUseSpecialURI
						// false, so a failed probe means the standard URIs are used.
						try {
							c = contentResolver.query(samsung, playlistProjection, null, null, null);
							isUseSpecialURI = c!=null;
							if (c != null) {
								c.close();
							}
						} catch (IllegalStateException e) {
							
						}
					}
					if (isUseSpecialURI) {
						sModel = SpecialModel.Samsung;
					}
				}

			}
		}
		return sModel;
	}

	public Uri getExternalUri() {
		return specialModel.isSamsung() ? Uri.parse(Samsung_EXTERNAL_URI)
				: MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
	}

	public Uri getExternalMemberUri(long id) {
		return specialModel.isSamsung() ? Uri.parse(String.format(
				Samsung_EXTERNAL_MEMBER_URI, id)) : MediaStore.Audio.Playlists.Members
				.getContentUri("external", id);
	}

	/**
	 * Returns null rather than an empty array when the query yields no cursor or no rows. Each
	 * playlist runs its own member query while the outer cursor is still open.
	 */
	public IPlaylist[] getAllPlaylist() {
		ArrayList<IPlaylist> playList = null;

		Uri external_uri = getExternalUri();

		Cursor listCusor = contentResolver.query(external_uri,
				playlistProjection, null, null, null);
		if (listCusor != null) {
			if (listCusor.moveToNext()) {
				playList = new ArrayList<IPlaylist>();
				do {
					IPlaylist playlistItem = new TPlaylist();
					long id = listCusor.getLong(0);

					playlistItem.setId(String.valueOf(id));
					playlistItem.setName(listCusor.getString(1));

					playlistItem.setMember(getPlaylistMembers(id));

					playList.add(playlistItem);
				} while (listCusor.moveToNext());
			}

			listCusor.close();
		}

		return playList == null ? null : playList
				.toArray(new IPlaylist[] {});
	}

	/**
	 * Members come back sorted by play_order; rows with a null audio_id are dropped, and the
	 * result is an empty array, never null, when nothing is found.
	 */
	private Item[] getPlaylistMembers(long playlistId) {
		ArrayList<Item> memberList = new ArrayList<Item>();

		Uri uri = getExternalMemberUri(playlistId);
		Cursor memberCursor = contentResolver.query(uri, memberProjection,
				null, null, "play_order");
		if (memberCursor != null) {
			if (memberCursor.moveToFirst()) {
				do {
					Item memberItem = new TItem();
					String audioId = memberCursor.getString(0);

					if (audioId != null) {
						memberItem.setValue(audioId);
						memberList.add(memberItem);
					}

				} while (memberCursor.moveToNext());
			}
			memberCursor.close();
		}

		return memberList.toArray(new Item[] {});
	}

	/**
	 * Returns false only for null or empty input, otherwise true whatever each delete affected.
	 * Ids must be numeric, since Long.parseLong throws on anything else and stops the loop with
	 * earlier deletions kept.
	 */
	public boolean removePlaylist(IPlaylist[] playlist) {
		if (playlist == null || playlist.length <= 0) {
			return false;
		}

		Uri external_uri = getExternalUri();

		for (int i = 0; i < playlist.length; i++) {
			long id = Long.parseLong(playlist[i].getId());
			Uri uri = ContentUris.withAppendedId(external_uri, id);
			contentResolver.delete(uri, null, null);
		}

		return true;
	}

	/**
	 * Deletes every row at the playlist URI with no selection and returns the provider's count of
	 * deleted rows.
	 */
	public int clearPlaylist() {
		Uri external_uri = getExternalUri();

		int count = contentResolver.delete(external_uri, null, null);
		return count;
	}

	/**
	 * Null gives false and an empty array gives true with nothing done. For each playlist the name
	 * is updated, then all its member rows are deleted before the new list is inserted, so the
	 * members end up as given, in array order.
	 */
	public boolean updatePlaylist(IPlaylist[] playlist) {
		if (playlist == null) {
			return false;
		}

		Uri external_uri = getExternalUri();

		// One ContentValues is reused across the loop and also handed to insertPlaylistMembers,
		// which clears it per member; the clear before the name put keeps member columns out of
		// the name update.
		ContentValues value = new ContentValues();
		for (int i = 0; i < playlist.length; i++) {
			long id = Long.parseLong(playlist[i].getId());
			Uri uri = ContentUris.withAppendedId(external_uri, id);

			// update name
			value.clear();
			String name = playlist[i].getName();
			value.put(MediaStore.Audio.Playlists.NAME, name);
			contentResolver.update(uri, value, null, null);

			// update members
			clearPlaylistMembers(id);
			Item[] memberItem = playlist[i].getMembers();
			insertPlaylistMembers(id, memberItem, value);
		}

		return true;
	}

	/**
	 * Playlists without a name are skipped and keep their old id, and a failed insert also leaves
	 * the id unchanged. The same array is returned, with the ids of created rows set on its
	 * elements.
	 */
	@Override
	public IPlaylist[] writePlaylist(IPlaylist[] playlist)
			throws TargetNotFoundException {
		if (playlist == null || playlist.length == 0) {
			throw new TargetNotFoundException();
		}

		long id;
		Uri external_uri = getExternalUri();

		ContentValues values = new ContentValues();
		for (int i = 0; i < playlist.length; i++) {
			if (playlist[i].getName() == null) {
				continue;
			}

			values.clear();
			values.put(MediaStore.Audio.Playlists.NAME, playlist[i].getName());

			// Only the model with code 5 adds this extra column; every other code inserts the name
			// alone.
			if(specialModel == SpecialModel.SamsungP1000){
				// this model also gets a name_key value
				values.put("name_key", "name_key");
			}
			
			Uri uri = contentResolver.insert(external_uri, values);
			if (uri != null) {
				// The new playlist id is the last path segment of the returned row URI, and member
				// rows are attached under it.
				id = ContentUris.parseId(uri);
				playlist[i].setId(String.valueOf(id));

				Item[] members = playlist[i].getMembers();
				insertPlaylistMembers(id, members, values);
			}
		}
		return playlist;
	}

	private int clearPlaylistMembers(long playlistId) {
		Uri uri = getExternalMemberUri(playlistId);
		return contentResolver.delete(uri, null, null);
	}

	/**
	 * Returns how many member rows the provider accepted. Play order is the member's array index
	 * even when an earlier member was skipped, e.g. with members A, B, C and B not found the
	 * stored orders are 0 and 2.
	 */
	private int insertPlaylistMembers(long playlistId, Item[] members,
			ContentValues values) {
		int count = 0;
		if (members == null || members.length == 0) {
			return count;
		}

		Uri uri = getExternalMemberUri(playlistId);
		
		Cursor cursor = null;
		// Set once the audio query returns null so it is not retried; every later member on the
		// alternate-URI path is then skipped.
		boolean isUnknownDb = false;

		for (int i = 0; i < members.length; i++) {
			values.clear();
			// Member values must be numeric audio ids; Long.parseLong throws otherwise and ends
			// the call.
			long audioId = Long.parseLong(members[i].getValue());
			values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);

			if (specialModel.isSamsung()) {
				boolean isFind = false;
				/*
				 * Samsung members need the audio path and its hashcode;
				 * if the audio table cannot be queried, nothing is inserted.
				 */
				if (!isUnknownDb) {
					// The audio table is queried at most once per call, and the cursor is
					// rescanned from its first row for every member, so each lookup costs one pass
					// over it.
					if (cursor == null) {
						cursor = contentResolver.query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								new String[] { "_id", "_data", "_data_hashcode" }, null, null, null);

						isUnknownDb = cursor == null;
					}
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {
								long id = cursor.getLong(0);
								if (audioId == id) {
									String path = cursor.getString(1);
									String hashcode = cursor.getString(2);
									// On the alternate path a member row stores the audio file
									// path and its stored hashcode instead of an audio id.
									values.put("audio_data", path);
									values.put("audio_data_hashcode", hashcode);
									isFind = true;
									break;
								}

							} while (cursor.moveToNext());
						}
					}
				}

				/*
				 * if we can not find the music by audioId, just don't insert to
				 * playlist
				 */
				if (!isFind) {
					continue;
				}
			} else {
				values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
			}
			Uri memberUri = contentResolver.insert(uri, values);
			if (memberUri != null) {
				count++;
			}
		}
		
		// Closed after the loop because the one cursor is shared by all members.
		if(cursor!=null){
			cursor.close();
		}
		return count;

	}

	/**
	 * Only read after the 1.6 version check in tryIsSpecialModel.
	 */
	private class DeviceBuild {
		public String getManufacturer() {
			return Build.MANUFACTURER;
		}
	}
}
