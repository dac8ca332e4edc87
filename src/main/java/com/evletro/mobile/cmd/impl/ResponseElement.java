/*
 * Reply element with the same fields as a query (targets, an action element and a param string)
 * plus the base target type, but without action lookup or param decoding.
 */
package com.evletro.mobile.cmd.impl;

import com.evletro.mobile.cmd.NSElement;
import com.evletro.mobile.target.struct.ITarget;

public class ResponseElement extends NSElement {
	protected ITarget[] targets;
	protected ExeActionElement eae;
	protected String param;
	
	public void setTargets(ITarget[] targets) {
		this.targets = targets;
	}

	public ITarget[] getTargets() {
		return targets;
	}

	public ExeActionElement getExeActionElement() {
		return eae;
	}

	public void setExeActionElement(ExeActionElement eae) {
		this.eae = eae;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
	
}
