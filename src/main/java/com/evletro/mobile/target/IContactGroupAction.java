/*
 * Contact group operations: read all groups, add groups and get back the resulting array (which
 * can throw TargetNotFoundException), and update or remove groups with a boolean result.
 */
package com.evletro.mobile.target;

import com.evletro.mobile.target.struct.IContactGroup;
import com.evletro.mobile.util.TargetNotFoundException;

public interface IContactGroupAction extends ITargetAction {

	public IContactGroup[] getContactGroups();
	public IContactGroup[] addContactGroup(IContactGroup[] groups) throws TargetNotFoundException;
	public boolean updateContactGroup(IContactGroup[] contactGroups);
	public boolean removeContactGroup(IContactGroup[] group);
}
