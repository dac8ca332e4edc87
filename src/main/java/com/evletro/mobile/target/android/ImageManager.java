/*
 * Lists images from the external MediaStore image table as TImage items, decodes small thumbnails
 * straight from the image files, and deletes MediaStore thumbnail rows. Counting, removing,
 * renaming and the shared content resolver come from MediaItemManager, whose remove calls
 * removeThumbnail only after the image's row and file are both deleted.
 */
package com.evletro.mobile.target.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.IMediaItem.IImage;
import com.evletro.mobile.target.struct.impl.TMediaItem.TImage;

import java.util.ArrayList;

public class ImageManager extends MediaItemManager implements IMediaItemAction {

	/**
	 * The column order fixes the indices read in getAll: 0 id, 1 display name, 2 file path, 3
	 * bucket name, 4 size, 5 modification time.
	 */
	private static final String[] IMAGE_DATA = {Media._ID, Media.DISPLAY_NAME,Media.DATA,Media.BUCKET_DISPLAY_NAME, Media.SIZE,Media.DATE_MODIFIED};

	public ImageManager(Context context) {
		super(context);
	}

	public Uri getExternalUri() {
		return Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public IImage[] getAll() {
		ArrayList<IImage> imageList = new ArrayList<IImage>();
		Uri external_uri = getExternalUri();

		// Rows come back sorted by bucket name; a null cursor yields an empty array.
		Cursor cursor = contentResolver.query(external_uri, IMAGE_DATA, null, null, Media.BUCKET_DISPLAY_NAME);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					IImage imageItem = new TImage();
					imageItem.setId(cursor.getLong(0));
					imageItem.setName(cursor.getString(1));
					imageItem.setPath(cursor.getString(2));
					imageItem.setSource(cursor.getString(3));
					imageItem.setSize(cursor.getLong(4));
					imageItem.setAddtime(checkValidTime(cursor.getLong(5)));
					imageList.add(imageItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return imageList.toArray(new IImage[0]);
	}

	@Override
	public Bitmap createThumbnail(IMediaItem item) {
		checkRealItemID(item);
		int width = 96;
		int height = 96;
		String imagePath = item.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the bounds: the returned bitmap is null, and only outWidth
		// and outHeight are filled in.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// The larger shrink ratio against 96x96 is used, e.g. 1920x1080 gives max(20, 11) = 20; an
		// image under 96 pixels on both sides gives 0, which BitmapFactory treats as 1.
		options.inSampleSize = Math.max(options.outWidth / width, options.outHeight / height);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		return bitmap;
	}

	@Override
	protected boolean removeThumbnail(IMediaItem item){
		Uri external_uri = Thumbnails.EXTERNAL_CONTENT_URI;
		int num = contentResolver.delete(external_uri,
				MediaStore.Images.Thumbnails.IMAGE_ID+"="+item.getId(),null);
		// True only when at least one thumbnail row matched the image id.
		return num>0;
	}
}
