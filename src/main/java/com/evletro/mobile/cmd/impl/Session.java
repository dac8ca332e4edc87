/*
 * A new Session reports hasStoped true until setHasStarted(true) is called.
 */
package com.evletro.mobile.cmd.impl;

public class Session {
	private boolean hasStarted;

	public boolean hasStarted() {
		return hasStarted;
	}

	public boolean hasStoped() {
		return !hasStarted;
	}

	public void setHasStarted(boolean hasStarted) {
		this.hasStarted = hasStarted;
	}
	
}
