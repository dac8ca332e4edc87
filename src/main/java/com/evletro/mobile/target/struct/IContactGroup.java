/*
 * Contract for a contact group with a string id, name, note, visibility flag and system id.
 * getOldId has no setter, so the old id is read-only here.
 */
package com.evletro.mobile.target.struct;

public interface IContactGroup extends ITarget {

	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);

	public String getNote();

	public void setNote(String note);

	public boolean isVisiable();

	public void setVisiable(boolean visiable);

	public String getSystemId();

	public void setSystemId(String systemId);

	public String getOldId();
}
