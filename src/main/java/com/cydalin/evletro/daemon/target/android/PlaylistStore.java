/*
 * Keeps device audio playlists in sync through TypedRecordStore, mapping each playlist to a
 * GroupEntity and its tracks to MemberItem entries. The constructor works out which provider the
 * device exposes: the standard media store, a Samsung music_playlists table or a Huawei
 * EmotionMedia table. It pairs that provider with a BasePlaylistOps subclass that knows the
 * members URI and column layout. getPlaylistUri follows the current mode. When a store method
 * fails on a vendor provider, it switches mode and ops to the standard ones for the rest of the
 * object's life and retries once. Ops objects may cache a track cursor during a batch, which
 * closeCursor releases afterward.
 */
package com.cydalin.evletro.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.Audio.Playlists.Members;

import com.cydalin.evletro.filebrowser.DataModels.ChangeType;
import com.cydalin.evletro.filebrowser.DataModels.GroupEntity;
import com.cydalin.evletro.filebrowser.DataModels.MemberItem;
import com.cydalin.evletro.filebrowser.TypedRecordStore;

import java.io.File;
import java.util.ArrayList;

public class PlaylistStore extends ContactsBase implements TypedRecordStore {

	private final String[] idNameColumns = { BaseColumns._ID, Playlists.NAME };
	private final String[] idAudioOrderColumns = { BaseColumns._ID, Playlists.Members.AUDIO_ID,
			Playlists.Members.PLAY_ORDER };
	private PlaylistMode mode;
	private BasePlaylistOps ops;

	public PlaylistStore(Context ctx) {
		super(ctx);
		mode = detectPlaylistMode();
		// All three Samsung modes share the Samsung bit and get SamsungPlaylistOps; only the
		// Huawei mode gets HuaweiPlaylistOps.
		if (mode.isSamsung()) {
			ops = new SamsungPlaylistOps();
		} else if (mode.isHuawei()) {
			ops = new HuaweiPlaylistOps();
		} else {
			ops = new BasePlaylistOps();
		}
	}

	// Picks the playlist provider variant that this device exposes.
	private PlaylistMode detectPlaylistMode() {
		PlaylistMode mode = PlaylistMode.normal;
		String manufacturer = Build.MANUFACTURER;
		if ("Samsung".equalsIgnoreCase(manufacturer)) {
			String modelNumber = Build.MODEL.toUpperCase();
			// Model prefixes are checked first. GT-I9 and GT-P1 models get their own modes, and
			// the listed other models use the standard provider.
			if (modelNumber.startsWith("GT-I9")) {
				mode = PlaylistMode.SamsungI9000;
			} else if (modelNumber.startsWith("GT-P1")) {
				mode = PlaylistMode.SamsungP1000;
			} else if (modelNumber.startsWith("SCH-I5") || modelNumber.contains("-SGH-I9")
					|| modelNumber.contains("GT-N7")) {
				mode = PlaylistMode.normal;
			} else {
				// Other Samsung models count as Samsung only when /dbdata is a directory and a
				// probe query on music_playlists returns a cursor. An IllegalStateException from
				// the probe leaves normal mode in place.
				File dbdata = new File("/dbdata/");
				if (dbdata.exists() && dbdata.isDirectory()) {
					Uri playlistUri = Uri.parse("content://media/external/audio/music_playlists");
					try {
						Cursor cursor = contentResolver.query(playlistUri, idNameColumns, null, null, null);
						if (cursor != null) {
							cursor.close();
							mode = PlaylistMode.Samsung;
						}
					} catch (IllegalStateException e) {
					}
				}
			}
		} else if ("HUAWEI".equalsIgnoreCase(manufacturer) && "IDEOS S7 Slim".equalsIgnoreCase(Build.MODEL)) {
			// The Huawei provider is chosen only for this one model, and only if its probe query
			// returns a cursor.
			Uri playlistUri = Uri.parse("content://EmotionMedia/playlist");
			try {
				Cursor cursor = contentResolver.query(playlistUri, idNameColumns, null, null, null);
				if (cursor != null) {
					cursor.close();
					mode = PlaylistMode.HUAWEI_IDEOS_S7_Slim;
				}
			} catch (IllegalStateException e) {
			}
		}
		return mode;
	}

