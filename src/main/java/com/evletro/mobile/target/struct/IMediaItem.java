/*
 * Contract for a media store entry. A numeric id, name, path, size and add time are common to
 * every kind. Nested audio, video and image subtypes add their own fields.
 */
package com.evletro.mobile.target.struct;

/**
 * Media item interface
 *
 */
public interface IMediaItem extends ITarget {
	
	/**
	 * Artist and album ids are strings, while the item's own id is a long.
	 */
	interface IAudio extends IMediaItem{
		public String getArtistId();
		public void setArtistId(String artistId);
		public String getArtist();
		public void setArtist(String artist);
		public String getAlbumId();
		public void setAlbumId(String albumId);
		public String getAlbum();
		public void setAlbum(String album);
		public String getDuration();
		public void setDuration(String duration);
	}
	/**
	 * VideoManager.getAll fills these fields. Duration is a decimal string, "0" when the store has
	 * none. Source is the bucket display name.
	 */
	interface IVideo extends IMediaItem{
		public String getResolution();
		public void setResolution(String resolution);
		public String getSource() ;
		public void setSource(String source);
		public String getDuration();
		public void setDuration(String duration);
	}
	interface IImage extends IMediaItem{
		public String getSource() ;
		public void setSource(String source);
	}
	
	/**
	 * A long here, unlike the string ids of playlists and contact groups.
	 */
	public long getId();
	public void setId(long id);
	public String getName();
	public void setName(String name);
	public String getPath();
	public void setPath(String path);
	public long getSize();
	public void setSize(long size);
	public long getAddtime();
	public void setAddtime(long addtime);
}
