/*
 * Serializable record of one media folder: identity and location (bucketId, name, path, cover),
 * type, size, modification time, its PhotoItem list, and its selection state. The selected flag
 * and selectedCount are plain stored values that are not derived from the item list; the adapters
 * and the erase screen keep them in step by hand.
 */
package com.cydalin.evletro.earse;

import java.io.Serializable;
import java.util.List;

public class VideoFolder implements Serializable{
	private String bucketId;
    /**
     * Stored separately from the item list; the folder grid and the erase screen compare counts
     * against this value, while the item grid uses the list size.
     */
    private int totalCount;
    private int type;
    private String folderName;
    private String path;
    private String coverPath;
    /**
     * May be null or empty; the erase screen opens a folder only when this has items.
     */
    private List<PhotoItem> photos;
    /**
     * True whenever at least one item is chosen, not only when all are.
     */
    private boolean selected;
    /**
     * Written directly by the adapters and the erase screen; nothing here checks it against
     * totalCount or the item list.
     */
    private int selectedCount;
    private long dateModified;
    private long size;
    /** Package of the app a folder belongs to; no scanner fills it yet, so lists fall back to the path. */
    private String packageName;
    
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getPath(){
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public List<PhotoItem> getPhotos() {
		return photos;
	}
	public void setPhotos(List<PhotoItem> photos) {
		this.photos = photos;
	}
	public int getSelectedCount() {
		return selectedCount;
	}
	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}
	public long getDateModified() {
		return dateModified;
	}
	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getBucketId() {
		return bucketId;
	}
	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

}
