/*
 * Scans the files named in a get command and replies once per file as each scan finishes, not once
 * for the whole command. Each item is stamped with its command id because the scanner callback is
 * installed only once and must route later results back to the right command. A set command does
 * nothing here.
 */
package com.evletro.mobile.cmd.target;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.android.AudioManager;
import com.evletro.mobile.target.android.MediaScanner;
import com.evletro.mobile.target.struct.IMediaItem;
import com.evletro.mobile.target.struct.ITarget;
import com.evletro.mobile.target.struct.impl.TMediaScannerItem;

public class MediaScannerCmdManager extends TargetCmdManager {

	public MediaScannerCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.mediascanner;
	}

	@Override
	protected void reponseGet(final ICmd cmd) throws Exception {
		QueryElement qe = (QueryElement) cmd.getNS();
		ITarget[] targets = qe.getTargets();

		final TMediaScannerItem[] mediaScannerItems = targetsToItems(targets, TMediaScannerItem.class);
		// Stamping the id on each item lets the shared callback answer the command that submitted
		// that item.
		for (TMediaScannerItem item : mediaScannerItems) {
			item.setCmdId(cmd.getId());
		}
		MediaScanner mediaScanner = targetProvider.getMediaScannerProvider();
		// The callback is registered only while the scanner has none, so later commands reuse the
		// first one; it keeps no per-command state.
		if (null==mediaScanner.getScannerAction()) {
			mediaScanner.setScannerAction(new MediaScanner.ScannerAction() {

				@Override
				public void onOneError(TMediaScannerItem item) {
					responseGet(item.getCmdId(), TargetType.mediascanner,null);
				}

				@Override
				public void onOneCompleted(TMediaScannerItem item, Uri uri) {
					// A scan that completes with no uri is reported like an error, as a get reply
					// with no items.
					if (null==uri) {
						onOneError(item);
					}else{
						notifyOneItem(item,uri);
					}
				}
			});
		}
		mediaScanner.scanFile(mediaScannerItems);
	}
	private void notifyOneItem(TMediaScannerItem item, Uri uri) {
		if (null!=uri) {
			// parseId reads the trailing numeric segment of the uri as the item's new id.
			long id = ContentUris.parseId(uri);
			item.setNewId(id);
			String[] strs = uri.getPath().split("/");
			if (strs.length>3) {
				// the third path segment of a media content uri names its media type
				item.setNewMediaType(strs[2]);
				if ("audio".equalsIgnoreCase(item.getNewMediaType())) {
					// The audio provider is cast to AudioManager to reach getAudioItem, which
					// looks the item up by its uri so its artist can be added.
					AudioManager audioMgr = (AudioManager) targetProvider.getAudioProvider();
					IMediaItem.IAudio audio = audioMgr.getAudioItem(uri);
					if (null!=audio) {
						item.setAudioArtist(audio.getArtist());
					}
				}
			}
			// The path is cleared before the single-item reply is built, so the reply does not
			// carry the scanned path back.
			item.setPath(null);
			responseGet(item.getCmdId(), TargetType.mediascanner, new TMediaScannerItem[]{item});
		}
	}
	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action)	throws Exception {

	}
}
