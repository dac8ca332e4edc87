/*
 * Cache entry holding a path, label, name and count, plus the long size inherited from SizedItem,
 * each exposed through plain getters and setters.
 */
package com.cydalin.evletro.model;

public class CacheItem extends SizedItem {

	private String path;
	private String label;
	private int count;
	private String name;
	
	public void setPath(String path) {
		this.path = path;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	public String getPath() {
		return path;
	}
	public String getLabel() {
		return label;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTip(String tip) {
		
	}
	public String getName() {
		return name;
	}
	
	public void setHint(String hint) {
		
	}
	public void setLevel(int level) {
		
	}
	
}
