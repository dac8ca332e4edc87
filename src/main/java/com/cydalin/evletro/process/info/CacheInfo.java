/*
 * Describes one cache entry found during a file scan. It adds a path, label, md5 text and numeric
 * type to the long size kept by SizedItem.
 */
package com.cydalin.evletro.process.info;

public class CacheInfo extends SizedItem {
	private String path;
	private String label;
	private String md5;
	private int fileCount;
	private String mimeType;
	private String extension;
	/**
	 * The type starts at 0 until a caller sets it.
	 */
	private int type = 0;
	
	
  public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
	
	public String getPath(){
		return path;
	}
	public void setPath(String p){
		path = p;
	}
	
	public String getLabel(){
		return label;
	}
	public void setLabel(String l){
		label = l;
	}
	
	public String getMd5(){
		return md5;
	}
	public void setMd5(String m){
	  md5 = m;
	}
	
  public void setExtension(String ext) {
    extension = ext;
  }

  public void setMimeType(String mime) {
    mimeType = mime;
  }

  public void setFileCount(int cnt) {
    fileCount = cnt;
  }

	
}
