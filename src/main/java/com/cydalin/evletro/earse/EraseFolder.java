/*
 * Serializable data for one folder of media entries: the two adapters read its item list, counts
 * and all-selected flag to draw a cell. They also write back the selected count, the flag and each
 * item's tick when the user taps. Nothing here keeps these values consistent with each other;
 * callers do.
 */
package com.cydalin.evletro.earse;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹的数据，包含其中的条目和选中状态
 */
public class EraseFolder implements Serializable{
	private String name;
	private String path;
	/**
	 * The folder adapter shows this value as the folder's name text.
	 */
	private String cover;
	private List<EraseItem> items;
	private long time;
	/**
	 * Number of ticked items, kept by callers rather than counted from items. The folder adapter
	 * sets it to 0 or to total, and the image adapter adds or subtracts one per tap.
	 */
	private int selected;
	/**
	 * The folder adapter sets this true only when it ticks every item. The image adapter sets it
	 * true whenever selected is above zero.
	 */
	private boolean allSelected;
	private long size;
	/**
	 * Shown after the slash in the cell label; it is set from outside, never derived from items
	 * here.
	 */
	private int total;
	private int type;
	private String thumb;
	
	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}
	
	public int getTotal() {
		return total;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	
	public void setPath(String path) {
		this.path = path;
	}

	public List<EraseItem> getItems() {
		return items;
	}
	
	public long getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getSelected() {
		return selected;
	}
	
	public long getTime() {
		return time;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getType() {
		return type;
	}

	public String getCover() {
		return cover;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return thumb;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setItems(List<EraseItem> items) {
		this.items = items;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setSize(long size) {
		this.size = size;
	}
	

}
