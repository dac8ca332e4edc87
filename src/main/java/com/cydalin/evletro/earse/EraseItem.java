/*
 * Serializable record for one image or video entry. Its path forms the thumbnail URI, and both
 * adapters toggle its selected flag, one at a time or for a whole folder.
 */
package com.cydalin.evletro.earse;

import java.io.Serializable;

/**
 * 单个图片或视频条目的数据
 */
public class EraseItem implements Serializable{
	private String name;
	private String path;
	/**
	 * This per-item tick is stored apart from the folder's selected count. Changing one without
	 * the other lets them disagree.
	 */
	private boolean selected;
	private long size;
	private int id;
	private String mimeType;
	
	public void setSelected(boolean isSelected){
		this.selected = isSelected;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	

	public void setName(String name) {
		this.name = name;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}
