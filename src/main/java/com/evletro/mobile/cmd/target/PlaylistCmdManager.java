/*
 * Serves playlist commands through the playlist provider. A get lists every playlist. A set
 * removes, updates or adds playlists. An add replies with the written playlists instead of a plain
 * success reply.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.ICmdListener;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IPlaylistAction;
import com.evletro.mobile.target.struct.IPlaylist;

public class PlaylistCmdManager extends TargetCmdManager implements ICmdListener {

	public PlaylistCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.playlist;
	}

	private IPlaylistAction getTargetMgr() {
		return targetProvider.getPlaylistProvider();
	}

	@Override
	protected void reponseGet(ICmd cmd) throws Exception {
		IPlaylistAction mgr = getTargetMgr();
		IPlaylist[]lists=mgr.getAllPlaylist();
		responseGet(cmd.getId(), getTargetType(), lists);
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action)
			throws Exception {
		IPlaylistAction mgr = getTargetMgr();
		IPlaylist[] playlists=	targetsToItems(qe.getTargets(), IPlaylist.class);
		switch (action) {
		case remove:
			// A null or empty target list clears all playlists instead of removing specific ones.
			if (playlists == null||playlists.length==0) {
				mgr.clearPlaylist();
			}else{
				mgr.removePlaylist(playlists);
			}
			break;
		case update:
			mgr.updatePlaylist(playlists);
			break;
		case add:
			// The written playlists are sent back as a get reply and the method returns early, so
			// no separate success reply follows.
			mgr.writePlaylist(playlists);
			responseGet(cmd.getId(), getTargetType(), playlists);
			return;
		}
		// Remove, update and any unhandled action end with a plain success reply.
		responseSetSuccess(cmd.getId(), getTargetType());
	}

}
