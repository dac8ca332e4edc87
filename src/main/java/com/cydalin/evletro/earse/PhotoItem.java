/*
 * Serializable record for one media file: its path, size, index, title and the selection flag that
 * the grid adapters flip; being Serializable lets it travel inside a VideoFolder list passed
 * between screens.
 */
package com.cydalin.evletro.earse;

import java.io.Serializable;

public class PhotoItem implements Serializable {
	private String path;
	private long size;
	/**
	 * Mutable selection state shared with the adapters and the erase screen, which set it
	 * directly.
	 */
	private boolean selected;
	private int index;
	private String title;
	private String mimeType;
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
		// the compress screens read the type back as the title ("image/png" -> PNG)
		this.title = mimeType;
	}

}
