/*
 * Request element holding targets, an action element and a param string. getExeAction throws
 * ActionNotFoundException when the action element is missing or its action text is unknown. The
 * param can also be read as a packed hex number split into four bit fields.
 */
package com.evletro.mobile.cmd.impl;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.NSElement;
import com.evletro.mobile.target.struct.ITarget;
import com.evletro.mobile.util.ActionNotFoundException;

public class QueryElement extends NSElement {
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

	public Action getExeAction() throws ActionNotFoundException {
		if (eae != null){
			Action action=eae.getExeAction();
			if(action!=null)
				return action;
		}
		throw new ActionNotFoundException();
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public IQCutParam paramToCutParam() {
		try {
			// The param is read in base 16; non-hex text, or a value above 7fffffff, yields null
			// instead of throwing. Example: "40a210" gives allCount 16, timeIndex 5, timeCount 2,
			// oneCount 16.
			int iParam = Integer.parseInt(param, 16);
			return new IQCutParam(iParam);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Packed hex param: allCount (14 bits), timeIndex (5), timeCount (5), oneCount (8).
	public class IQCutParam {
		private IQCutParam(int param) {
			this.allCount = (param >> 18) & 0x3fff;
			this.timeIndex = (param >> 13) & 0x1f;
			this.timeCount = (param >> 8) & 0x1f;
			this.oneCount = param & 0xff;
		}

		public int MaxTimeCount() {
			return 32;
		}

		/**
		 * Public and mutable; toParam packs whatever values they hold at call time.
		 */
		public int allCount;
		public int timeIndex;
		public int timeCount;
		public int oneCount;

		public int getOneMax() {
			return oneCount;
		}

		/**
		 * Reverses the constructor, masking each field to its width, so "40a210" packs back to
		 * "40a210".
		 */
		public String toParam() {
			int param = ((allCount & 0x3fff) << 18) + ((timeIndex & 0x1f) << 13) + ((timeCount & 0x1f) << 8)
					+ ((oneCount & 0xff));
			return Integer.toHexString(param);
		}
	}

}
