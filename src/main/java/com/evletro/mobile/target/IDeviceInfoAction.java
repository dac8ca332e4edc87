/*
 * Provider that returns the device's information as an IDeviceInfo.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.IDeviceInfo;

public interface IDeviceInfoAction extends ITargetAction {

	IDeviceInfo getDeviceInfo();
}
