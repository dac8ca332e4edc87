/*
 * Plain holder for a titled set of photos and their total byte size, as shown in one
 * PhotoGroupAdapter row; Photo extends it. All fields stay null or zero until set.
 */
package com.cydalin.evletro.photomgr;

import java.util.List;

public class PhotoGroup {
	
	private String title;
	private long totalSize;
	private List<Photo> photos;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public List<Photo> getPhotos() {
		return photos;
	}
	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	
}
