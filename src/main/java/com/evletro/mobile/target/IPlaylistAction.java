/*
 * Playlist operations: write playlists and get back the resulting array (which can throw
 * TargetNotFoundException), read, update or remove them, and clear them all, with clearPlaylist
 * returning an int.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.IPlaylist;
import com.evletro.mobile.util.TargetNotFoundException;

public interface IPlaylistAction extends ITargetAction {

	IPlaylist[] writePlaylist(IPlaylist[] playlist) throws TargetNotFoundException;
	IPlaylist[] getAllPlaylist();
	boolean updatePlaylist(IPlaylist[] playlist);
	boolean removePlaylist(IPlaylist[] playlistIds);
	int clearPlaylist();
}
