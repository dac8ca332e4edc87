/*
 * Handles contact group commands through the contact group provider. A get returns every group,
 * while a set adds, updates or removes the groups named in the query.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.ICmdListener;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IContactGroupAction;
import com.evletro.mobile.target.struct.IContactGroup;

public class ContactGroupCmdManager extends TargetCmdManager implements
		ICmdListener {

	public ContactGroupCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.contactgroup;
	}

	private IContactGroupAction getTargetMgr() {
		return targetProvider.getContactGroupProvider();
	}

	@Override
	protected void reponseGet(ICmd cmd) throws Exception {
		IContactGroupAction mgr = getTargetMgr();
		IContactGroup[] contactGroups = mgr.getContactGroups();
		// No query filtering is applied here, so the command's parameters have no effect on the
		// result.
		responseGet(cmd.getId(), TargetType.contactgroup, contactGroups);
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action) throws Exception {
		IContactGroupAction mgr = getTargetMgr();
		IContactGroup[] contactGroups = targetsToItems(qe.getTargets(),
				IContactGroup.class);
		switch (action) {
		case add:
			mgr.addContactGroup(contactGroups);
			// Added groups are echoed back in a get response rather than a bare success, unlike
			// update and remove.
			responseGet(cmd.getId(), getTargetType(), contactGroups);
			return;
		case update:
			mgr.updateContactGroup(contactGroups);
			break;
		case remove:
			mgr.removeContactGroup(contactGroups);
			break;
		default:
			break;
		}
		// Update, remove and any other action end here with a plain success response.
		responseSetSuccess(cmd.getId(), getTargetType());
	}
}
