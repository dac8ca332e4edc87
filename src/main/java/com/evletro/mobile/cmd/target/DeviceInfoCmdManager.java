/*
 * Answers device info get commands with the provider's device information as a one-element array.
 * Set commands have an empty handler, so they change nothing and send no reply.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IDeviceInfoAction;
import com.evletro.mobile.target.struct.IDeviceInfo;

public class DeviceInfoCmdManager extends TargetCmdManager {

	public DeviceInfoCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.deviceinfo;
	}

	@Override
	protected void reponseGet(ICmd cmd) throws Exception {
		IDeviceInfoAction mgr=targetProvider.getDeviceInfoProvider();
		IDeviceInfo info=mgr.getDeviceInfo();
		// The target type is passed directly here rather than through getTargetType, though both
		// give deviceinfo.
		responseGet(cmd.getId(),TargetType.deviceinfo, new IDeviceInfo[]{info});
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action) throws Exception {
		
	}

}
