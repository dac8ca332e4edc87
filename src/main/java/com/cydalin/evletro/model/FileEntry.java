/*
 * File row state for a list: the File itself, an optional preview Bitmap, and two independent
 * boolean flags, selected and checked, which the shown code never ties together.
 */
package com.cydalin.evletro.model;

import android.graphics.Bitmap;

import java.io.File;

public class FileEntry {
	/**
	 * 标记文件是否被选中
	 */
	private boolean selected;
	/**
	 * 文件对象
	 */
	private File file;
	/**
	 * 文件预览缩略图
	 */
	private Bitmap thumbnail;
	/**
	 * Kept apart from selected; both default to false.
	 */
	private boolean checked;
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public File getFile() {
		return file;
	}
	public boolean isChecked() {
		return checked;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	
}
