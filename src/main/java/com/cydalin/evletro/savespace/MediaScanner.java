/*
 * Walks four fixed app storage roots on external storage and turns each file found into a
 * VideoFolder tagged with a type label, a day bucket and its app, while keeping per-app and total
 * counts and byte sums. scanAll is the entry point. It clears the previous results, scans the
 * WhatsApp, LINE, Instagram and BeeTalk roots, then concatenates the per-app lists and sums the
 * counters. getTotalSize and getTotalCount therefore reflect only the latest scanAll. All state
 * lives in one shared instance, so each scanAll refills the same list object that earlier callers
 * were handed.
 */
package com.cydalin.evletro.savespace;

import android.os.Environment;

import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filetransfer.support.FileUtils2;
import com.cydalin.evletro.filescan.FileScanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class MediaScanner {

	/**
	 * This class passes only the four root constants (this one, lineDir, instagramDir, beetalkDir)
	 * to scanDirectory, and it reads none of the sub-directory constants that follow each root.
	 */
	public static final String whatsappMediaDir = Environment.
			getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/";

	public static final String whatsappVideoDir = whatsappMediaDir + "WhatsApp Video/";

	public static final String whatsappVoiceDir = whatsappMediaDir + "WhatsApp Voice Notes/";

	public static final String whatsappImagesDir = whatsappMediaDir + "WhatsApp Images/";

	public static final String lineDir = Environment.
			getExternalStorageDirectory().getAbsolutePath() + "/Android/data/jp.naver.line.android/";

	public static final String lineGalleryBigDir = lineDir + "storage/gallerybig/";

	public static final String lineGalleryDefaultDir = lineDir + "storage/gallerydefault/";

	public static final String lineStcnDir = lineDir + "stcn/" ;

	public static final String lineToyboxDir = lineDir + "storage/toyboximg/line/";

	public static final String lineMmiconDir = lineDir + "storage/mmicon/";

	public static final String lineTempDir = lineDir + "storage/temp/";

	public static final String lineStickersDir = lineDir + "stickers/etc/";

	public static final String lineAlbumDir = lineDir + "storage/albumuploader/";

	public static final String lineObseDir = lineDir + "storage/obse/";

	public static final String instagramDir = Environment.
			getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.instagram.android/";

	public static final String instagramCacheDir = instagramDir + "cache/ico_common_video_album/";

	public static final String instagramCoversDir = instagramDir + "file/covers/";

	public static final String instagramMusicDir = instagramDir + "file/music/";

	public static final String instagramRenderedDir = instagramDir + "file/rendered_videos/";

	public static final String instagramVideosDir = instagramDir + "file/videos/";

	public static final String beetalkDir = Environment.
			getExternalStorageDirectory().getAbsolutePath() + "/beetalk/";

	public static final String beetalkAvatarDir = beetalkDir + "avatar/";

	public static final String beetalkBuzzImageDir = beetalkDir + "buzzimage/";

	public static final String beetalkFlakeDir = beetalkDir + "flake/";

	public static final String beetalkBuzzThumbDir = beetalkDir + "buzzthumb/";

	public static final String beetalkClearDir = beetalkDir + "clear/";

	public static final String beetalkStickerDir = beetalkDir + "sticker/";

	public static final String beetalkThumbDir = beetalkDir + "thumb/";

	public static final String beetalkVoiceNoteDir = beetalkDir + "voicenote/";

	/**
	 * Created on the first getInstance call and returned from then on, so every caller shares the
	 * lists and counters below.
	 */
	private static MediaScanner instance;

	private ArrayList<Long> fileSizes = new ArrayList<Long>();

	private ArrayList<Integer> fileCounts = new ArrayList<Integer>();

	private ArrayList<List<VideoFolder>> groupedItems = new ArrayList<List<VideoFolder>>();

	/**
	 * The list returned by scanAll, rebuilt in place on each scan, not copied.
	 */
	private List<VideoFolder> allItems = new ArrayList<VideoFolder>();

	private List<VideoFolder> whatsappItems = new ArrayList<VideoFolder>();

	private List<VideoFolder> lineItems = new ArrayList<VideoFolder>();

	private List<VideoFolder> instagramItems = new ArrayList<VideoFolder>();

	private List<VideoFolder> beetalkItems = new ArrayList<VideoFolder>();

	private int whatsappCount;

	private int lineCount;

	private int instagramCount;

	private int beetalkCount;

	private int totalCount;

	/**
	 * Per-app byte totals, summed from each item's getDateModified, which scanDirectory fills with
	 * the file length.
	 */
	private long whatsappSize;

	private long lineSize;

	private long instagramSize;

	private long beetalkSize;

	private long totalSize;

	private MediaScanner() {
	}

	public static MediaScanner getInstance() {
		if (instance == null) {
			instance = new MediaScanner();
		}
		return instance;
	}

	/**
	 * Needed before every scan, because scanDirectory only appends to the lists and adds to the
	 * counters; without it a second scanAll would double every total.
	 */
	private void resetCounters() {
		beetalkSize = 0;
		lineSize = 0;
		instagramSize = 0;
		whatsappSize = 0;
		totalSize = 0;
		beetalkCount = 0;
		lineCount = 0;
		instagramCount = 0;
		whatsappCount = 0;
		totalCount = 0;
		allItems.clear();
		whatsappItems.clear();
		instagramItems.clear();
		lineItems.clear();
		beetalkItems.clear();
	}

	public List<VideoFolder> scanAll() {
		resetCounters();

		scanDirectory(whatsappMediaDir);
		scanDirectory(lineDir);
		scanDirectory(instagramDir);
		scanDirectory(beetalkDir);

		// The order of these calls fixes the result order: WhatsApp items first, then LINE,
		// Instagram and BeeTalk, with each app's files in the order the scanner returned them.
		allItems.addAll(whatsappItems);
		allItems.addAll(lineItems);
		allItems.addAll(instagramItems);
		allItems.addAll(beetalkItems);

		// Totals are derived only here, after all four roots are done, so they read zero from
		// resetCounters until scanAll finishes.
		totalCount = whatsappCount + lineCount + instagramCount + beetalkCount;
		totalSize = whatsappSize + lineSize + instagramSize + beetalkSize;

		return allItems;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Each file under dirPath becomes one VideoFolder. Its kind comes from the file extension, and its
	 * day bucket comes from the modification time.
	 */
	private void scanDirectory(String dirPath) {
		List<File> files = null;
		List<String> paths = new ArrayList<String>(1);
		paths.add(dirPath);
		FileScanner fs = FileScanner.getInstance();
		// The FileScanner is a shared instance, so this flag stays set for any later user of it;
		// the ".*" pattern below lets every file name through.
		fs.setIgnoreDirs(false);
		files = fs.scan(paths, false, null, ".*");
		if (files != null) {
			for (File f : files) {
				final VideoFolder item = new VideoFolder();
				String ext = FileUtils2.getFileExtension(f.getName());

				// Matching is exact list membership on the extension, checked in the order image,
				// audio, video; a file with no listed extension falls through to Misc.
				if (Arrays.asList(FileScanner.imageExtensions).contains(ext)) {
					item.setFolderName("Picture");
				} else if (Arrays.asList(FileScanner.audioExtensions).contains(ext)) {
					item.setFolderName("Audio");
				} else if (Arrays.asList(FileScanner.videoExtensions).contains(ext)) {
					item.setFolderName("Video");
				} else {
					item.setFolderName("Misc");
				}

				item.setPath(f.getAbsolutePath());

				// Zero-length files with any other extension are still kept; only an empty
				// .nomedia file is left out of the lists and counts.
				long size = f.length();
				// Empty .nomedia marker files are skipped
				if (ext.equalsIgnoreCase("nomedia") && size == 0) {
				} else {

					// The item's dateModified field receives the byte length and its size field
					// receives the modification time in milliseconds. The code below reads them in
					// that sense: getSize feeds the calendar and getDateModified is added to the
					// byte totals.
					item.setDateModified(f.length());
					item.setSize(f.lastModified());

					Calendar calendar = Calendar.getInstance();
					// Each file's day string has the form dd.MM.yyyy in the default time zone;
					// SpaceAdapter uses it as the section header and strips the dots to get an
					// integer key.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
					calendar.setTimeInMillis(item.getSize());
					item.setBucketId(simpleDateFormat.format(calendar.getTime()));
					item.setSelected(false);
					// The app is picked from the root path being scanned, not from the file's own
					// path, and the first branch whose marker appears in dirPath wins.
					if (dirPath.contains("WhatsApp")) {
						whatsappCount++;
						whatsappSize += item.getDateModified();
						// coverPath carries the app marker text here, not an image path.
						item.setCoverPath("WhatsApp");
						whatsappItems.add(item);
					} else if (dirPath.contains("jp.naver.line")) {
						lineCount++;
						lineSize += item.getDateModified();
						item.setCoverPath("jp.naver.line");
						lineItems.add(item);
					} else if (dirPath.contains("instagram")) {
						instagramCount++;
						instagramSize += item.getDateModified();
						item.setCoverPath("instagram");
						instagramItems.add(item);
					} else if (dirPath.contains("beetalk")) {
						beetalkCount++;
						beetalkSize += item.getDateModified();
						item.setCoverPath("beetalk");
						beetalkItems.add(item);
					}
				}
			}
		}
	}
}
