/*
 * Callback for finished FileReader transfers; isFile tells a disk file from provider bytes.
 */
package com.evletro.mobile.filerw;

import com.evletro.mobile.cmd.ICmd;

public interface ICompletedAction {
	public void completed(ICmd cmd, boolean isFile);
}
