/*
 * Holds one media item as strings for path, MIME type, command id, media type and audio artist,
 * plus a numeric newId. It implements ITarget but adds only getters and setters that store values
 * as given.
 */
package com.evletro.mobile.target.struct.impl;

import com.evletro.mobile.target.struct.ITarget;

public class TMediaScannerItem implements ITarget{

	private String path;
	private String mimeType;
	private String cmdId;
	/**
	 * A long, so it reads as 0 rather than null when never set.
	 */
	private long newId;

	private String newMediaType;
	private String audio_artist;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getCmdId() {
		return cmdId;
	}
	public void setCmdId(String cmdId) {
		this.cmdId = cmdId;
	}
	public long getNewId() {
		return newId;
	}
	public void setNewId(long newId) {
		this.newId = newId;
	}
	public String getNewMediaType() {
		return newMediaType;
	}
	public void setNewMediaType(String newMediaType) {
		this.newMediaType = newMediaType;
	}
	public String getAudioArtist() {
		return audio_artist;
	}
	/**
	 * Writes the field audio_artist, whose name differs from the accessor pair.
	 */
	public void setAudioArtist(String artist) {
		audio_artist = artist;
	}
}
