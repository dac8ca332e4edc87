/*
 * Reads the device's music tracks from the Android media store into audio item objects, builds
 * album-art thumbnails, and writes album and artist edits back. getAll queries the external audio
 * table, using getExternalUri and getExternalUriWhere to pick the rows, and maps each cursor row
 * onto a TAudio by column position. Queries and updates go through contentResolver, which is
 * inherited from MediaItemManager and shared by every method here.
 */
package com.evletro.mobile.target.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.IMediaItem.IAudio;
import com.evletro.mobile.target.struct.impl.TMediaItem.TAudio;

import java.util.ArrayList;

public class AudioManager extends MediaItemManager implements IMediaItemAction {

    /**
     * Projection for getAll; it reads columns by index 0 to 9, so the order here has to match
     * those reads exactly. Inserting or reordering an entry shifts every later index.
     */
    private static final String[] AUDIO_DATA = { "_id", 			//0
												 "_display_name", 	//1
												 "_data", 			//2
												 "duration", 		//3
												 "artist_id", 		//4
												 "album_id", 		//5
												 "album", 			//6
												 "artist", 			//7
												 "_size", 			//8
												 "date_modified" }; 	//9

	public AudioManager(Context context) {
		super(context);
	}

	@Override
    public Uri getExternalUri() {
		return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
    public String getExternalUriWhere() {
		return "is_music=1";
	}

	@Override
	public IAudio[] getAll() {

		ArrayList<IAudio> audioList = new ArrayList<IAudio>();
		
		Uri external_uri = getExternalUri();
		String where = getExternalUriWhere();
		
		// The "is_music=1" filter keeps only rows the media store marks as music, and sorting on
		// title_key returns them in title order.
		Cursor cursor = contentResolver.query(external_uri, AUDIO_DATA, where, null, "title_key");
		if(cursor != null)
		{
	
			if(cursor.moveToFirst())
			{
				do{
					IAudio audioItem = new TAudio();
					audioItem.setId(cursor.getLong(0));
					audioItem.setName(cursor.getString(1));
					audioItem.setPath(cursor.getString(2));
					audioItem.setDuration(String.valueOf(cursor.isNull(3)?0:cursor.getLong(3)));
					audioItem.setDuration(cursor.isNull(3) ? "0" : cursor.getString(3));
					audioItem.setArtistId(cursor.getString(4));
					audioItem.setAlbumId(cursor.getString(5));
					audioItem.setAlbum(cursor.getString(6));
					audioItem.setArtist(cursor.getString(7));
					audioItem.setSize(cursor.getLong(8));
					
					// The modification time goes through the inherited checkValidTime before it is
					// stored as the add time.
					audioItem.setAddtime(checkValidTime(cursor.getLong(9)));
					
					audioList.add(audioItem);
					
						
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		// When the query returns no cursor or no rows, the result is an empty array, not null.
		return audioList.toArray(new IAudio[0]);

	}

	/**
	 * Decodes the picture embedded in the file's tags. The result is null when there is no
	 * embedded picture, when decoding fails, or when any exception is thrown; the finally block
	 * still releases the retriever.
	 */
	@Override
	public Bitmap createThumbnail(IMediaItem item) {
		Bitmap bitmap = null;
		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			// The hidden metadata-only setMode(1) and extractAlbumArt are gone; getEmbeddedPicture reads the art.
			mmr.setDataSource(item.getPath());
			byte[] data = mmr.getEmbeddedPicture();
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (NullPointerException e) {
			// don't care
		} catch (Exception e) {
			// don't care
		} finally {
			if (mmr != null)
				try { mmr.release(); } catch (java.io.IOException e) { } // release throws IOException since API 33
		}
		return bitmap;
	}

	/**
	 * Always reports false and deletes nothing for audio items.
	 */
	@Override
	protected boolean removeThumbnail(IMediaItem item) {
		return false;
	}
	
	/**
	 * Fetches only the artist column for one content URI, so the returned item has nothing set
	 * except its artist. The result is null when the query yields no cursor or no row.
	 */
	public IAudio getAudioItem(Uri uri){
		String[] ARTIST_DATA = { "artist"};
		IAudio audioItem = null;
		
		Cursor cursor = contentResolver.query(uri, ARTIST_DATA, null,null,null);
		
		if(cursor != null){
			if(cursor.moveToFirst())
			{
				audioItem = new TAudio();
				audioItem.setArtist(cursor.getString(0));
			}
			cursor.close();
		}
		
		return audioItem;
	}

	/**
	 * The cast to IAudio sits outside the try block, so a non-audio item throws ClassCastException
	 * to the caller, while failures during the update are swallowed.
	 */
	@Override
	protected void updateItem(Uri itemUri, IMediaItem item) {
		IAudio audio = (IAudio) item;

		ContentValues values = new ContentValues();

		try {
			String album = audio.getAlbum();
			// A null album or artist means "leave unchanged", not "clear". If both are null, the
			// values stay empty and no update is sent.
			if (album != null)
				values.put("album", album);
	
			String artist = audio.getArtist();
			if (artist != null)
				values.put("artist", artist);
	
			if (values.size() > 0)
				contentResolver.update(itemUri, values, null, null);
		} catch (Exception e) {
		}
	}


}
