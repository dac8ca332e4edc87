/*
 * Handler contract; returning true from listen ends dispatch to later listeners.
 */
package com.evletro.mobile.cmd;

public interface ICmdListener {
	public boolean listen(ICmd cmd);
}
