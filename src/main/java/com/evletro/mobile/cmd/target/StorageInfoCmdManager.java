/*
 * Answers a storage-info get by asking the provider for the current storage details and sending
 * them back as a one-element target array. Set commands are accepted but do nothing.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IStorageInfoAction;
import com.evletro.mobile.target.struct.IStorageInfo;
import com.evletro.mobile.target.struct.ITarget;

public class StorageInfoCmdManager extends TargetCmdManager {

	public StorageInfoCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.storageinfo;
	}

	@Override
	protected void reponseGet(ICmd cmd) throws Exception {
		IStorageInfoAction mgr = targetProvider.getStorageInfoProvider();
		IStorageInfo info = mgr.getStorageInfo();
		// The single info object is wrapped in an array because responseGet takes a target array.
		responseGet(cmd.getId(), getTargetType(), new ITarget[] { info });
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action)
			throws Exception {

	}

}
