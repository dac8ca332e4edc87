/*
 * Finds runs of visually similar photos in an ordered list, one page of photos at a time.
 * loadNextBatch takes the next page, hashes each photo's colour histogram and records one similar
 * or not-similar flag for each neighbouring pair. collectGroups then turns runs of true flags into
 * numbered groups and advances the page. Calls must alternate, loadNextBatch then collectGroups,
 * until finished is true. Each page after the first starts with the last photo of the previous
 * page, and lastId, hasMore and inGroup carry a run across that overlap so it keeps one group
 * number and its shared photo is not listed twice.
 */
package com.cydalin.evletro.photomgr;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimilarPhotoFinder {
	private ArrayList<Photo> photos = null;
	/**
	 * Photos of the current page; similarFlags.get(i) describes the pair of batch items i and i+1.
	 */
	private CopyOnWriteArrayList<Photo> currentBatch = new CopyOnWriteArrayList<Photo>();
	private ArrayList<Boolean> similarFlags = new ArrayList<Boolean>();
	private ArrayList<Photo> results = new ArrayList<Photo>();
	private HashSet<Integer> addedIds = new HashSet<Integer>();
	/**
	 * Maps media id to hash. It is cleared for every batch, so the overlap photo is hashed again.
	 */
	SparseArray<String> hashCache = new SparseArray<String>();
	ArrayList<String> hashKeys = new ArrayList<String>();
	private int totalLoaded = 0;
	private int offset = 0;
	private int groupCount = 0;
	private int pageSize = 20;
	PhotoHasher hasher = new PhotoHasher();
	private Boolean hashComputed = false;
	private Boolean hasMore = false;
	private int lastId = -1;
	private Boolean inGroup = false;
	public Boolean finished = false;
	private Context context;
	private ContentResolver resolver;

	public SimilarPhotoFinder(Context context, ArrayList<Photo> photos) {
		this.photos = photos;
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Copies only the paging and grouping counters. Photos, hashes, flags and results stay with
	 * this instance.
	 */
	public void copyStateFrom(SimilarPhotoFinder other) {
		this.totalLoaded = other.totalLoaded;
		this.offset = other.offset;
		this.groupCount = other.groupCount;
		this.pageSize = other.pageSize;
		this.hasMore = other.hasMore;
		this.lastId = other.lastId;
		this.inGroup = other.inGroup;
		this.finished = other.finished;
	}

	// Two histograms count as similar above this Bhattacharyya coefficient
	public Boolean isSimilar(float value) {
		Boolean result = false;
		// The comparison is strictly greater, so 0.84 itself is not similar.
		if (value > 0.84) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void loadNextBatch() {

		// An empty list finishes at once, without loading a batch.
		if (photos.isEmpty()) {
			finished = true;
			return;
		}

		currentBatch.clear();
		similarFlags.clear();
		results.clear();
		addedIds.clear();
		hashCache.clear();
		hashKeys.clear();

		// The last photo already returned in the previous results is marked as added, because the
		// new page starts with it.
		if (hasMore && lastId != -1) {
			addedIds.add(lastId);
		}

		if (offset > 0) {
			// Example with 45 photos and pageSize 20: the first call takes 0..19 and offset
			// becomes 20. The second call steps back to 19, takes 19..38 and leaves offset at 39.
			// The third finds 20 >= 45-39+1=7, shrinks pageSize to 7, sets finished and takes
			// 38..44.
			if (pageSize >= photos.size() - offset + 1) {
				pageSize = photos.size() - offset + 1;
				finished = true;
			}

			// step back one photo so the last photo of the previous batch is compared again
			offset--;

			for (int i = offset; i < offset + pageSize; i++) {
				currentBatch.add(photos.get(i));
			}
		} else {
			// The first page is clamped to the list size without setting finished. When every
			// photo fits in it, the next call takes only the last photo and then sets finished.
			if (pageSize > photos.size() - offset)
				pageSize = photos.size() - offset;
			for (int i = offset; i < pageSize; i++) {
				currentBatch.add(photos.get(i));
			}
		}

		if (!currentBatch.isEmpty()) {			
			// The first photo is hashed before the loop. Inside the loop it is compared with
			// itself, and because the mediaId is equal no flag is added, so a batch of n photos
			// yields n-1 flags.
			Photo previous = currentBatch.get(0);
			String previousHash = "";
			
			if (hashCache.get(previous.mediaId) == null) {
				Bitmap bitmap = previous.loadThumbnail(resolver);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(previous.getAlternatePath() != null ? previous.getAlternatePath() : previous.getPath());
				}
				try {
					// A null bitmap makes computeHash throw. The catch leaves the hash empty, and
					// the empty-hash check then marks every pair that uses this photo as not similar.
					previousHash = hasher.computeHash(bitmap);
					hashCache.append(previous.mediaId, previousHash);
					hashComputed = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}else {
				previousHash = hashCache.get(previous.mediaId);
			}
			
			for (Photo current : currentBatch) {
				String currentHash = "";
				if (hashCache.get(current.mediaId) == null) {
					Bitmap bitmap = current.loadThumbnail(resolver);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(current.getAlternatePath() != null ? current.getAlternatePath() : current.getPath());
					}
					try {
						currentHash = hasher.computeHash(bitmap);
						hashCache.append(current.mediaId, currentHash);
						hashComputed = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
				} else {
					currentHash = hashCache.get(current.mediaId);
				}

				// An empty hash means hashing failed, and that pair is recorded as not similar.
				if (!TextUtils.isEmpty(previousHash) && !TextUtils.isEmpty(currentHash)) {
					float comparisonValue = hasher.compareHashes(previousHash, currentHash);

					// A pair with the same mediaId adds no flag; this also skips the loop's first
					// iteration.
					if (previous.mediaId != current.mediaId) {
						similarFlags.add(isSimilar(comparisonValue));
					}
				} else if (previous.mediaId != current.mediaId) {
					similarFlags.add(false);
				}

				// current becomes previous for the next pair. Its hash comes from the cache, or
				// from a second hashing attempt if the first one failed, and is "" if that attempt
				// fails too.
				if (hashCache.get(current.mediaId) == null) {
					Bitmap bitmap = current.loadThumbnail(resolver);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(current.getAlternatePath() != null ? current.getAlternatePath() : current.getPath());
					}
					try {
						previousHash = hasher.computeHash(bitmap);
						hashCache.append(current.mediaId, previousHash);
						hashComputed = true;
					} catch (Exception e) {
						e.printStackTrace();
						previousHash = "";
					} finally {
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
				} else {
					previousHash = hashCache.get(current.mediaId);
				}

				previous = current;
			}
		}
	}

	public List<Photo> collectGroups() {

		if (hasMore && !similarFlags.isEmpty() && similarFlags.get(0)) {
		}

		int grp = groupCount;

		// A true last flag means the run may continue into the next page.
		if (!similarFlags.isEmpty() && similarFlags.get(similarFlags.size() - 1)) {
			hasMore = true;
		} else {
			hasMore = false;
		}

		int i = 0;
		while (i < similarFlags.size()) {
			if (similarFlags.get(i)) {
				// Both photos of each true pair are added with the current group number, skipping
				// ids that were already added.
				if (i < currentBatch.size() && !addedIds.contains(currentBatch.get(i).mediaId)) {
					currentBatch.get(i).group = grp;
					results.add(currentBatch.get(i));
					addedIds.add(currentBatch.get(i).mediaId);
				}

				if (i < currentBatch.size() - 1 && !addedIds.contains(currentBatch.get(i + 1).mediaId)) {
					currentBatch.get(i + 1).group = grp;
					results.add(currentBatch.get(i + 1));
					addedIds.add(currentBatch.get(i + 1).mediaId);
				}

				inGroup = true;
			} else {
				// A false flag after a run closes that group and advances the number. inGroup is a
				// field, so a run still open at a page's end continues into the next page with the
				// same number. For example, flags T,T,F,T over photos A..E starting at groupCount
				// 0: A, B and C get group 0, the false flag moves to 1, and D and E get group 1.
				// hasMore is then true and lastId is E.
				if (inGroup) {
					grp++;
				}
				inGroup = false;
			}
			i++;
		}

		groupCount = grp;
		// The next loadNextBatch steps back one position from here.
		offset += currentBatch.size();

		if (hasMore && !results.isEmpty()) {
			lastId = results.get(results.size() - 1).mediaId;
		} else {
			lastId = -1;
		}
		return results;
	}

}
