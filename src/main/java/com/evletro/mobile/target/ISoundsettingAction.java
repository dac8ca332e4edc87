/*
 * Reads sound settings as an ISoundsetting and writes them back; writing returns a boolean and can
 * throw IOException.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.ISoundsetting;

import java.io.IOException;

public interface ISoundsettingAction extends ITargetAction {
	
	public ISoundsetting getSoundsetting();
	public boolean setSoundsetting(ISoundsetting setting) throws IOException;
}
