/*
 * Answers daemon get commands with the daemon's version information as a one-element array. Set
 * commands reach an empty handler, so they change nothing and send no reply.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.ICmdListener;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IDaemonAction;
import com.evletro.mobile.target.struct.IDaemon;

public class DaemonCmdManager extends TargetCmdManager implements
		ICmdListener {

	public DaemonCmdManager(Context context) {
		super(context);
	}
	
	@Override
	protected TargetType getTargetType() {
		return TargetType.daemon;
	}

	@Override
	protected void reponseGet(ICmd cmd) throws Exception {
		IDaemonAction mgr=targetProvider.getDaemonManager();
		IDaemon info=mgr.getVersionInfo();
		// The one-element array fits the array-based responseGet that the other targets share.
		responseGet(cmd.getId(),getTargetType(), new IDaemon[]{ info });
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action) throws Exception {
		
	}

}
