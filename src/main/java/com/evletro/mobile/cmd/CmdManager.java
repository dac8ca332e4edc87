/*
 * Owns a dispatcher and an Android context, and routes finished commands and session changes
 * through that dispatcher. It starts with one session listener and no command handlers. When a
 * completed session reports started, the handler list is rebuilt; otherwise the daemon service is
 * stopped. A command completed before any started session finds no handlers and is dropped.
 */
package com.evletro.mobile.cmd;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.evletro.mobile.cmd.impl.IqCmd;
import com.evletro.mobile.cmd.impl.MsgCmd;
import com.evletro.mobile.cmd.impl.Session;
import com.evletro.mobile.cmd.session.SessionListener;
import com.evletro.mobile.cmd.target.ContactCmdManager;
import com.evletro.mobile.cmd.target.ContactGroupCmdManager;
import com.evletro.mobile.cmd.target.DaemonCmdManager;
import com.evletro.mobile.cmd.target.DeviceInfoCmdManager;
import com.evletro.mobile.cmd.target.FileCmdManager;
import com.evletro.mobile.cmd.target.InstalledAppInfoCmdManager;
import com.evletro.mobile.cmd.target.MediaCmdManager;
import com.evletro.mobile.cmd.target.MediaScannerCmdManager;
import com.evletro.mobile.cmd.target.PlaylistCmdManager;
import com.evletro.mobile.cmd.target.SMSCmdManager;
import com.evletro.mobile.cmd.target.SoundsettingCmdManager;
import com.evletro.mobile.cmd.target.StorageInfoCmdManager;
import com.evletro.mobile.util.TLog;
import com.cydalin.evletro.DaemonService;

public class CmdManager extends Binder {
	private CmdDispatcher CmdDispatcher;
	private Context context;

	public CmdManager(Context pContext) {
		context = pContext;
		CmdDispatcher = new CmdDispatcher();
		this.CmdDispatcher.addSessionListener(new SessionListener());
	}
	
	public Context getContext(){
		return context;
	}
	
	/**
	 * After close the dispatcher field is null, so neither complete method may be called again on
	 * this instance.
	 */
	public void close(){
		this.CmdDispatcher.clearCmdListener();
		this.CmdDispatcher=null;
	}
	
	public CmdDispatcher getCmdDispatcher(){
		return CmdDispatcher;
	}

	/**
	 * These static factories only build new objects and register nothing with any dispatcher.
	 */
	public static IqCmd createLqCmd() {
		return new IqCmd();
	}
	
	public static MsgCmd createMsgCmd(){
		return new MsgCmd();
	}
	public static Session createSession(){
		return new Session();
	}

	public void complete(ICmd cmd) {
		CmdDispatcher.addToDispatch(cmd);
	}
	
	/**
	 * Session listeners run first, so they see the session before handlers are rebuilt or the
	 * service is stopped.
	 */
	public void complete(Session session) {
		CmdDispatcher.addToDispatch(session);
		if(session.hasStarted()){
			addCmdListeners();
		}else{
			TLog.add("session is end.");
			this.terminate();
		}
	}
	
	public void terminate(){
		// The result of stopService, true or false, is logged; with no context nothing is stopped.
		if(context!=null)
			TLog.add("CmdManager.terminate",String.valueOf(context.stopService(new Intent(context, DaemonService.class))));
	}
	
	private void addCmdListeners() {
		// Clearing first keeps a repeated start from stacking duplicate handlers. Order matters
		// here, because dispatch stops at the first handler whose listen returns true, so an
		// earlier entry wins over a later one for the same command.
		this.CmdDispatcher.clearCmdListener();
		this.CmdDispatcher.addCmdListener(new ContactGroupCmdManager(context));
		this.CmdDispatcher.addCmdListener(new ContactCmdManager(context));
		this.CmdDispatcher.addCmdListener(new SMSCmdManager(context));
		this.CmdDispatcher.addCmdListener(new FileCmdManager(context));
		this.CmdDispatcher.addCmdListener(new MediaCmdManager.ImageCmdManager(context));
		this.CmdDispatcher.addCmdListener(new MediaCmdManager.AudioCmdManager(context));
		this.CmdDispatcher.addCmdListener(new MediaCmdManager.VideoCmdManager(context));
		this.CmdDispatcher.addCmdListener(new MediaScannerCmdManager(context));
		this.CmdDispatcher.addCmdListener(new PlaylistCmdManager(context));
		this.CmdDispatcher.addCmdListener(new InstalledAppInfoCmdManager(context));
		this.CmdDispatcher.addCmdListener(new SoundsettingCmdManager(context));
		this.CmdDispatcher.addCmdListener(new DeviceInfoCmdManager(context));
		this.CmdDispatcher.addCmdListener(new DaemonCmdManager(context));
		this.CmdDispatcher.addCmdListener(new StorageInfoCmdManager(context));
	}

	
}
