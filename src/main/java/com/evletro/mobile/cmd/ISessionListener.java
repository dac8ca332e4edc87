/*
 * Callback contract, called for each session passed to the dispatcher.
 */
package com.evletro.mobile.cmd;

import com.evletro.mobile.cmd.impl.Session;

public interface ISessionListener {
	public void listen(Session session);
}
