/*
 * Answers contact get and set commands through the contact provider and the inherited response
 * helpers. A get sends the count, hands the contacts to a CutListener, looks up one given contact,
 * or returns all contacts. A set adds, updates or removes contacts, then either echoes the changed
 * contacts or sends a plain success.
 */
package com.evletro.mobile.cmd.target;

import android.content.Context;

import com.evletro.mobile.cmd.Action;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.ICmdListener;
import com.evletro.mobile.cmd.impl.ExeActionElement;
import com.evletro.mobile.cmd.impl.QueryElement;
import com.evletro.mobile.target.IContactAction;
import com.evletro.mobile.target.struct.IContact;

public class ContactCmdManager extends TargetCmdManager implements
		ICmdListener {

	public ContactCmdManager(Context context) {
		super(context);
	}

	@Override
	protected TargetType getTargetType() {
		return TargetType.contact;
	}

	private IContactAction getTargetMgr() {
		return targetProvider.getContactProvider();
	}


	@Override
	protected void reponseGet(ICmd cmd) {
		IContactAction mgr = getTargetMgr();

		QueryElement qe = (QueryElement) cmd.getNS();
		IContact[] contacts;
		ExeActionElement eae = qe.getExeActionElement();
		// A length action short-circuits here: only the provider's count is sent, with no contact
		// data.
		if (eae != null && eae.getExeAction() == Action.length) {
			int length = mgr.getCount();
			responseLength(cmd, getTargetType(), length);
		} else {
			if (qe.getParam() != null) {
				QueryElement.IQCutParam param = qe.paramToCutParam();
				// With a positive per-part maximum, all contacts go to a CutListener built from
				// the command and cut parameter, and this method sends nothing further.
				if (param.getOneMax() > 0) {
					CutListener listener = new CutListener(cmd, param);
					mgr.getAllContacts(listener);
					return;
				}
			}

			if (qe.getTargets() != null) {
				// Only the first target is looked up; any further targets in the query are
				// ignored.
				IContact contact = (IContact) qe.getTargets()[0];
				contact = mgr.getOldContact(contact);
				contacts = new IContact[] { contact };
			} else {
				contacts = mgr.getAllContacts();
			}
			responseGet(cmd.getId(), getTargetType(), contacts);
		}
	}

	@Override
	protected void reponseSet(ICmd cmd, QueryElement qe, Action action) throws Exception {
		IContactAction mgr = getTargetMgr();
		IContact[] contacts = targetsToItems(qe.getTargets(), IContact.class);
		switch (action) {
		case add:
			mgr.writeContacts(contacts);
			if (contacts != null) {
				for (IContact contact : contacts) {
					contact.filterItems();
				}
			}
			responseGet(cmd.getId(), getTargetType(), contacts);
			return;
		case update:
			mgr.updateContacts(contacts);
			if (contacts != null) {
				int uCount = 0;
				for (int i = 0; i < contacts.length; i++) {

					// filterItems returns a count per contact. A contact with zero is set to null
					// in the echoed array, and if every count is zero a plain success is sent
					// instead.
					int count = contacts[i].filterItems();
					if (count == 0) {
						contacts[i] = null;
					}
					uCount += count;
				}

				if (uCount > 0) {
					responseGet(cmd.getId(), getTargetType(), contacts);
					return;
				}
			}
			break;
		case remove:
			if (contacts == null) {
				mgr.deleteAll();
			} else {
				mgr.removeContacts(contacts);
			}
			break;
		default:
			break;
		}
		responseSetSuccess(cmd.getId(), getTargetType());
	}
}