	@Override
	public int deleteAll() {
		// Removes every playlist row in one call. On an exception the object drops to the standard
		// provider for good and repeats the delete; a second exception propagates.
		Uri uri = getPlaylistUri();
		int count;
		try {
			count = contentResolver.delete(uri, null, null);
		} catch (Exception ex) {
			mode = PlaylistMode.normal;
			ops = new BasePlaylistOps();
			uri = getPlaylistUri();
			count = contentResolver.delete(uri, null, null);
		}
		return count;
	}

	public Uri getPlaylistUri() {
		if (mode.isSamsung()) {
			return Uri.parse("content://media/external/audio/music_playlists");
		} else if (mode.isHuawei()) {
			return Uri.parse("content://EmotionMedia/playlist");
		}
		return Playlists.EXTERNAL_CONTENT_URI;
	}

	@Override
	public int insert(GroupEntity group) {
		// A group without a name is never created and counts 0.
		if (group.name != null) {
			int ct = 0;
			Uri uri = getPlaylistUri();
			ContentValues values = new ContentValues();
			values.put(Playlists.NAME, group.name);
			Uri playlistUri;
			try {
				playlistUri = contentResolver.insert(uri, values);
			} catch (Exception ex) {
				mode = PlaylistMode.normal;
				uri = getPlaylistUri();
				playlistUri = contentResolver.insert(uri, values);
				ops = new BasePlaylistOps();
			}

			// Retry with a name_key column on SamsungP1000
			if (playlistUri == null && mode == PlaylistMode.SamsungP1000) {
				// values still holds the name, so this retry sends the name together with
				// name_key.
				values.put("name_key", "name_key");
				try {
					playlistUri = contentResolver.insert(uri, values);
				} catch (Exception ex) {
					mode = PlaylistMode.normal;
					uri = getPlaylistUri();
					playlistUri = contentResolver.insert(uri, values);
					ops = new BasePlaylistOps();
				}
			}

			// The count is 1 for the playlist plus 1 per member the provider accepted; for
			// example, three members with one rejected give 3. values is reused for the members
			// because fillValues clears it each time.
			if (playlistUri != null) {
				long playlistId = ContentUris.parseId(playlistUri);
				group.assignId(playlistId);
				group.operation = ChangeType.insert;
				ct++;
				ArrayList<MemberItem> snapshotItems = group.members;
				if (snapshotItems != null) {
					for (MemberItem item : snapshotItems) {
						ct += ops.insertItem(playlistId, item, values);
					}
					// Releases any track cursor the ops cached while filling the members.
					ops.closeCursor();
				}
				return ct;
			}
		}
		return 0;
	}

	@Override
	public int update(GroupEntity group) {
		int ct = 0;
		if (group.getId() != null) {
			// done grows only after a member's switch returns, so a member whose call threw is not
			// counted.
			int done = 0;
			try {
				Uri uri = getPlaylistUri();
				ContentValues values = new ContentValues();
				long playlistId = group.getIdAsLong();
				Uri playlistUri = ContentUris.withAppendedId(uri, playlistId);
				ContactsBase.updateColumn(values, Playlists.NAME, group.name);
				if (values.size() > 0) {
					ct += contentResolver.update(playlistUri, values, null, null);
				}
				if (group.members != null) {
					for (MemberItem item : group.members) {
						switch (item.operation) {
						case insert:
							ct += ops.insertItem(playlistId, item, values);
							break;
						case update:
							ct += ops.updateItem(playlistId, item, values);
							break;
						case delete:
							ct += ops.removeItem(playlistId, item);
							break;
						}
						done++;
					}
					ops.closeCursor();
				}
			} catch (Exception ex) {
				// The update is replayed against the standard provider, skipping members already
				// handled. ct keeps anything already counted before the exception.
				mode = PlaylistMode.normal;
				Uri uri = getPlaylistUri();
				ContentValues values = new ContentValues();
				ops = new BasePlaylistOps();
				long playlistId = group.getIdAsLong();
				Uri playlistUri = ContentUris.withAppendedId(uri, playlistId);
				// The name update is sent again here, even if it had already succeeded before the
				// exception.
				ContactsBase.updateColumn(values, Playlists.NAME, group.name);
				if (values.size() > 0) {
					ct += contentResolver.update(playlistUri, values, null, null);
				}
				if (group.members != null) {
					for (MemberItem item : group.members) {
						// For example, if the third member throws, done is 2: the first two
						// members are passed over and the third is retried.
						if (done-- > 0) {
							continue;
						}
						switch (item.operation) {
						case insert:
							ct += ops.insertItem(playlistId, item, values);
							break;
						case update:
							ct += ops.updateItem(playlistId, item, values);
							break;
						case delete:
							ct += ops.removeItem(playlistId, item);
							break;
						default:
							break;
						}
					}
					ops.closeCursor();
				}
			}
		}
		return ct;
	}

