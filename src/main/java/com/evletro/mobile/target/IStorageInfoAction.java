/*
 * Returns storage information as an IStorageInfo and can throw SDCardNotFoundException.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.IStorageInfo;
import com.evletro.mobile.util.SDCardNotFoundException;

public interface IStorageInfoAction extends ITargetAction {

	public IStorageInfo getStorageInfo() throws SDCardNotFoundException;
}
