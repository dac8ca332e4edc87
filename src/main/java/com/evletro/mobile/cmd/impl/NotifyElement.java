/*
 * Notification element carrying one Action and one target; the action is exposed as its enum name,
 * or null when unset.
 */
package com.evletro.mobile.cmd.impl;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.NSElement;
import com.evletro.mobile.target.struct.ITarget;

public class NotifyElement extends NSElement {
	protected Action notifyAction;
	protected ITarget target;
	
	public String getNotifyAction() {
		return notifyAction!=null?notifyAction.name():null;
	}
	
	public void setNotifyAction(Action notifyAction) {
		this.notifyAction = notifyAction;
	}
	public ITarget getTarget() {
		return target;
	}
	public void setTarget(ITarget target) {
		this.target = target;
	}
}