	@Override
	public GroupEntity[] getAll() {
		Uri uri = getPlaylistUri();
		Cursor cursor;
		try {
			cursor = contentResolver.query(uri, idNameColumns, null, null, null);
		} catch (Exception ex) {
			mode = PlaylistMode.normal;
			uri = getPlaylistUri();
			cursor = contentResolver.query(uri, idNameColumns, null, null, null);
			ops = new BasePlaylistOps();
		}

		// The result stays null, not an empty array, when the query gives no cursor or no rows.
		ArrayList<GroupEntity> groupList = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				groupList = new ArrayList<GroupEntity>();
				do {
					GroupEntity group = new GroupEntity();
					long playlistId = cursor.getLong(0);
					group.setId(String.valueOf(playlistId));
					group.name = cursor.getString(1);
					// Each playlist reads its members through ops. Any track cursor cached along
					// the way is shared across playlists and closed once, after the loop.
					group.members = ops.queryItems(playlistId);
					groupList.add(group);
				} while (cursor.moveToNext());

				ops.closeCursor();
			}
			cursor.close();
		}
		GroupEntity[] groups = null;
		if (groupList != null) {
			groups = groupList.toArray(new GroupEntity[0]);
		}
		return groups;
	}

	@Override
	public int delete(GroupEntity group) {
		int ct = 0;
		// Without an id nothing is deleted and 0 is returned. Otherwise the row is deleted by id
		// under the current URI, with the same one-time fallback.
		if (group.getId() != null) {
			Uri uri = getPlaylistUri();
			try {
				Uri playlistUri = ContentUris.withAppendedId(uri, group.getIdAsLong());
				ct = contentResolver.delete(playlistUri, null, null);
			} catch (Exception ex) {
				mode = PlaylistMode.normal;
				ops = new BasePlaylistOps();
				Uri playlistUri = ContentUris.withAppendedId(getPlaylistUri(), group.getIdAsLong());
				ct = contentResolver.delete(playlistUri, null, null);
			}
		}
		return ct;
	}

	@Override
	public int deleteAll(GroupEntity[] entities) {
		return 0;
	}

	// Bit 1 marks the Samsung music_playlists provider.
	private enum PlaylistMode {
		/**
		 * SamsungI9000 is 3 and SamsungP1000 is 5, so both keep bit 1 and isSamsung is true for
		 * them; normal (0) and the Huawei mode (16) fail that test.
		 */
		normal(0), Samsung(1), SamsungI9000(1 | 2), SamsungP1000(1 | 4), HUAWEI_IDEOS_S7_Slim(16);

		private final int value;

		PlaylistMode(int v) {
			value = v;
		}

		public boolean isHuawei() {
			return HUAWEI_IDEOS_S7_Slim.value == value;
		}

		public boolean isSamsung() {
			return Samsung.value == (value & Samsung.value);
		}
	}

	/**
	 * The Huawei provider keeps all members in one playlistitem table keyed by playlist_id. Each
	 * track is stored by file path, title and volume id rather than by audio id, so this class
	 * translates between media store ids and paths.
	 */
	private class HuaweiPlaylistOps extends BasePlaylistOps {

		private final VolumeInfo internalVolume;
		private final VolumeInfo externalVolume;

		/**
		 * Volume ids are computed once, for internal storage and for the external SD card that
		 * StorageProvider locates.
		 */
		public HuaweiPlaylistOps() {
			File internalStorage = Environment.getExternalStorageDirectory();
			internalVolume = new VolumeInfo(internalStorage);
			StorageProvider.ExternalSdLocator locator = new StorageProvider.ExternalSdLocator();
			File externalSdPath = locator.findExternalSd(internalStorage);
			externalVolume = new VolumeInfo(externalSdPath);
		}

		/**
		 * Scans the cached track cursor from the start for a matching _id, so each call is a
		 * linear pass.
		 */
		private TrackInfo findEntryById(long id) {
			Cursor cursor = getTrackCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (id == cursor.getLong(0)) {
						TrackInfo info = new TrackInfo();
						info.path = cursor.getString(1);
						info.title = cursor.getString(2);
						return info;
					}
				} while (cursor.moveToNext());
			}
			return null;
		}

		@Override
		public Uri getMembersUri(long playlistId) {
			// The same URI serves every playlist; the playlist_id column tells the playlists
			// apart.
			return Uri.parse("content://EmotionMedia/playlistitem");
		}

		@Override
		public ArrayList<MemberItem> queryItems(long playlistId) {
			ArrayList<MemberItem> memberList = new ArrayList<MemberItem>();
			Uri members = getMembersUri(playlistId);
			String[] projection = { "_id", "_data" };
			String selection = "playlist_id = " + playlistId;
			Cursor membersCursor = contentResolver.query(members, projection, selection, null, null);
			if (membersCursor != null) {
				if (membersCursor.moveToFirst()) {
					do {
						MemberItem item = new MemberItem();
						String itemId = membersCursor.getString(0);
						item.setId(itemId);
						String path = membersCursor.getString(1);
						// Members with no path, or whose path matches no media store track, are
						// left out of the result.
						if (path != null) {
							Long audioId = findTrackId(path);
							if (audioId != null) {
								item.value = String.valueOf(audioId);
								memberList.add(item);
							}
						}
					} while (membersCursor.moveToNext());
				}
				membersCursor.close();
			}
			return memberList;
		}

		@Override
		public void fillValues(long playlistId, MemberItem item, ContentValues values) {
			// values is cleared first. A non-numeric or unknown track id leaves it empty, so
			// insertItem and updateItem skip that member.
			values.clear();
			try {
				TrackInfo info = findEntryById(Long.parseLong(item.value));
				if (info != null && info.path != null) {
					values.put("playlist_id", playlistId);
					values.put("_data", info.path);
					values.put("title", info.title);
					String path = info.path.toLowerCase();
					String volumeId = null;
					// Both paths are lower-cased, so the prefix test ignores case. A path on
					// neither known volume gets its own FAT volume id, and a failed lookup gives
					// -1, written as ffffffff.
					if (path.startsWith(internalVolume.path)) {
						volumeId = internalVolume.volumeId;
					} else if (path.startsWith(externalVolume.path)) {
						volumeId = externalVolume.volumeId;
					} else {
						volumeId = Integer.toHexString(getFatVolumeId(path));
					}
					values.put("volume_id", volumeId);
				}
			} catch (NumberFormatException e) {
				// do nothing
			}
		}

		public class TrackInfo {
			public String path;
			public String title;
		}

		private class VolumeInfo {
			public String path;
			public String volumeId;

			public VolumeInfo(File location) {
				path = location.getPath().toLowerCase();
				volumeId = Integer.toHexString(getFatVolumeId(path));
			}
		}

		// Lazily queries all tracks once and caches the cursor.
		private Cursor getTrackCursor() {
			// queried turns true only when the query returned null, so a failed query is not
			// repeated until closeCursor resets it. A cursor that comes back is kept in the shared
			// field.
			if (!queried && cursor == null) {
				String[] projection = { "_id", "_data", "title" };
				cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media._ID);
				queried = (cursor == null);
			}
			return cursor;
		}

		private Long findTrackId(String path) {
			Cursor cursor = getTrackCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// The _data match ignores case, and the first hit wins.
					if (path.equalsIgnoreCase(cursor.getString(1))) {
						return cursor.getLong(0);
					}
				} while (cursor.moveToNext());
			}
			return null;
		}
	}

	/**
	 * Members live under each playlist's own music_playlists members URI. A member row may carry
	 * the track's path and _data_hashcode instead of its audio id.
	 */
	private class SamsungPlaylistOps extends BasePlaylistOps {
		@Override
		public Uri getMembersUri(long playlistId) {
			String uri = String.format("content://media/external/audio/music_playlists/%d/members", playlistId);
			return Uri.parse(uri);
		}

		@Override
		public void fillValues(long playlistId, MemberItem item, ContentValues values) {
			values.clear();
			try {
				long id = Long.parseLong(item.value);
				// Path and hash are written when the track is found in the media store; otherwise
				// only audio_id is written.
				if (!fillTrackData(values, id)) {
					values.put(Members.AUDIO_ID, id);
				}
				ContactsBase.updateColumn(values, Members.PLAY_ORDER, item.label);
			} catch (NumberFormatException e) {
				// do nothing
			}
		}

		// Lazily queries all tracks with their data hashcodes once and caches the cursor.
		private Cursor getTrackHashCursor() {
			// Follows the same caching rule as getTrackCursor and shares the same cursor field, so
			// closeCursor must run between batches.
			if (!queried && cursor == null) {
				String[] projection = { "_id", "_data", "_data_hashcode" };
				cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media._ID);
				queried = (cursor == null);
			}
			return cursor;
		}

		private boolean fillTrackData(ContentValues values, long id) {
			Cursor cursor = getTrackHashCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (id == cursor.getLong(0)) {
						String path = cursor.getString(1);
						String hash = cursor.getString(2);
						values.put("audio_data", path);
						values.put("audio_data_hashcode", hash);
						return true;
					}
				} while (cursor.moveToNext());
			}
			return false;
		}
	}

	/**
	 * Default ops for the standard media store members table. Subclasses change the members URI
	 * and fillValues, while inserts, updates and removals all go through the methods here. queried
	 * and cursor hold the per-batch track cursor that subclasses fill.
	 */
	private class BasePlaylistOps {

		protected boolean queried;
		protected Cursor cursor;

		private int updateItem(long playlistId, MemberItem item, ContentValues values) {
			int ct = 0;
			String id = item.getId();
			// A member needs an id to be updated; the row is matched by its member _id within the
			// playlist's members URI.
			if (id != null) {
				fillValues(playlistId, item, values);
				if (values.size() > 0) {
					Uri membersUri = getMembersUri(playlistId);
					ct = contentResolver.update(membersUri, values, BaseColumns._ID + "=" + item.getIdAsLong(), null);
				}
			}
			return ct;
		}

		public ArrayList<MemberItem> queryItems(long playlistId) {
			ArrayList<MemberItem> memberList = new ArrayList<MemberItem>();
			Uri members = getMembersUri(playlistId);
			// Rows come back sorted by play order. value holds the audio id and label the play
			// order, the same fields fillValues reads back.
			Cursor membersCursor = contentResolver.query(members, idAudioOrderColumns, null, null,
					Playlists.Members.PLAY_ORDER);
			if (membersCursor != null) {
				if (membersCursor.moveToFirst()) {
					do {
						MemberItem item = new MemberItem();
						String itemId = membersCursor.getString(0);
						item.setId(itemId);
						item.value = membersCursor.getString(1);
						item.label = membersCursor.getString(2);
						memberList.add(item);
					} while (membersCursor.moveToNext());
				}
				membersCursor.close();
			}
			return memberList;
		}

		public Uri getMembersUri(long playlistId) {
			return Playlists.Members.getContentUri("external", playlistId);
		}

		private void closeCursor() {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			// queried is reset even when no cursor was open, so the next batch queries again.
			queried = false;
		}

		public void fillValues(long playlistId, MemberItem item, ContentValues values) {
			values.clear();
			// A non-numeric value throws before any put, leaving values empty after the clear.
			try {
				long audioId = Long.parseLong(item.value);
				values.put(Members.AUDIO_ID, audioId);
				ContactsBase.updateColumn(values, Members.PLAY_ORDER, item.label);
			} catch (NumberFormatException e) {
				// do nothing
			}
		}

		private int removeItem(long playlistId, MemberItem item) {
			int ct = 0;
			if (item.getId() != null) {
				Uri membersUri = getMembersUri(playlistId);
				// Deletes one member row by its _id; a member without an id counts 0.
				ct = contentResolver.delete(membersUri, BaseColumns._ID + "=" + item.getIdAsLong(), null);
			}
			return ct;
		}

		private int insertItem(long playlistId, MemberItem item, ContentValues values) {
			int ct = 0;
			fillValues(playlistId, item, values);
			if (values.size() > 0) {
				Uri membersUri = getMembersUri(playlistId);
				Uri itemUri = contentResolver.insert(membersUri, values);
				// On success the member takes the new row id from the returned URI, is marked as
				// inserted and counts 1.
				if (itemUri != null) {
					long itemId = ContentUris.parseId(itemUri);
					item.assignId(itemId);
					item.operation = ChangeType.insert;
					ct++;
				}
			}
			return ct;
		}
	}

	/**
	 * FileUtils.getFatVolumeId is hidden: reached by reflection, -1 when it is not there.
	 */
	private static int getFatVolumeId(String path) {
		try {
			// The static method is looked up on each call and invoked with a null receiver. The
			// boxed Integer is unboxed on return, and any failure, including an absent method,
			// gives -1.
			return (Integer) FileUtils.class.getMethod("getFatVolumeId", String.class).invoke(null, path);
		} catch (Exception e) {
			return -1;
		}
	}
}
