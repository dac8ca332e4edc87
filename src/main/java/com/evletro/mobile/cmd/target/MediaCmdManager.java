/*
 * Answers get and set commands for the image, audio and video targets with one shared flow. Each
 * nested subclass supplies only its target type and the provider that does the media work. A get
 * either reports a count and total size or lists every item. A set removes or updates items, then
 * sends a success reply.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.ExeActionElement;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IMediaItemAction;
import com.evletro.mobile.target.struct.IMediaItem;

import java.io.IOException;

public abstract class MediaCmdManager extends TargetCmdManager {

	public MediaCmdManager(Context context) {
		super(context);
	}

	@Override
	protected void reponseGet(ICmd cmd) {
		IMediaItemAction mgr = getTargetMgr();
		QueryElement qe = (QueryElement) cmd.getNS();
		// Action stays null when the query has no execute-action element, which sends the request
		// to the full-listing branch below.
		Action action = null;
		ExeActionElement exeActionElement = qe.getExeActionElement();
		if (exeActionElement != null) {
			action = exeActionElement.getExeAction();
		}
		// Only the length action gets the summary reply; any other action, or none, returns the
		// whole item list from getAll.
		if (action == Action.length) {
			IMediaItemAction.IMediaCount mediaCount = mgr.getCount();
			int length = mediaCount.getMediaCount();
			long size = mediaCount.getTotalSize();
			responseLength(cmd, getTargetType(), length, size);
		} else {
			IMediaItem[] targets = mgr.getAll();
			responseGet(cmd.getId(), getTargetType(), targets);
		}
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action) throws Exception {
		IMediaItemAction mgr = getTargetMgr();
		// The query's targets are converted to media items before the switch; when the conversion
		// yields null, remove clears the whole media store instead.
		IMediaItem[] targets = targetsToItems(qe.getTargets(), IMediaItem.class);
		switch (action) {
		case remove:
			if (null==targets) {
				mgr.clearMediaStore();
			}else{
				mgr.remove(targets);
			}
			break;
		case update:
			// Only the first target is updated and any further ones are ignored; a null or empty
			// array skips the update and still reports success.
			if (targets != null && targets.length > 0) {
				boolean isSuss = mgr.update(targets[0]);
				// A false result is thrown as an IOException, so the success reply below is not
				// sent for a failed update.
				if (!isSuss) {
					throw new IOException();
				}
			}
			break;
		}
		// Reached after remove, after update, and for any action the switch does not handle, which
		// falls through without work.
		responseSetSuccess(cmd.getId(), getTargetType());
	}

	/**
	 * Each subclass returns the provider for its media kind; both reponseGet and reponseSet fetch
	 * it anew on every call.
	 */
	abstract protected IMediaItemAction getTargetMgr();

	static public class ImageCmdManager extends MediaCmdManager {
		public ImageCmdManager(Context context) {
			super(context);
		}
		@Override
		protected TargetType getTargetType() {
			return TargetType.image;
		}
		@Override
		protected IMediaItemAction getTargetMgr() {
			return targetProvider.getImageProvider();
		}
	}

	static public class AudioCmdManager extends MediaCmdManager {
		public AudioCmdManager(Context context) {
			super(context);
		}
		@Override
		protected TargetType getTargetType() {
			return TargetType.audio;
		}

		@Override
		protected IMediaItemAction getTargetMgr() {
			return targetProvider.getAudioProvider();
		}
	}
	static public class VideoCmdManager extends MediaCmdManager {
		public VideoCmdManager(Context context) {
			super(context);
		}
		@Override
		protected TargetType getTargetType() {
			return TargetType.video;
		}

		@Override
		protected IMediaItemAction getTargetMgr() {
			return targetProvider.getVideoProvider();
		}
	}

}
