/*
 * Turns storage-media broadcasts into a storage notification for the command channel. Four media
 * actions map to a state; the notify method wraps that state in a TStorageInfo inside a
 * notify-type MsgCmd and writes it with the default CmdChannelWriter. Other actions are ignored.
 */
package com.cydalin.evletro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evletro.mobile.cmd.CmdManager;
import com.evletro.mobile.cmd.CmdType;
import com.evletro.mobile.cmd.impl.MsgCmd;
import com.evletro.mobile.cmd.impl.NotifyElement;
import com.evletro.mobile.cmd.target.TargetType;
import com.evletro.mobile.socket.CmdChannelWriter;
import com.evletro.mobile.target.struct.impl.TStorageInfo;

public class MediaReceiver extends BroadcastReceiver {
	
	/**
	 * none marks an unhandled action; the other names become the notify text, such as
	 * MEDIA_REMOVED becoming "removed".
	 */
	private enum MediaState {none,mounted,unmounted,shared,removed}
	
	@Override
	public void onReceive(Context context, Intent intent) {
				
		String action = intent.getAction();
		MediaState mediaState = MediaState.none;
		if(action.equals("android.intent.action.MEDIA_MOUNTED")){
		    mediaState = MediaState.mounted;
		}else if(action.equals("android.intent.action.MEDIA_UNMOUNTED")){
			mediaState = MediaState.unmounted;
		}else if(action.equals("android.intent.action.MEDIA_SHARED")){
			mediaState = MediaState.shared;
		}else if(action.equals("android.intent.action.MEDIA_REMOVED")){
			mediaState = MediaState.removed;
		}
		
		if(mediaState != MediaState.none)		
			notify(mediaState);
	}
	
	/**
	 * Builds a MsgCmd of type "notify" whose element targets "storageinfo" and carries the media
	 * state name.
	 */
	private void notify(MediaState mediaState) {
		
		MsgCmd cmd = CmdManager.createMsgCmd();
		cmd.setType(CmdType.notify.name());
				
		NotifyElement ne = new NotifyElement();
		ne.setTargetType(TargetType.storageinfo.name());
		
		TStorageInfo storage = new TStorageInfo();
		storage.setNotify(mediaState.name());
		ne.setTarget(storage);		
		cmd.setNS(ne);

		CmdChannelWriter cmdWriter = CmdChannelWriter.getDefault();
		// If no default writer exists, the notification is dropped.
		if (cmdWriter != null)
			cmdWriter.toXML(cmd);
	}
}
